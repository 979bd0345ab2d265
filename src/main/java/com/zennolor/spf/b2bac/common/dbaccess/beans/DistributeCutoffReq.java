/*
 * Holds one cut-off request. The pair of cutoffReqId and seqNo separates rows that share a request
 * id. Customer and group ids in the same form as DistributeGrpMstKey tie the request to a
 * distribution group.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/** Row of distribute_cutoff_req: one distribution cut-off request of a registration. */
public class DistributeCutoffReq {
	private Integer cutoffReqId;
	/**
	 * Integer, unlike the Long seqNo in DistributeGrpMeterMst.
	 */
	private Integer seqNo;
	private String applId;
	private String cstmerId;
	private String distributeGrpId;
	private Date cutoffReqStartdate;
	/**
	 * The start and end Dates are stored without any check that the end follows the start.
	 */
	private Date cutoffReqEnddate;

	public Integer getCutoffReqId() {
		return cutoffReqId;
	}

	public void setCutoffReqId(Integer cutoffReqId) {
		this.cutoffReqId = cutoffReqId;
	}

	public Integer getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(Integer seqNo) {
		this.seqNo = seqNo;
	}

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

	public Date getCutoffReqStartdate() {
		return cutoffReqStartdate;
	}

	public void setCutoffReqStartdate(Date cutoffReqStartdate) {
		this.cutoffReqStartdate = cutoffReqStartdate;
	}

	public Date getCutoffReqEnddate() {
		return cutoffReqEnddate;
	}

	public void setCutoffReqEnddate(Date cutoffReqEnddate) {
		this.cutoffReqEnddate = cutoffReqEnddate;
	}
}
