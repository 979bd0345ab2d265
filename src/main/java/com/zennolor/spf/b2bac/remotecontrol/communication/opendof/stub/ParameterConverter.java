package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.stub;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;

/**
 * Converter interface for converting the data for Parameter
 *
 *
 *
 * @param <F>
 *            Source data type
 * @param <T>
 *            Convert result data type
 */
@FunctionalInterface
public interface ParameterConverter<F, T> {

    /**
     * Converter method
     *
     * @param value
     *            Original data
     * @return Converted data
     *
     * @throws RemoteControlException
     */
    T convert(F value) throws RemoteControlException;
}
