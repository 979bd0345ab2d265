package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.MeterUnit;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Pulse meters of the controllers' device structures (meter_unit).
 */
public class MeterUnitDao extends AbstractDao {

	public MeterUnitDao(SqlSession session) {
		super(session);
	}

	public MeterUnitDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The meters of the controller's device structure of that datetime. */
	public List<MeterUnit> selectByControllerId(String ctrlerLogicalId, Date machineStructureDatetime) {
		// Keyed like the staged device lookups: the controller's logical OID plus the structure
		// datetime.
		return selectList("selectByControllerId",
				params("ctrlerLogicalId", ctrlerLogicalId, "machineStructureDatetime", machineStructureDatetime));
	}

	public int insertSelective(MeterUnit record) {
		return insert("insertSelective", record);
	}

	/** Sets the meter type of the meter of the record's controller, datetime and facility id. */
	public int updateMeterType(MeterUnit record) {
		// Returns the count of rows changed, so 0 means no meter matched the record's controller,
		// datetime and facility id.
		return update("updateMeterType", record);
	}

	/** The distinct ids of the list that are meters. */
	public List<String> selectFacilityIdOfMeterUnit(List<String> faclIds) {
		return selectList("selectFacilityIdOfMeterUnit", params("faclIds", faclIds));
	}
}
