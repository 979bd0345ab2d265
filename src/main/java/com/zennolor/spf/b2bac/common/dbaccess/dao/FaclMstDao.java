package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMstKey;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Facilities (facl_mst): controllers and devices placed on the sites of customers.
 */
public class FaclMstDao extends AbstractDao {

	public FaclMstDao(SqlSession session) {
		super(session);
	}

	public FaclMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** Ids of the available, not removed controllers on the site given by applId, cstmerId and siteId. */
	public List<String> selectAvailableControllersOnSite(FaclMst condition) {
		// The condition goes in as the parameter itself, and only applId, cstmerId and siteId are
		// read from it.
		return selectList("selectAvailableControllersOnSite", condition);
	}

	/**
	 * Inserts the facility. A facility id that is already there keeps its row: a device whose OID
	 * is reused by a new device structure is inserted again at completion.
	 */
	public int insertSelective(FaclMst record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}

	public FaclMst selectByPrimaryKey(FaclMstKey key) {
		// The key is the parameter itself, and null comes back if no facility has it.
		return selectOne("selectByPrimaryKey", key);
	}

	/** The distinct ids of the list that are facilities of the customer, not removed. */
	public List<String> selectFacilityId(List<String> faclIds, String applId, String cstmerId) {
		// Ids that are not facilities of the customer, or that are removed, are dropped from the
		// result.
		return selectList("selectFacilityId", params("faclIds", faclIds, "applId", applId, "cstmerId", cstmerId));
	}
}
