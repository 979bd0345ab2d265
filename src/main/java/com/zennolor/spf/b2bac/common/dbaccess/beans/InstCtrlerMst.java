/*
 * Holds one site's controller with both logical and physical ids, valid from validPeriodStartdate.
 * The customer key pair, applId and cstmerId, is the same as in CstmerMstKey.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A controller installed on a site from a start date (inst_ctrler_mst).
 */
public class InstCtrlerMst {
	private String applId;
	private String cstmerId;
	private String siteId;
	private String ctrlerLogicalId;
	/**
	 * Same physical id that CtrlerMst and CtrlerAuthInfoKey hold.
	 */
	private String ctrlerPhysicalId;
	/**
	 * Only a start date is held, with no end date, unlike DistributeGrpMst.
	 */
	private Date validPeriodStartdate;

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

	public String getCtrlerLogicalId() {
		return ctrlerLogicalId;
	}

	public void setCtrlerLogicalId(String ctrlerLogicalId) {
		this.ctrlerLogicalId = ctrlerLogicalId;
	}

	public String getCtrlerPhysicalId() {
		return ctrlerPhysicalId;
	}

	public void setCtrlerPhysicalId(String ctrlerPhysicalId) {
		this.ctrlerPhysicalId = ctrlerPhysicalId;
	}

	public Date getValidPeriodStartdate() {
		return validPeriodStartdate;
	}

	public void setValidPeriodStartdate(Date validPeriodStartdate) {
		this.validPeriodStartdate = validPeriodStartdate;
	}
}
