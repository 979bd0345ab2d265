/*
 * Four fields form the key: the controller id and structure date that identify a DeviceStructure,
 * the facility, and a property id. One facility can therefore hold one value per property per
 * structure.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * Key of a facility property in a controller's device structure (facl_property_info).
 */
public class FaclPropertyInfoKey {
	private String ctrlerLogicalId;
	private Date machineStructureDatetime;
	private String faclId;
	/**
	 * Property id as a String, with no fixed set of values here.
	 */
	private String structurePropertyId;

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

	public String getStructurePropertyId() {
		return structurePropertyId;
	}

	public void setStructurePropertyId(String structurePropertyId) {
		this.structurePropertyId = structurePropertyId;
	}
}
