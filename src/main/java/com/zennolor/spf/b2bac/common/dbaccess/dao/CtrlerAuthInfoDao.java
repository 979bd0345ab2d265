package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerAuthInfo;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerAuthInfoKey;

import org.apache.ibatis.session.SqlSession;

/**
 * M2M platform authentication of the controllers (ctrler_auth_info), keyed by physical id.
 */
public class CtrlerAuthInfoDao extends AbstractDao {

	public CtrlerAuthInfoDao(SqlSession session) {
		super(session);
	}

	public CtrlerAuthInfoDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public CtrlerAuthInfo selectByPrimaryKey(CtrlerAuthInfoKey key) {
		// The key is the parameter itself, not placed under "r" as it is for writes.
		return selectOne("selectByPrimaryKey", key);
	}

	/** Updates the non-null columns of the authentication of the record's physical id. */
	public int updateByPrimaryKeySelective(CtrlerAuthInfo record) {
		// A return of 0 means no authentication row exists for that physical id.
		return update("updateByPrimaryKeySelective", record);
	}

	public int insertSelective(CtrlerAuthInfo record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}
}
