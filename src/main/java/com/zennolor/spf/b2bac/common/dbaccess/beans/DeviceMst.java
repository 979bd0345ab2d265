/*
 * Links a device id to the controller's physical id and a model id. As the class comment says,
 * controllers are also rows here.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A physical device (device_mst), controllers included.
 */
public class DeviceMst {
	private String deviceId;
	/**
	 * Same name and type as the key field in CtrlerAuthInfoKey.
	 */
	private String ctrlerPhysicalId;
	private String modelId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCtrlerPhysicalId() {
		return ctrlerPhysicalId;
	}

	public void setCtrlerPhysicalId(String ctrlerPhysicalId) {
		this.ctrlerPhysicalId = ctrlerPhysicalId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
}
