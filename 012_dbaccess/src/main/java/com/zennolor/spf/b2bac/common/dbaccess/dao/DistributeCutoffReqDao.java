package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeCutoffReq;

import org.apache.ibatis.session.SqlSession;

/** Writes distribute_cutoff_req, stamping the audit columns. */
public class DistributeCutoffReqDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.DistributeCutoffReqMapper.";

	private final SqlSession session;

	private final AuditParams params;

	public DistributeCutoffReqDao(SqlSession session, String applId, String userId, String programId) {
		this.session = session;
		this.params = new AuditParams(applId, userId, programId);
	}

	/** A new id for the requests of one registration. */
	public Integer selectNextCutoffReqId() {
		return session.selectOne(NS + "selectNextCutoffReqId");
	}

	public int insert(DistributeCutoffReq record) {
		return session.insert(NS + "insert", params.with("r", record));
	}
}
