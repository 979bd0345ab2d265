package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconIndoorUnit;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Indoor units of the controllers' device structures (aircon_indoor_unit).
 */
public class AirconIndoorUnitDao extends AbstractDao {

	public AirconIndoorUnitDao(SqlSession session) {
		super(session);
	}

	public AirconIndoorUnitDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The indoor units of the controller's device structure of that datetime. */
	public List<AirconIndoorUnit> selectByControllerId(String ctrlerLogicalId, Date machineStructureDatetime) {
		// A null facility id is passed, so the faclId entry is present but null.
		return selectByControllerIdAndFaclId(ctrlerLogicalId, machineStructureDatetime, null);
	}

	public int insertSelective(AirconIndoorUnit record) {
		return insert("insertSelective", record);
	}

	/** The indoor units of that structure with that facility id. */
	public List<AirconIndoorUnit> selectByControllerIdAndFaclId(String ctrlerLogicalId, Date machineStructureDatetime,
			String faclId) {
		// Both selectors share the selectByControllerId statement and differ only in faclId.
		return selectList("selectByControllerId", params("ctrlerLogicalId", ctrlerLogicalId,
				"machineStructureDatetime", machineStructureDatetime, "faclId", faclId));
	}

	/** Sets the main unit flag and address of the unit of the record's key; returns the rows updated. */
	public int updateMainIduInfo(AirconIndoorUnit record) {
		// The record goes under "r"; a return of 0 means no unit matched the record's key.
		return update("updateMainIduInfo", record);
	}

	/** The distinct ids of the list that are indoor units. */
	public List<String> selectFacilityIdByIDU(List<String> faclIds) {
		// Only the list and the audit values are passed, with no application or customer filter.
		return selectList("selectFacilityIdByIDU", params("faclIds", faclIds));
	}
}
