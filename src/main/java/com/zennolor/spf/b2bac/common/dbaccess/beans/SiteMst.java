package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A site of a customer (site_mst); delFlg 0 available, 1 deleted.
 */
public class SiteMst extends SiteMstKey {
	/**
	 * This is an Integer, so it is null until set; 0 means available and 1 means deleted.
	 */
	private Integer delFlg;

	public Integer getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(Integer delFlg) {
		this.delFlg = delFlg;
	}
}
