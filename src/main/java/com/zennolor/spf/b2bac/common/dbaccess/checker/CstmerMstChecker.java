package com.zennolor.spf.b2bac.common.dbaccess.checker;

import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CstmerMstDao;
import com.zennolor.spf.b2bac.common.util.MessageManager;

import org.apache.ibatis.session.SqlSession;

/**
 * Checks of the customer master.
 */
public class CstmerMstChecker {

	private CstmerMstChecker() {
	}

	/** OK when the customer is registered under the application and not deleted. */
	public static DBCheckResult isAvailable(SqlSession session, String applId, String cstmerId) {
		CstmerMstKey key = new CstmerMstKey();
		key.setApplId(applId);
		key.setCstmerId(cstmerId);
		// The message is built on every call, but DBCheckResult keeps it only when no available
		// customer is found.
		return new DBCheckResult(new CstmerMstDao(session).selectAvailableCustomer(key) != null,
				MessageManager.getMessage("COMSYS004228", "customer"));
	}
}
