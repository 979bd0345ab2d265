package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A facility (logical id) realised by a device (physical id) from a start date (inst_facl_mst).
 */
public class InstFaclMst {
	/**
	 * The logical facility id and the physical device id; one facility can appear with several
	 * devices, each with its own start date.
	 */
	private String faclId;
	private String deviceId;
	private Date validPeriodStartdate;

	public String getFaclId() {
		return faclId;
	}

	public void setFaclId(String faclId) {
		this.faclId = faclId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Date getValidPeriodStartdate() {
		return validPeriodStartdate;
	}

	public void setValidPeriodStartdate(Date validPeriodStartdate) {
		this.validPeriodStartdate = validPeriodStartdate;
	}
}
