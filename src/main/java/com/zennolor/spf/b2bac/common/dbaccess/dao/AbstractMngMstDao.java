package com.zennolor.spf.b2bac.common.dbaccess.dao;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Base of the customers' management masters (measurement, aggregate, alarm). The rows under
 * an empty customer id are the templates of an application (the empty application id holding the
 * system's); a new customer gets a copy of one application's templates.
 */
public abstract class AbstractMngMstDao extends AbstractDao {

	protected AbstractMngMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The application id if it holds templates (a list of one), else an empty list. */
	public List<String> selectSourceApplIdByApplId(String applId) {
		// The bare id is the parameter, so no audit values reach this read.
		return selectList("selectSourceApplIdByApplId", applId);
	}

	/** Copies the templates of srcApplId as the rows of the customer cstmerId of applId. */
	public int insertBySourceApplId(String srcApplId, String applId, String cstmerId) {
		// An insert-select is run through update, and the returned count is the number of template
		// rows copied; it is 0 when srcApplId has none.
		return update("insertBySourceApplId", params("srcApplId", srcApplId, "applId", applId, "cstmerId", cstmerId));
	}
}
