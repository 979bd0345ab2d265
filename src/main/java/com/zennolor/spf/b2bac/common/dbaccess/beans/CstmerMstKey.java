/*
 * Holds the two-part key, applId plus cstmerId, that CstmerMst extends with its deletion flag.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a customer (cstmer_mst).
 */
public class CstmerMstKey {
	private String applId;
	private String cstmerId;

	public String getApplId() {
		return applId;
	}

	public void setApplId(String applId) {
		this.applId = applId;
	}

	public String getCstmerId() {
		return cstmerId;
	}

	public void setCstmerId(String cstmerId) {
		this.cstmerId = cstmerId;
	}
}
