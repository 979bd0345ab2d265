package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMeterMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads and writes distribute_grp_meter_mst; the 4-argument form stamps the audit columns. */
public class DistributeGrpMeterMstDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.DistributeGrpMeterMstMapper.";

	private final SqlSession session;

	private final AuditParams params;

	public DistributeGrpMeterMstDao(SqlSession session) {
		this(session, null, null, null);
	}

	public DistributeGrpMeterMstDao(SqlSession session, String applId, String userId, String programId) {
		this.session = session;
		this.params = new AuditParams(applId, userId, programId);
	}

	public int insertSelective(DistributeGrpMeterMst record) {
		return session.insert(NS + "insertSelective", params.with("r", record));
	}

	/** Deletes the meters of the group period. */
	public int deleteByDistributeGrp(String applId, String cstmerId, String distributeGrpId, Date validPeriodStartdate) {
		return session.delete(NS + "deleteByDistributeGrp", params.with("applId", applId, "cstmerId", cstmerId,
				"distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}

	/** The meters of the group period by seq_no. */
	public List<DistributeGrpMeterMst> selectByDistributionGroup(String applId, String cstmerId,
			String distributeGrpId, Date validPeriodStartdate) {
		return session.selectList(NS + "selectByDistributionGroup", params.with("applId", applId, "cstmerId",
				cstmerId, "distributeGrpId", distributeGrpId, "start", validPeriodStartdate));
	}
}
