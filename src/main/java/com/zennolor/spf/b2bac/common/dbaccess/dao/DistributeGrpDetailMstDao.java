package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpDetailMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_detail_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpDetailMstDao extends AbstractDao {

	public DistributeGrpDetailMstDao(SqlSession session) {
		super(session);
	}

	public DistributeGrpDetailMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** Inserts the indoor unit of the record into its group period. */
	public int insertIduByParameter(DistributeGrpDetailMst record) {
		// The record sits under "r" beside the audit values.
		return insert("insertIduByParameter", record);
	}

	/** Deletes the indoor units of the group period. */
	public int deleteByDistributeGrp(String applId, String cstmerId, String distributeGrpId, Date validPeriodStartdate) {
		// A delete is run through update, and the start date travels as "start", the name the
		// statement reads.
		return update("deleteByDistributeGrp", params("applId", applId, "cstmerId", cstmerId,
				"distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}

	/** The indoor units of the group period by id. */
	public List<DistributeGrpDetailMst> selectIduByDistributionGroup(String applId, String cstmerId,
			String distributeGrpId, Date validPeriodStartdate) {
		// The start date is passed as "start", as in deleteByDistributeGrp.
		return selectList("selectIduByDistributionGroup", params("applId", applId, "cstmerId",
				cstmerId, "distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}
}
