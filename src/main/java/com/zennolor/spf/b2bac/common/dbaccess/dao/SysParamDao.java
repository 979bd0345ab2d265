package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.SysParamKey;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;

import org.apache.ibatis.session.SqlSession;

/**
 * System parameters (sys_param), kept per application. A parameter that is not there fails with
 * an IllegalStateException naming it.
 */
public class SysParamDao extends AbstractDao {

	public SysParamDao(SqlSession session) {
		super(session);
	}

	public Double selectDoubleParameter(SysParamKey key) {
		// Unlike the int and long readers, this takes a full key, so the caller chooses the
		// application id rather than application.id.
		return Double.valueOf(selectValue(key));
	}

	/** The parameter of this application (application.id). */
	public int selectIntParameter(String paramId) {
		return Integer.parseInt(selectValue(keyOfApplication(paramId)));
	}

	/** The parameter of this application (application.id). */
	public long selectLongParameter(String paramId) {
		return Long.parseLong(selectValue(keyOfApplication(paramId)));
	}

	private SysParamKey keyOfApplication(String paramId) {
		SysParamKey key = new SysParamKey();
		key.setApplId(ApplicationManager.getApplicationId());
		key.setParamId(paramId);
		return key;
	}

	private String selectValue(SysParamKey key) {
		String value = selectOne("selectValue", key);
		if (value == null) {
			throw new IllegalStateException("No system parameter " + key.getParamId() + " for application " + key.getApplId());
		}
		// Trimmed before parsing, because Integer.parseInt and Long.parseLong reject surrounding
		// spaces; a non-numeric value still throws NumberFormatException.
		return value.trim();
	}
}
