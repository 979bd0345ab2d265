package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A device model (model_mst) and its category: "AC-I", "AC-O" or "PM".
 */
public class ModelMst extends ModelMstKey {
	/**
	 * One of the category codes listed above, held as a plain string.
	 */
	private String modelCtgCd;

	public String getModelCtgCd() {
		return modelCtgCd;
	}

	public void setModelCtgCd(String modelCtgCd) {
		this.modelCtgCd = modelCtgCd;
	}
}
