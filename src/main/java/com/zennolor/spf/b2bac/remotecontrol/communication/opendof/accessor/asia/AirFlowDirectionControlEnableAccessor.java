/*
 * Reads and writes one boolean, the air flow direction entry of the local-control-enable
 * interface, through an OpenDOFConnector. The device holds the negation of the value the API sees.
 * readOperation fetches the property with a single get and negates it, and writeOperation negates
 * its argument and issues a single set. catchProviderException turns a provider error into a
 * RemoteControlException.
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
 * Accessor for the air flow direction control enable property.
 */
public class AirFlowDirectionControlEnableAccessor extends PropertyAccessor {

    /**
     * Constructor
     */
    public AirFlowDirectionControlEnableAccessor() {

        // Passes a new AirConditionerLocalControlEnable to the superclass; the property and
        // exception item IDs used below come from this interface's enums.
        super(new AirConditionerLocalControlEnable());
    }

    protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, final int timeout) throws DOFException,
            RemoteControlException {

        DOFResult<DOFValue> dofResult;
        Boolean retValue;

        // A null result and a result holding no value both end in an UNKNOWN
        // RemoteControlException, so a caller never receives a made-up boolean.
        dofResult = connector.get(getOpenDOFInterface().getProperty(Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getItemID()), timeout);
        if (dofResult == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
        }

        if (dofResult.get() == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
        }

        // The API value is the inverse of the device property.
        retValue = !(dofResult.asBoolean());

        // Checked only when assertions are enabled; otherwise a retClass other than Boolean makes
        // the cast below throw ClassCastException.
        assert(retValue.getClass() == retClass);

        return retClass.cast(retValue);
    }

    protected <T> void writeOperation(final OpenDOFConnector connector, final T value, final int timeout) throws DOFException,
            RemoteControlException {

        assert(value instanceof Boolean);

        DOFBoolean dofb;

        // Example: true from the caller is sent as DOFBoolean(false), and readOperation negates
        // that back to true. A null value throws NullPointerException when unboxed here.
        if (!((Boolean)value)) {

            dofb = new DOFBoolean(true);
        } else {

            dofb = new DOFBoolean(false);
        }

        connector.set(getOpenDOFInterface().getProperty(Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getItemID()), dofb, timeout);
    }

    protected <T> void catchProviderException(final DOFProviderException e, final T value) throws RemoteControlException {

        assert(value instanceof Boolean);

        DOFInterface.Exception exception;

        exception = e.getInterfaceException();

        // Whether or not the interface exception is CANNOT_BE_ENABLED, the caller gets
        // PARAMETER_NOT_ACCEPTABLE carrying the provider's message.
        if (exception.equals(getOpenDOFInterface().getException(Exception.CANNOT_BE_ENABLED.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }
}
