package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DeviceStructure;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Device structures of controllers (device_structure), and the devices of a controller's current
 * structure found by their connection position in the unit tables.
 */
public class DeviceStructureDao extends AbstractDao {

	public DeviceStructureDao(SqlSession session) {
		super(session);
	}

	public DeviceStructureDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public int insertSelective(DeviceStructure record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}

	/**
	 * Closes the structure of that date while it is still processing ("1"): sets its status,
	 * approval time and current flag. Returns the number of rows updated.
	 */
	public int updateRegistStatusOfProsessing(String ctrlerLogicalId, Date machineStructureDatetime,
			String regStatus, Date approveDatetime, int currentFlg) {
		// A return of 0 means the structure of that date was no longer processing, and nothing was
		// changed.
		return update("updateRegistStatusOfProsessing", params("ctrlerLogicalId", ctrlerLogicalId,
				"machineStructureDatetime", machineStructureDatetime, "regStatus", regStatus,
				"approveDatetime", approveDatetime, "currentFlg", currentFlg));
	}

	/** Clears the current flag of the controller's structures other than the one of that date. */
	public int resetCurrentFlag(String ctrlerLogicalId, Date machineStructureDatetime) {
		// The structure of that date is left out, so its own current flag stays as it is.
		return update("resetCurrentFlag", params("ctrlerLogicalId", ctrlerLogicalId,
				"machineStructureDatetime", machineStructureDatetime));
	}

	/** Facility ids of the indoor units at that position in the controller's current structure. */
	public List<String> selectIduIdByCtrlerLogicalId(String ctrlerLogicalId, String linkAddr,
			String iduAddrInLink, String refrigCircuitId) {
		// These parameters name the position within the current structure: link address, address
		// in link, and refrigerant circuit.
		return selectList("selectIduIdByCtrlerLogicalId", params("ctrlerLogicalId", ctrlerLogicalId,
				"linkAddr", linkAddr, "iduAddrInLink", iduAddrInLink, "refrigCircuitId", refrigCircuitId));
	}

	/** Facility ids of the outdoor units at that position in the controller's current structure. */
	public List<String> selectOduIdByCtrlerLogicalId(String ctrlerLogicalId, String linkAddr,
			String refrigCircuitGrpNo, String refrigCircuitGrpOduId) {
		// For outdoor units, the position is the link address with the refrigerant circuit group
		// number and the outdoor unit id in that group.
		return selectList("selectOduIdByCtrlerLogicalId", params("ctrlerLogicalId", ctrlerLogicalId,
				"linkAddr", linkAddr, "refrigCircuitGrpNo", refrigCircuitGrpNo,
				"refrigCircuitGrpOduId", refrigCircuitGrpOduId));
	}

	/** Facility ids of the meters at that adapter and port in the controller's current structure. */
	public List<String> selectPmIdByCtrlerLogicalId(String ctrlerLogicalId, String adapterAddr, String portNo) {
		// For meters, only the adapter address and port number name the position.
		return selectList("selectPmIdByCtrlerLogicalId", params("ctrlerLogicalId", ctrlerLogicalId,
				"adapterAddr", adapterAddr, "portNo", portNo));
	}

	/** The structure of that date while it is processing ("1"), else null. */
	public DeviceStructure selectRegStatusOfProcessing(String ctrlerLogicalId, Date machineStructureDatetime) {
		// The statement is read through selectOne, so more than one matching row throws.
		return selectOne("selectRegStatusOfProcessing", params("ctrlerLogicalId", ctrlerLogicalId,
				"machineStructureDatetime", machineStructureDatetime));
	}
}
