package com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection;

/**
 * Connection fields of an power meter, keyed by data number in the connection maps.
 */
public enum PMDeviceConnection {
	/**
	 * Power meter keys T12 and T13 overlap no indoor or outdoor unit key.
	 */
	COMMUNICATION_ADAPTER_ADDRESS("T12"),
	PORT_NO("T13");

	private final String dataNo;

	private PMDeviceConnection(String dataNo) {
		this.dataNo = dataNo;
	}

	/** @return the data number keying this field in a connection map */
	public String getDataNo() {
		return dataNo;
	}
}
