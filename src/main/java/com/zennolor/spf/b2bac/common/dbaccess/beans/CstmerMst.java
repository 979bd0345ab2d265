package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A customer (cstmer_mst); delFlg 0 available, 1 deleted.
 */
public class CstmerMst extends CstmerMstKey {
	/**
	 * Boxed, so it can also be null besides 0 and 1.
	 */
	private Integer delFlg;

	public Integer getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(Integer delFlg) {
		this.delFlg = delFlg;
	}
}
