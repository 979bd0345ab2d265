/*
 * Reads and writes the operation-mode control-enable flag of the local-control-enable interface,
 * inverting the boolean in both directions so callers see the opposite of the value held on the
 * device. readOperation fetches the property through the connector and rejects a missing result or
 * value. writeOperation sets the inverted value on the same property item, so a value written and
 * then read back comes out unchanged. catchProviderException turns a provider exception into a
 * RemoteControlException.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditionerLocalControlEnable;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFBoolean;

public class OperationModeControlEnableAccessor extends PropertyAccessor {

	public OperationModeControlEnableAccessor() {
		super(new AirConditionerLocalControlEnable());
	}

	@Override
	protected <T> T readOperation(final OpenDOFConnector connector,
			final Class<T> retClass, int timeout) throws DOFException, RemoteControlException {
		
		DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface()
				.getProperty(AirConditionerLocalControlEnable.Property.OPERATION_MODE_CONTROL_ENABLE.getItemID()), timeout);
		
		if (dofResult == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
		}
		// A result that is present but holds a null value is also rejected, before asBoolean is
		// reached.
		if (dofResult.get() == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
		}
		// Inversion: a device value of true is returned as false, and false as true.
		Boolean retValue = !dofResult.asBoolean();		// convert
		// retClass must be exactly Boolean for the assertion; with assertions off, cast throws
		// ClassCastException unless retClass is Boolean or a supertype of it.
		assert retValue.getClass() == retClass;
		return retClass.cast(retValue);		// generics casting
	}
	
	
	@Override
	protected <T> void writeOperation(OpenDOFConnector connector,
			T value, int timeout) throws DOFException, RemoteControlException {
	
		assert value instanceof Boolean;
		DOFBoolean dofBoolean = null;
		// Inverse of the read: a caller value of false sends true, and true sends false. A null
		// value fails unboxing here with NullPointerException, and a non-Boolean fails the cast
		// when assertions are off.
		if ( ! (Boolean)value) {	// inverse convert
			dofBoolean = new DOFBoolean(true);
		} else {
			dofBoolean = new DOFBoolean(false);
		}
		connector.set(getOpenDOFInterface().getProperty(AirConditionerLocalControlEnable.Property.OPERATION_MODE_CONTROL_ENABLE.getItemID()),
				dofBoolean, timeout);
	}
	
	
	@Override
	protected <T> void catchProviderException(DOFProviderException e, T value)
			throws RemoteControlException {
		assert value instanceof Boolean;
		DOFInterface.Exception exception = e.getInterfaceException();
		// The CANNOT_BE_ENABLED match and the fallthrough both throw PARAMETER_NOT_ACCEPTABLE
		// carrying the provider's message, so the method never returns normally.
		if (exception.equals(getOpenDOFInterface().getException(
				AirConditionerLocalControlEnable.Exception.CANNOT_BE_ENABLED.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		}
		throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
	}

}
