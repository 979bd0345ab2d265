package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMeterMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_meter_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpMeterMstDao extends AbstractDao {

	public DistributeGrpMeterMstDao(SqlSession session) {
		super(session);
	}

	public DistributeGrpMeterMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public int insertSelective(DistributeGrpMeterMst record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}

	/** Deletes the meters of the group period. */
	public int deleteByDistributeGrp(String applId, String cstmerId, String distributeGrpId, Date validPeriodStartdate) {
		// A delete is run through update, and the start date travels as "start".
		return update("deleteByDistributeGrp", params("applId", applId, "cstmerId", cstmerId,
				"distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}

	/** The meters of the group period by seq_no. */
	public List<DistributeGrpMeterMst> selectByDistributionGroup(String applId, String cstmerId,
			String distributeGrpId, Date validPeriodStartdate) {
		// The start date is passed as "start", as in deleteByDistributeGrp.
		return selectList("selectByDistributionGroup", params("applId", applId, "cstmerId",
				cstmerId, "distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}
}
