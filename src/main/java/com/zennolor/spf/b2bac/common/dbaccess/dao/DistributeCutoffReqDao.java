package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeCutoffReq;

import org.apache.ibatis.session.SqlSession;

/** Writes distribute_cutoff_req, stamping the audit columns. */
public class DistributeCutoffReqDao extends AbstractDao {

	public DistributeCutoffReqDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** A new id for the requests of one registration. */
	public Integer selectNextCutoffReqId() {
		// The statement takes no parameter, so null is passed.
		return selectOne("selectNextCutoffReqId", null);
	}

	public int insert(DistributeCutoffReq record) {
		// The record sits under "r" beside the audit values.
		return insert("insert", record);
	}
}
