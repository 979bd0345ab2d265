package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A facility property value in a controller's device structure (facl_property_info).
 */
public class FaclPropertyInfo extends FaclPropertyInfoKey {
	/**
	 * Held as a string, whatever the property's type.
	 */
	private String setValue;

	public String getSetValue() {
		return setValue;
	}

	public void setSetValue(String setValue) {
		this.setValue = setValue;
	}
}
