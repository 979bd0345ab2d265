package com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection;

/**
 * Connection fields of an outdoor unit, keyed by data number in the connection maps.
 */
public enum ODUDeviceConnection {
	/**
	 * Keys T2 and T3 match the indoor unit's link address and circuit keys; T4 appears only here.
	 */
	LINK_ADDRESS("T2"),
	REFRIGERANT_CIRCUIT_ID("T3"),
	OUTDOOR_UNIT_ID_IN_REFRIGERANT_CIRCUIT_GROUP("T4");

	private final String dataNo;

	private ODUDeviceConnection(String dataNo) {
		this.dataNo = dataNo;
	}

	/** @return the data number keying this field in a connection map */
	public String getDataNo() {
		return dataNo;
	}
}
