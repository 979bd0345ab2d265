/*
 * Plain mutable key for site_mst rows, holding the application, customer and site ids, each null
 * until set. SiteMstChecker fills all three before calling selectAvailableSite, and SiteMst
 * extends it with the delete flag.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a site of a customer (site_mst).
 */
public class SiteMstKey {
	private String applId;
	private String cstmerId;
	private String siteId;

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

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
