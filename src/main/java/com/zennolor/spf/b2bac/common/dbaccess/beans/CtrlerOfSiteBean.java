/*
 * Holds one row that pairs a controller on a site with the device structure chosen for it. The two
 * Date fields come from that structure, and the setters keep the caller's Date objects without
 * copying them.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

import java.util.Date;

/**
 * A controller installed on a site, with the device structure chosen for it.
 */
public class CtrlerOfSiteBean {
	/**
	 * Single controller id, with no separate physical and logical ids as CtrlerMst has.
	 */
	private String ctrlerId;
	private String ctrlerType;
	private String serviceStatus;
	private Date machineStructureDatetime;
	/**
	 * May be null; nothing here requires an approval date to follow the structure date.
	 */
	private Date machineStructureApproveDatetime;

	public String getCtrlerId() {
		return ctrlerId;
	}

	public void setCtrlerId(String ctrlerId) {
		this.ctrlerId = ctrlerId;
	}

	public String getCtrlerType() {
		return ctrlerType;
	}

	public void setCtrlerType(String ctrlerType) {
		this.ctrlerType = ctrlerType;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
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
}
