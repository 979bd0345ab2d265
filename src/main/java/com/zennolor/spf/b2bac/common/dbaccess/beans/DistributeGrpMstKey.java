/*
 * One distribution group can have several periods, and each is told apart by validPeriodStartdate.
 * DistributeGrpDetailMst and DistributeGrpMeterMst repeat all four key fields.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/** Primary key of distribute_grp_mst: one period of a distribution group. */
public class DistributeGrpMstKey {
	private String applId;
	private String cstmerId;
	private String distributeGrpId;
	/**
	 * The Date is held by reference, so mutating the caller's object changes the key.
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

	public String getDistributeGrpId() {
		return distributeGrpId;
	}

	public void setDistributeGrpId(String distributeGrpId) {
		this.distributeGrpId = distributeGrpId;
	}

	public Date getValidPeriodStartdate() {
		return validPeriodStartdate;
	}

	public void setValidPeriodStartdate(Date validPeriodStartdate) {
		this.validPeriodStartdate = validPeriodStartdate;
	}
}
