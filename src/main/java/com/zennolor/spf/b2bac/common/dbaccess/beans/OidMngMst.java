package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * An OID counter (oid_mng_mst): the last number handed out.
 */
public class OidMngMst extends OidMngMstKey {
	/**
	 * This holds the last number handed out, as a string, for the controller and mode of the key.
	 */
	private String numberedOid;

	public String getNumberedOid() {
		return numberedOid;
	}

	public void setNumberedOid(String numberedOid) {
		this.numberedOid = numberedOid;
	}
}
