/*
 * Holds one aggregate value as four plain mutable properties. Each getter returns its field, and
 * each setter replaces it with no checks.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.math.BigDecimal;
import java.util.Date;

/** Row of aggr_data: one aggregate value of a facility and item code at a time. */
public class AggrData {
	private String faclId;
	private String aggrItemCd;
	private Date dataDatetime;
	/**
	 * BigDecimal keeps the stored value exact, and the field may be null.
	 */
	private BigDecimal aggrVal;

	public String getFaclId() {
		return faclId;
	}

	public void setFaclId(String faclId) {
		this.faclId = faclId;
	}

	public String getAggrItemCd() {
		return aggrItemCd;
	}

	public void setAggrItemCd(String aggrItemCd) {
		this.aggrItemCd = aggrItemCd;
	}

	public Date getDataDatetime() {
		return dataDatetime;
	}

	public void setDataDatetime(Date dataDatetime) {
		this.dataDatetime = dataDatetime;
	}

	public BigDecimal getAggrVal() {
		return aggrVal;
	}

	public void setAggrVal(BigDecimal aggrVal) {
		this.aggrVal = aggrVal;
	}
}
