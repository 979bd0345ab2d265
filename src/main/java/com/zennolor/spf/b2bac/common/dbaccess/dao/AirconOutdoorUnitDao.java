package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconOutdoorUnit;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Outdoor units of the controllers' device structures (aircon_outdoor_unit).
 */
public class AirconOutdoorUnitDao extends AbstractDao {

	public AirconOutdoorUnitDao(SqlSession session) {
		super(session);
	}

	public AirconOutdoorUnitDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The outdoor units of the controller's device structure of that datetime. */
	public List<AirconOutdoorUnit> selectByControllerId(String ctrlerLogicalId, Date machineStructureDatetime) {
		// Unlike the indoor units, no faclId entry is passed here.
		return selectList("selectByControllerId",
				params("ctrlerLogicalId", ctrlerLogicalId, "machineStructureDatetime", machineStructureDatetime));
	}

	public int insertSelective(AirconOutdoorUnit record) {
		// The record sits under "r" beside the audit values of this DAO.
		return insert("insertSelective", record);
	}
}
