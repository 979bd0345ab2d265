package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a controller's M2M platform authentication (ctrler_auth_info).
 */
public class CtrlerAuthInfoKey {
	/**
	 * The physical id, not the logical one; CtrlerMst holds both.
	 */
	private String ctrlerPhysicalId;

	public String getCtrlerPhysicalId() {
		return ctrlerPhysicalId;
	}

	public void setCtrlerPhysicalId(String ctrlerPhysicalId) {
		this.ctrlerPhysicalId = ctrlerPhysicalId;
	}
}
