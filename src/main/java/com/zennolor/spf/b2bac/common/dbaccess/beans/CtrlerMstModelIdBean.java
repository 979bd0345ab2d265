package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A controller (ctrler_mst) with its model id, for registration.
 */
public class CtrlerMstModelIdBean extends CtrlerMst {
	/**
	 * Not a field of CtrlerMst; it travels with the controller row for registration.
	 */
	private String modelId;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
}
