package com.zennolor.spf.b2bac.common.dbaccess.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * Base of the DAOs. A DAO runs the statements of the mapper whose namespace is its class name.
 * Built with the application, user and program ids, it stamps them (and the time) on each row it
 * inserts or updates; built with the session alone, it is meant for reads.
 */
public abstract class AbstractDao {

	private final SqlSession session;
	private final String applId;
	private final String userId;
	private final String programId;

	/**
	 * All audit values stay null, so any write made through this form stamps nulls.
	 */
	protected AbstractDao(SqlSession session) {
		this(session, null, null, null);
	}

	protected AbstractDao(SqlSession session, String applId, String userId, String programId) {
		this.session = session;
		this.applId = applId;
		this.userId = userId;
		this.programId = programId;
	}

	/**
	 * Statement parameters: the audit values of this DAO (auditApplId, auditUserId,
	 * auditProgramId) and the given name/value pairs.
	 */
	protected Map<String, Object> params(Object... namesAndValues) {
		// The audit entries go in first, so a pair with the same name replaces them.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auditApplId", applId);
		map.put("auditUserId", userId);
		map.put("auditProgramId", programId);
		// Names and values must alternate; an odd count throws on the missing value, and a name
		// that is not a String throws on the cast.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return map;
	}

	protected <T> T selectOne(String id, Object param) {
		return session.selectOne(statement(id), param);
	}

	protected <E> List<E> selectList(String id, Object param) {
		return session.selectList(statement(id), param);
	}

	/** Runs an insert with the record as "r" beside the audit values. */
	protected int insert(String id, Object record) {
		// A record sits under "r", so statements read its fields as r.x beside auditUserId and the
		// other audit values.
		return session.insert(statement(id), params("r", record));
	}

	/** Runs an update with the record as "r" beside the audit values. */
	protected int update(String id, Object record) {
		return session.update(statement(id), params("r", record));
	}

	/**
	 * The map is passed as built, so callers put any record under "r" themselves.
	 */
	protected int update(String id, Map<String, Object> params) {
		return session.update(statement(id), params);
	}

	private String statement(String id) {
		// This uses the runtime class, so an inherited method of AggrMngMstDao runs
		// com.zennolor.spf.b2bac.common.dbaccess.dao.AggrMngMstDao.selectSourceApplIdByApplId.
		// Renaming a DAO means renaming its mapper namespace too.
		return getClass().getName() + "." + id;
	}
}
