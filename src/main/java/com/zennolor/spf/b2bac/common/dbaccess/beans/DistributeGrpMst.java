/*
 * Adds the end of the validity period and a calculation code to the period key.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/** Row of distribute_grp_mst; a null end date leaves the period open. */
public class DistributeGrpMst extends DistributeGrpMstKey {
	/**
	 * Null means the period has no end yet.
	 */
	private Date validPeriodEnddate;
	private String distributeCalcCd;

	public Date getValidPeriodEnddate() {
		return validPeriodEnddate;
	}

	public void setValidPeriodEnddate(Date validPeriodEnddate) {
		this.validPeriodEnddate = validPeriodEnddate;
	}

	public String getDistributeCalcCd() {
		return distributeCalcCd;
	}

	public void setDistributeCalcCd(String distributeCalcCd) {
		this.distributeCalcCd = distributeCalcCd;
	}
}
