/*
 * Staging rows are keyed like DeviceStructure, by the controller logical id and structure date.
 * Each row pairs a logical and a physical object id with a device type code.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A device staged during one configuration operation of a controller (inst_facl_temp_mst), until
 * the operation completes. The device type is "1" indoor unit, "2" outdoor unit, "3" meter.
 */
public class InstFaclTempMst {
	private String ctrlerLogicalId;
	private Date machineStructureDatetime;
	/**
	 * Logical and physical object ids are Strings with no check that they differ.
	 */
	private String logicalOid;
	private String physicalOid;
	/**
	 * Code stored as a String ("1", "2" or "3"), so comparisons must be on strings.
	 */
	private String structureDeviceType;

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

	public String getLogicalOid() {
		return logicalOid;
	}

	public void setLogicalOid(String logicalOid) {
		this.logicalOid = logicalOid;
	}

	public String getPhysicalOid() {
		return physicalOid;
	}

	public void setPhysicalOid(String physicalOid) {
		this.physicalOid = physicalOid;
	}

	public String getStructureDeviceType() {
		return structureDeviceType;
	}

	public void setStructureDeviceType(String structureDeviceType) {
		this.structureDeviceType = structureDeviceType;
	}
}
