package com.zennolor.spf.b2bac.remotecontrol.communication;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.common.Parameter;

/**
 * The base action interface to communicate with the server.
 */
public interface BaseAction {
    /**
     * This method initializes the action.
     * @param deviceID A device id.
     * @param timeout Response wait timeout(millisecond).
     */
    void init(String deviceID, int timeout);

    /**
     * This method tries to establish a connection with the specified device.
     * @throws RemoteControlException If it was unable to open the connection for some reason
     */
    void open() throws RemoteControlException;

    /**
     * This method terminates communication.
     */
    void close();

    /**
     * This method retrieves a parameter.
     * @param <T> Any type which can be the parameter value
     * @param param The parameter to get
     * @param retClass Return value class
     * @return A parameter value
     * @throws RemoteControlException Failure
     */
    <T> T getParameter(final Parameter param, final Class<T> retClass) throws RemoteControlException;

    /**
     * This method sets a parameter.
     * @param <T> Any type which can be the parameter value
     * @param param The parameter to set
     * @param value A parameter value
     * @throws RemoteControlException Failure
     */
    <T> void setParameter(final Parameter param, final T value) throws RemoteControlException;
}
