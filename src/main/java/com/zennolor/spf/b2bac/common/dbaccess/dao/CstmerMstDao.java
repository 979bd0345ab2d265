package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMstKey;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Customers (cstmer_mst).
 */
public class CstmerMstDao extends AbstractDao {

	public CstmerMstDao(SqlSession session) {
		super(session);
	}

	public CstmerMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The customer of the key, deleted or not; null if none. */
	public CstmerMst selectByPrimaryKey(CstmerMstKey key) {
		// The key is the parameter itself, not placed under "r" as it is for writes.
		return selectOne("selectByPrimaryKey", key);
	}

	/** Inserts the customer; a null delete flag is stored as 0 (available). */
	public int insert(CstmerMst record) {
		// The record sits under "r", and the audit values come from the 4-argument constructor.
		return insert("insert", record);
	}

	/** Updates the non-null columns of the customer of the record's key. */
	public int update(CstmerMst record) {
		return update("update", record);
	}

	public List<CstmerMst> selectAvailableCustomersOnApplication(String applId) {
		// The bare application id is the parameter, so no audit values reach the statement.
		return selectList("selectAvailableCustomersOnApplication", applId);
	}

	/** The customer of the key if it is not deleted; null otherwise. */
	public CstmerMst selectAvailableCustomer(CstmerMstKey key) {
		// A null return fails CstmerMstChecker.isAvailable.
		return selectOne("selectAvailableCustomer", key);
	}
}
