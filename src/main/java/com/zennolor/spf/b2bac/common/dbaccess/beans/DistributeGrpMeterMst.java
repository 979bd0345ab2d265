/*
 * Holds the DistributeGrpMst period key plus a sequence number, a meter type and a facility id.
 * The sequence number lets one period hold several meters.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/** Row of distribute_grp_meter_mst: a meter of a distribution group period. */
public class DistributeGrpMeterMst {
	private String applId;
	private String cstmerId;
	private String distributeGrpId;
	private Date validPeriodStartdate;
	/**
	 * Long, while DistributeCutoffReq uses Integer for its sequence number.
	 */
	private Long seqNo;
	/**
	 * String type code, which may be null.
	 */
	private String meterType;
	private String faclId;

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

	public Long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(Long seqNo) {
		this.seqNo = seqNo;
	}

	public String getMeterType() {
		return meterType;
	}

	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}

	public String getFaclId() {
		return faclId;
	}

	public void setFaclId(String faclId) {
		this.faclId = faclId;
	}
}
