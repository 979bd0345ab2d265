package com.zennolor.spf.b2bac.common.dbaccess.checker;

import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.dao.SiteMstDao;
import com.zennolor.spf.b2bac.common.util.MessageManager;

import org.apache.ibatis.session.SqlSession;

/**
 * Checks of the site master.
 */
public class SiteMstChecker {

	private SiteMstChecker() {
	}

	/** OK when the site of the customer is registered and not deleted. */
	public static DBCheckResult isExists(SqlSession session, String applId, String cstmerId, String siteId) {
		SiteMstKey key = new SiteMstKey();
		key.setApplId(applId);
		key.setCstmerId(cstmerId);
		key.setSiteId(siteId);
		// A null from the DAO fails the check whether the site is missing or deleted.
		return new DBCheckResult(new SiteMstDao(session).selectAvailableSite(key) != null,
				MessageManager.getMessage("COMSYS004228", "site"));
	}
}
