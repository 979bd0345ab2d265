package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.InstFaclTempMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Devices staged during a configuration operation (inst_facl_temp_mst).
 */
public class InstFaclTempMstDao extends AbstractDao {

	public InstFaclTempMstDao(SqlSession session) {
		super(session);
	}

	public InstFaclTempMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The devices staged under the controller (its logical OID) in the operation of that date. */
	public List<InstFaclTempMst> selectByLogicalOID(String ctrlerLogicalId, Date machineStructureDatetime) {
		// The controller is named here by its logical OID, while the typed lookups below go by
		// physical OID; both narrow to one operation through the same datetime.
		return selectList("selectByLogicalOID", params("ctrlerLogicalId", ctrlerLogicalId,
				"machineStructureDatetime", machineStructureDatetime));
	}

	/** The indoor units (type "1") staged with that physical OID in the operation of that date. */
	public List<InstFaclTempMst> selectIduByPhysicalOID(String physicalOid, Date machineStructureDatetime) {
		return selectByPhysicalOID(physicalOid, machineStructureDatetime, "1");
	}

	/** The outdoor units (type "2") staged with that physical OID in the operation of that date. */
	public List<InstFaclTempMst> selectOduByPhysicalOID(String physicalOid, Date machineStructureDatetime) {
		return selectByPhysicalOID(physicalOid, machineStructureDatetime, "2");
	}

	/** The meters (type "3") staged with that physical OID in the operation of that date. */
	public List<InstFaclTempMst> selectPmByPhysicalOID(String physicalOid, Date machineStructureDatetime) {
		return selectByPhysicalOID(physicalOid, machineStructureDatetime, "3");
	}

	public int insertSelective(InstFaclTempMst record) {
		return insert("insertSelective", record);
	}

	/**
	 * Shared by the three typed lookups above, which differ only in the device type code passed as
	 * text ("1", "2" or "3").
	 */
	private List<InstFaclTempMst> selectByPhysicalOID(String physicalOid, Date machineStructureDatetime, String type) {
		return selectList("selectByPhysicalOID", params("physicalOid", physicalOid,
				"machineStructureDatetime", machineStructureDatetime, "structureDeviceType", type));
	}
}
