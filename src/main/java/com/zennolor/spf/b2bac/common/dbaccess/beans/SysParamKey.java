/*
 * Plain mutable key for sys_param rows, pairing an application id with a parameter id; both stay
 * null until their setters run.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a system parameter (sys_param).
 */
public class SysParamKey {
	private String applId;
	private String paramId;

	public String getApplId() {
		return applId;
	}

	public void setApplId(String applId) {
		this.applId = applId;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}
}
