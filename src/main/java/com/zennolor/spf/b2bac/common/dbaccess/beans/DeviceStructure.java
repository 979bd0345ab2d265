/*
 * One structure is identified by the controller logical id and machineStructureDatetime. The
 * indoor unit, outdoor unit, meter, property and staging beans carry the same pair of fields.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * One device structure of a controller (device_structure), made by one configuration operation.
 * The registration status is "1" processing, "2" succeeded, "3" failed; the current flag is 1 on
 * the structure in use.
 */
public class DeviceStructure {
	private String ctrlerLogicalId;
	private Date machineStructureDatetime;
	private Date machineStructureApproveDatetime;
	/**
	 * Integer, so an unset flag is null rather than 0.
	 */
	private Integer currentFlg;
	/**
	 * Stored as the String codes "1", "2" or "3", not as a number or enum.
	 */
	private String machineStructureRegStatus;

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

	public Date getMachineStructureApproveDatetime() {
		return machineStructureApproveDatetime;
	}

	public void setMachineStructureApproveDatetime(Date machineStructureApproveDatetime) {
		this.machineStructureApproveDatetime = machineStructureApproveDatetime;
	}

	public Integer getCurrentFlg() {
		return currentFlg;
	}

	public void setCurrentFlg(Integer currentFlg) {
		this.currentFlg = currentFlg;
	}

	public String getMachineStructureRegStatus() {
		return machineStructureRegStatus;
	}

	public void setMachineStructureRegStatus(String machineStructureRegStatus) {
		this.machineStructureRegStatus = machineStructureRegStatus;
	}
}
