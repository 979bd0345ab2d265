/*
 * Adds ownership and lifetime fields to the facility id inherited from FaclMstKey. A facility row
 * is found by that id, while customer and site are plain fields here.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A facility (facl_mst): a controller or device placed on a site of a customer.
 */
public class FaclMst extends FaclMstKey {
	private String applId;
	private String cstmerId;
	private String siteId;
	private String modelId;
	/**
	 * faclInstDatetime and faclRemvDatetime are independent Dates; a null removal time leaves the
	 * lifetime open.
	 */
	private Date faclInstDatetime;
	private Date faclRemvDatetime;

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

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public Date getFaclInstDatetime() {
		return faclInstDatetime;
	}

	public void setFaclInstDatetime(Date faclInstDatetime) {
		this.faclInstDatetime = faclInstDatetime;
	}

	public Date getFaclRemvDatetime() {
		return faclRemvDatetime;
	}

	public void setFaclRemvDatetime(Date faclRemvDatetime) {
		this.faclRemvDatetime = faclRemvDatetime;
	}
}
