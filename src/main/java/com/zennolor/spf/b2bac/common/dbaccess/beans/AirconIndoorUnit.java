/*
 * Holds one indoor unit row as mutable properties with no checks. The ctrlerLogicalId and
 * machineStructureDatetime pair is the same pair DeviceStructure holds, and it ties the row to one
 * structure of one controller. faclId links the unit to a FaclMst facility.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * An indoor unit in a controller's device structure (aircon_indoor_unit).
 */
public class AirconIndoorUnit {
	private String ctrlerLogicalId;
	/**
	 * The setter stores the caller's Date object itself, not a copy, so later changes to that
	 * object show through here.
	 */
	private Date machineStructureDatetime;
	private String faclId;
	private String connectType;
	private String connectNumber;
	/**
	 * Kept as a String, like the other connection and address fields, so no numeric conversion
	 * takes place.
	 */
	private String connectIduAddr;
	private String refrigCircuitGrpNo;
	/**
	 * Integer rather than int, so an unset flag stays null instead of reading as 0.
	 */
	private Integer mainIduFlg;
	/**
	 * Null-able String with no link to mainIduFlg enforced here; any consistency between the two
	 * is up to the code that fills them.
	 */
	private String mainIduAddr;
	private String cntrlCtrAddr;

	public String getCtrlerLogicalId() {
		return ctrlerLogicalId;
	}

	public void setCtrlerLogicalId(String ctrlerLogicalId) {
		this.ctrlerLogicalId = ctrlerLogicalId;
	}

	public Date getMachineStructureDatetime() {
		return machineStructureDatetime;
	}

	public void setMachineStructureDatetime(Date machineStructureDatetime) {
		this.machineStructureDatetime = machineStructureDatetime;
	}

	public String getFaclId() {
		return faclId;
	}

	public void setFaclId(String faclId) {
		this.faclId = faclId;
	}

	public String getConnectType() {
		return connectType;
	}

	public void setConnectType(String connectType) {
		this.connectType = connectType;
	}

	public String getConnectNumber() {
		return connectNumber;
	}

	public void setConnectNumber(String connectNumber) {
		this.connectNumber = connectNumber;
	}

	public String getConnectIduAddr() {
		return connectIduAddr;
	}

	public void setConnectIduAddr(String connectIduAddr) {
		this.connectIduAddr = connectIduAddr;
	}

	public String getRefrigCircuitGrpNo() {
		return refrigCircuitGrpNo;
	}

	public void setRefrigCircuitGrpNo(String refrigCircuitGrpNo) {
		this.refrigCircuitGrpNo = refrigCircuitGrpNo;
	}

	public Integer getMainIduFlg() {
		return mainIduFlg;
	}

	public void setMainIduFlg(Integer mainIduFlg) {
		this.mainIduFlg = mainIduFlg;
	}

	public String getMainIduAddr() {
		return mainIduAddr;
	}

	public void setMainIduAddr(String mainIduAddr) {
		this.mainIduAddr = mainIduAddr;
	}

	public String getCntrlCtrAddr() {
		return cntrlCtrAddr;
	}

	public void setCntrlCtrAddr(String cntrlCtrAddr) {
		this.cntrlCtrAddr = cntrlCtrAddr;
	}
}
