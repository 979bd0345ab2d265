package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMstKey;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Sites of customers (site_mst).
 */
public class SiteMstDao extends AbstractDao {

	public SiteMstDao(SqlSession session) {
		super(session);
	}

	public SiteMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The available sites of the key's customer; the key's site id is not used. */
	public List<SiteMst> selectAvailableSitesOnCustomer(SiteMstKey key) {
		// Only the customer part of the key filters, so a key with just the customer id set is
		// enough.
		return selectList("selectAvailableSitesOnCustomer", key);
	}

	/** The site of the key, deleted or not; null if none. */
	public SiteMst selectByPrimaryKey(SiteMstKey key) {
		return selectOne("selectByPrimaryKey", key);
	}

	/** Inserts the site; a null delete flag is stored as 0 (available). */
	public int insert(SiteMst record) {
		// Unlike update, which writes only non-null columns, insert stores a null delete flag as
		// 0.
		return insert("insert", record);
	}

	/** The site of the key if it is not deleted; null otherwise. */
	public SiteMst selectAvailableSite(SiteMstKey key) {
		return selectOne("selectAvailableSite", key);
	}

	/** Updates the non-null columns of the site of the record's key. */
	public int update(SiteMst record) {
		return update("update", record);
	}
}
