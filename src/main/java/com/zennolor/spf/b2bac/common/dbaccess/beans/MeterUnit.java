/*
 * Holds one meter in a device structure, keyed like the unit beans by controller logical id,
 * structure date and facility id. Adapter and port numbers replace the connectNumber used for
 * air-conditioner units.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A pulse meter in a controller's device structure (meter_unit).
 */
public class MeterUnit {
	private String ctrlerLogicalId;
	private Date machineStructureDatetime;
	private String faclId;
	private String connectType;
	private String adapterNumber;
	/**
	 * Adapter and port are both Strings, so no numeric range is enforced here.
	 */
	private String portNumber;
	/**
	 * Same field name and type as in DistributeGrpMeterMst.
	 */
	private String meterType;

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

	public String getAdapterNumber() {
		return adapterNumber;
	}

	public void setAdapterNumber(String adapterNumber) {
		this.adapterNumber = adapterNumber;
	}

	public String getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	public String getMeterType() {
		return meterType;
	}

	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}
}
