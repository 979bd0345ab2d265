/*
 * Reads and writes the air flow volume entry of the local-control-enable interface as a boolean
 * through an OpenDOFConnector. The device stores the negation of the API value. readOperation
 * negates the fetched property, and writeOperation negates its argument before one set.
 * catchProviderException turns provider errors into RemoteControlException.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditionerLocalControlEnable;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditionerLocalControlEnable.Exception;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditionerLocalControlEnable.Property;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFBoolean;

/**
 * Accessor for the air flow volume control enable property.
 */
public class AirFlowVolumeControlEnableAccessor extends PropertyAccessor {

    /**
     * Constructor
     */
    public AirFlowVolumeControlEnableAccessor() {

        // The superclass receives a new AirConditionerLocalControlEnable; the property and
        // exception item IDs used below come from its enums.
        super(new AirConditionerLocalControlEnable());
    }

    protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, final int timeout) throws DOFException,
            RemoteControlException {

        DOFResult<DOFValue> dofResult;
        Boolean retValue;

        // Both a null result and a result without a value raise UNKNOWN instead of yielding a
        // default boolean.
        dofResult = connector.get(getOpenDOFInterface().getProperty(Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.getItemID()), timeout);
        if (dofResult == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
        }

        if (dofResult.get() == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
        }

        // The API value is the inverse of the device property.
        retValue = !(dofResult.asBoolean());

        // Checked only with assertions enabled; otherwise a retClass other than Boolean makes the
        // cast throw ClassCastException.
        assert(retValue.getClass() == retClass);

        return retClass.cast(retValue);
    }

    protected <T> void writeOperation(final OpenDOFConnector connector, final T value, final int timeout) throws DOFException,
            RemoteControlException {

        assert(value instanceof Boolean);

        DOFBoolean dofb;

        // Example: false from the caller is sent as DOFBoolean(true), and reading true back
        // returns false. A null value throws NullPointerException on unboxing here.
        if (!((Boolean)value)) {

            dofb = new DOFBoolean(true);
        } else {

            dofb = new DOFBoolean(false);
        }

        connector.set(getOpenDOFInterface().getProperty(Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.getItemID()), dofb, timeout);
    }

    protected <T> void catchProviderException(final DOFProviderException e, final T value) throws RemoteControlException {

        assert(value instanceof Boolean);

        DOFInterface.Exception exception;

        exception = e.getInterfaceException();

        // With CANNOT_BE_ENABLED or any other interface exception, the caller gets
        // PARAMETER_NOT_ACCEPTABLE with the provider's message.
        if (exception.equals(getOpenDOFInterface().getException(Exception.CANNOT_BE_ENABLED.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }
}
