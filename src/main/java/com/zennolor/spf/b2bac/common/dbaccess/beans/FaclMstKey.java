package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a facility (facl_mst): its logical id.
 */
public class FaclMstKey {
	/**
	 * faclId alone is the key; unit, meter and property rows refer to a facility by this id.
	 */
	private String faclId;

	public String getFaclId() {
		return faclId;
	}

	public void setFaclId(String faclId) {
		this.faclId = faclId;
	}
}
