package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMstKey;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpMstDao extends AbstractDao {

	public DistributeGrpMstDao(SqlSession session) {
		super(session);
	}

	public DistributeGrpMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The group id if the group has a row in any period. */
	public List<String> selectDistributionGroupId(String applId, String cstmerId, String distributeGrpId) {
		// An empty list means the group has no period at all.
		return selectList("selectDistributionGroupId", params("applId", applId, "cstmerId", cstmerId, "distributeGrpId", distributeGrpId));
	}

	public int insertSelective(DistributeGrpMst record) {
		return insert("insertSelective", record);
	}

	/** Sets the end date and calculation code that are not null on the period of the key. */
	public int updateByPrimaryKeySelective(DistributeGrpMst record) {
		// The record sits under "r"; a return of 0 means no period had that key.
		return update("updateByPrimaryKeySelective", record);
	}

	/** The periods of the group, oldest first. */
	public List<DistributeGrpMst> selectGroupIdAndStartDate(String applId, String cstmerId, String distributeGrpId) {
		// The oldest period comes first in the returned list.
		return selectList("selectGroupIdAndStartDate", params("applId", applId, "cstmerId", cstmerId, "distributeGrpId", distributeGrpId));
	}

	public int deleteByPrimaryKey(DistributeGrpMstKey key) {
		// The key is wrapped under "r" by hand, because the Map overload of update passes the map
		// unchanged.
		return update("deleteByPrimaryKey", params("r", key));
	}

	/** The customer's group periods in force at the time (start included, end excluded). */
	public List<DistributeGrpMst> selectTargetPeriodDatas(String applId, String cstmerId, Date targetDatetime) {
		// The time travels as "target".
		return selectList("selectTargetPeriodDatas", params("applId", applId, "cstmerId", cstmerId, "target", targetDatetime));
	}

	/** All group periods of the customer, by group id and start. */
	public List<DistributeGrpMst> selectAllPeriodDatas(String applId, String cstmerId) {
		// This reuses selectTargetPeriodDatas with no "target" entry in the parameters.
		return selectList("selectTargetPeriodDatas", params("applId", applId, "cstmerId", cstmerId));
	}
}
