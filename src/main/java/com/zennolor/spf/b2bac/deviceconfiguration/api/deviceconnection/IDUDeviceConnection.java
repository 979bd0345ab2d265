package com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection;

/**
 * Connection fields of an indoor unit, keyed by data number in the connection maps.
 */
public enum IDUDeviceConnection {
	/**
	 * Data numbers, not constant names, key each connection map. T2 and T3 are also the keys for
	 * the outdoor unit's fields.
	 */
	LINK_ADDRESS("T2"),
	REFRIGERANT_CIRCUIT_ID("T3"),
	INDOOR_UNIT_ADDRESS_IN_LINK("T5"),
	CENTRAL_CONTROL_ADDRESS("T11");

	private final String dataNo;

	private IDUDeviceConnection(String dataNo) {
		this.dataNo = dataNo;
	}

	/** @return the data number keying this field in a connection map */
	public String getDataNo() {
		return dataNo;
	}
}
