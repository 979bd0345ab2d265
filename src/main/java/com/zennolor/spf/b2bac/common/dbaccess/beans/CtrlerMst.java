/*
 * Holds one controller with both a physical and a logical identity, plus its service status and
 * deletion flag. CtrlerMstModelIdBean extends it with a model id.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A controller (ctrler_mst); delFlg 0 available, 1 logically deleted.
 */
public class CtrlerMst {
	private String ctrlerPhysicalId;
	private String ctrlerPhysicalAddr;
	private String ctrlerLogicalId;
	private String serviceStatus;
	/**
	 * Integer, so a row read without the flag leaves it null instead of 0.
	 */
	private Integer delFlg;

	public String getCtrlerPhysicalId() {
		return ctrlerPhysicalId;
	}

	public void setCtrlerPhysicalId(String ctrlerPhysicalId) {
		this.ctrlerPhysicalId = ctrlerPhysicalId;
	}

	public String getCtrlerPhysicalAddr() {
		return ctrlerPhysicalAddr;
	}

	public void setCtrlerPhysicalAddr(String ctrlerPhysicalAddr) {
		this.ctrlerPhysicalAddr = ctrlerPhysicalAddr;
	}

	public String getCtrlerLogicalId() {
		return ctrlerLogicalId;
	}

	public void setCtrlerLogicalId(String ctrlerLogicalId) {
		this.ctrlerLogicalId = ctrlerLogicalId;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public Integer getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(Integer delFlg) {
		this.delFlg = delFlg;
	}
}
