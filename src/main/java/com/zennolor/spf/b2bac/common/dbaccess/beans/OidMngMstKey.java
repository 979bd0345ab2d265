package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of an OID counter (oid_mng_mst): controller physical OID and mode ("1" physical, "2" logical).
 */
public class OidMngMstKey {
	/**
	 * The two fields together form the key, so each controller has one counter per generation
	 * mode.
	 */
	private String ctrlerPhysicalId;
	/**
	 * This is "1" or "2" as in the class comment, kept as a string.
	 */
	private String oidGenerateMode;

	public String getCtrlerPhysicalId() {
		return ctrlerPhysicalId;
	}

	public void setCtrlerPhysicalId(String ctrlerPhysicalId) {
		this.ctrlerPhysicalId = ctrlerPhysicalId;
	}

	public String getOidGenerateMode() {
		return oidGenerateMode;
	}

	public void setOidGenerateMode(String oidGenerateMode) {
		this.oidGenerateMode = oidGenerateMode;
	}
}
