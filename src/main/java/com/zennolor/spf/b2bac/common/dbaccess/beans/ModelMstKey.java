package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * Key of a device model (model_mst): its model id.
 */
public class ModelMstKey {
	private String modelId;

	/**
	 * This is the only key column, so a model is found by its id alone.
	 */
	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
}
