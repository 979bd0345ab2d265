package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpDetailMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_detail_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpDetailMstDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.DistributeGrpDetailMstMapper.";

	private final SqlSession session;

	private final AuditParams params;

	public DistributeGrpDetailMstDao(SqlSession session) {
		this(session, null, null, null);
	}

	public DistributeGrpDetailMstDao(SqlSession session, String applId, String userId, String programId) {
		this.session = session;
		this.params = new AuditParams(applId, userId, programId);
	}

	/** Inserts the indoor unit of the record into its group period. */
	public int insertIduByParameter(DistributeGrpDetailMst record) {
		return session.insert(NS + "insertIduByParameter", params.with("r", record));
	}

	/** Deletes the indoor units of the group period. */
	public int deleteByDistributeGrp(String applId, String cstmerId, String distributeGrpId, Date validPeriodStartdate) {
		return session.delete(NS + "deleteByDistributeGrp", params.with("applId", applId, "cstmerId", cstmerId,
				"distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}

	/** The indoor units of the group period by id. */
	public List<DistributeGrpDetailMst> selectIduByDistributionGroup(String applId, String cstmerId,
			String distributeGrpId, Date validPeriodStartdate) {
		return session.selectList(NS + "selectIduByDistributionGroup", params.with("applId", applId, "cstmerId",
				cstmerId, "distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}
}
