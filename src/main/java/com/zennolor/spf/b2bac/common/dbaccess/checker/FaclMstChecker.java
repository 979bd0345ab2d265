package com.zennolor.spf.b2bac.common.dbaccess.checker;

import com.zennolor.spf.b2bac.common.util.MessageManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * Checks of the facility master.
 */
public class FaclMstChecker {

	private FaclMstChecker() {
	}

	/** OK when the facility is installed at that time and not removed by then. */
	public static DBCheckResult isExists(SqlSession session, String faclId, Date targetDatetime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("faclId", faclId);
		params.put("targetDatetime", targetDatetime);
		// The FaclMstDao statement is run by its full name without a DAO, so renaming or moving
		// FaclMstDao breaks this lookup.
		Object found = session.selectOne(
				"com.zennolor.spf.b2bac.common.dbaccess.dao.FaclMstDao.selectInstalledFacility", params);
		// A null row fails the check whether the facility is missing or not installed at that
		// time.
		return new DBCheckResult(found != null, MessageManager.getMessage("COMSYS004228", "facility"));
	}
}
