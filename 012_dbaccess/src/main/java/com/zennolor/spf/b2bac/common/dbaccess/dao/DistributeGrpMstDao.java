package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMstKey;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpMstDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.DistributeGrpMstMapper.";

	private final SqlSession session;

	private final AuditParams params;

	public DistributeGrpMstDao(SqlSession session) {
		this(session, null, null, null);
	}

	public DistributeGrpMstDao(SqlSession session, String applId, String userId, String programId) {
		this.session = session;
		this.params = new AuditParams(applId, userId, programId);
	}

	/** The group id if the group has a row in any period. */
	public List<String> selectDistributionGroupId(String applId, String cstmerId, String distributeGrpId) {
		return session.selectList(NS + "selectDistributionGroupId",
				params.with("applId", applId, "cstmerId", cstmerId, "distributeGrpId", distributeGrpId));
	}

	public int insertSelective(DistributeGrpMst record) {
		return session.insert(NS + "insertSelective", params.with("r", record));
	}

	/** Sets the end date and calculation code that are not null on the period of the key. */
	public int updateByPrimaryKeySelective(DistributeGrpMst record) {
		return session.update(NS + "updateByPrimaryKeySelective", params.with("r", record));
	}

	/** The periods of the group, oldest first. */
	public List<DistributeGrpMst> selectGroupIdAndStartDate(String applId, String cstmerId, String distributeGrpId) {
		return session.selectList(NS + "selectGroupIdAndStartDate",
				params.with("applId", applId, "cstmerId", cstmerId, "distributeGrpId", distributeGrpId));
	}

	public int deleteByPrimaryKey(DistributeGrpMstKey key) {
		return session.delete(NS + "deleteByPrimaryKey", params.with("r", key));
	}

	/** The customer's group periods in force at the time (start included, end excluded). */
	public List<DistributeGrpMst> selectTargetPeriodDatas(String applId, String cstmerId, Date targetDatetime) {
		return session.selectList(NS + "selectTargetPeriodDatas",
				params.with("applId", applId, "cstmerId", cstmerId, "target", targetDatetime));
	}

	/** All group periods of the customer, by group id and start. */
	public List<DistributeGrpMst> selectAllPeriodDatas(String applId, String cstmerId) {
		return session.selectList(NS + "selectTargetPeriodDatas",
				params.with("applId", applId, "cstmerId", cstmerId));
	}
}
