/*
 * Declares the calls the device-configuration service makes on the data side while it adds a
 * controller's devices. They cover start and completion notices, OID creation from connection maps
 * for indoor units, outdoor units and meters, topology registration, and detail attributes per
 * device. Controller-level calls take the controller's logical OID and the operation date, and
 * every call may fail with FacilityException.
 */
package com.zennolor.spf.b2bac.deviceconfiguration.api.internal;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.zennolor.spf.b2bac.facility.FacilityException;

/**
 * Data access that the device-configuration service calls while it adds a controller's devices.
 */
public interface DataAccessForConfiguration {

	void notifyStart(String logicalOIDOfCA, Date operationIDByDate) throws FacilityException;

	void notifyCompletion(String logicalOIDOfCA, Date operationIDByDate, boolean isSuccess) throws FacilityException;

	List<String[]> createDeviceOIDForIDU(String logicalOIDOfCA, Date operationIDByDate, List<Map<String, String>> deviceConnectionMapList) throws FacilityException;

	List<String[]> createDeviceOIDForODU(String logicalOIDOfCA, Date operationIDByDate, List<Map<String, String>> deviceConnectionMapList) throws FacilityException;

	List<String[]> createDeviceOIDForPM(String logicalOIDOfCA, Date operationIDByDate, List<Map<String, String>> deviceConnectionMapList) throws FacilityException;

	void registTopologyForRemoteControllerSystem(String logicalOIDOfCA, Date operationIDByDate, List<Map<String, String>> topologyMapList) throws FacilityException;

	/**
	 * Detail attributes are addressed by the device's physical OID, not by the controller's
	 * logical OID.
	 */
	void registDetailAttributeForIDU(String physicalOIDOfDevice, Date operationIDByDate, Map<String, String> detailAttributeMap) throws FacilityException;

	void registDetailAttributeForODU(String physicalOIDOfDevice, Date operationIDByDate, Map<String, String> detailAttributeMap) throws FacilityException;

	void registDetailAttributeForPM(String physicalOIDOfDevice, Date operationIDByDate, Map<String, String> detailAttributeMap) throws FacilityException;
}
