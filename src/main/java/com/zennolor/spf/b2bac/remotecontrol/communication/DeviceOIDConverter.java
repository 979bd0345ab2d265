package com.zennolor.spf.b2bac.remotecontrol.communication;

/**
 * This interface provides functions to map between a device OID and
 * physical device OID to find Communication device.
 */
public interface DeviceOIDConverter {
    /**
     * This method opens connection
     * @throws Exception Connection error
     */
    public void open() throws Exception;

    /**
     * This method closes connection.
     * @throws Exception Connection error
     */
    public void close() throws Exception;

    /**
     * Get Physical Device OID from Logical Device OID
     * @param logicalDeviceOID Device OID
     * @return Physical Device OID
     * @throws Exception Any error
     */
    String getPhysicalOID(String logicalDeviceOID) throws Exception;

    /**
     * Get Logical Device OID from Physical Device OID
     * @param physicalDeviceOID Device OID
     * @return Device OID
     * @throws Exception Any error
     */
    String getLogicalOID(String physicalDeviceOID) throws Exception;
}
