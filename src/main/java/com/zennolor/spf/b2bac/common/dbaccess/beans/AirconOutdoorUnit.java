/*
 * Holds one outdoor unit row as mutable properties. It shares the controller id, structure date,
 * facility id, connection and refrigerant-group fields with AirconIndoorUnit, but has no indoor
 * address fields. It adds refrigCircuitGrpOduId, which is also a String.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * An outdoor unit in a controller's device structure (aircon_outdoor_unit).
 */
public class AirconOutdoorUnit {
	private String ctrlerLogicalId;
	/**
	 * The Date is held by reference, so the caller's object is shared rather than copied.
	 */
	private Date machineStructureDatetime;
	private String faclId;
	private String connectType;
	private String connectNumber;
	private String refrigCircuitGrpNo;
	private String refrigCircuitGrpOduId;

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

	public String getRefrigCircuitGrpNo() {
		return refrigCircuitGrpNo;
	}

	public void setRefrigCircuitGrpNo(String refrigCircuitGrpNo) {
		this.refrigCircuitGrpNo = refrigCircuitGrpNo;
	}

	public String getRefrigCircuitGrpOduId() {
		return refrigCircuitGrpOduId;
	}

	public void setRefrigCircuitGrpOduId(String refrigCircuitGrpOduId) {
		this.refrigCircuitGrpOduId = refrigCircuitGrpOduId;
	}
}
