/*
 * Reads and writes the energy-saving mode property as the two-valued EnergySavingSettingMode enum,
 * which maps one-to-one onto a DOF boolean. True stands for IN_POWER_SAVING_OPERATION and false
 * for NOT_IN_POWER_SAVING_OPERATION. readOperation fetches and converts the property,
 * writeOperation converts the enum back and sets the same property, and catchProviderException
 * turns a provider exception into a RemoteControlException. Unlike the control-enable accessors,
 * no inversion is applied, so a device value of true reads as IN_POWER_SAVING_OPERATION.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.EnergySavingSettingMode;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.EnergySavingMode;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFBoolean;

public class EnergySavingSettingModeAccessor extends PropertyAccessor {

	public EnergySavingSettingModeAccessor() {
		super(new EnergySavingMode());
	}

	@Override
	protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, int timeout) 
			throws DOFException, RemoteControlException {
	
		DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface()
				.getProperty(EnergySavingMode.Property.ENERGY_SAVING_MODE.getItemID()), timeout);
		
		if (dofResult == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
		}
		// A result holding no value is reported as NOT_SUPPORTED rather than UNKNOWN; the message
		// treats a null value as the parameter being disabled.
		if (dofResult.get() == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.NOT_SUPPORTED, "This parameter is disabled because value is null.");
		}
		EnergySavingSettingMode retValue = (dofResult.asBoolean()) ? EnergySavingSettingMode.IN_POWER_SAVING_OPERATION : EnergySavingSettingMode.NOT_IN_POWER_SAVING_OPERATION;
		// retClass must be exactly EnergySavingSettingMode for the assertion; with assertions off,
		// cast throws ClassCastException unless retClass is that enum or a supertype of it.
		assert retValue.getClass() == retClass;
		return retClass.cast(retValue);
	}


	@Override
	protected <T> void writeOperation(OpenDOFConnector connector, 
			T value, int timeout) throws DOFException, RemoteControlException {
		
		// Switching on a null enum would throw NullPointerException anyway; the explicit check
		// supplies a message.
		if (value == null) {	// If value is null, throw NullPointerException.
			throw new NullPointerException("Argument 'mode' cannot be null.");
		}
		
		assert value instanceof EnergySavingSettingMode;
		DOFBoolean dofBoolean = null;
		switch ((EnergySavingSettingMode)value) {
		case IN_POWER_SAVING_OPERATION:
			dofBoolean = new DOFBoolean(true); break;
		case NOT_IN_POWER_SAVING_OPERATION:
			dofBoolean = new DOFBoolean(false); break;
		// Any constant other than the two handled is rejected with PARAMETER_NOT_ACCEPTABLE before
		// anything is sent to the device.
		default:
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE,
					"Argument 'value' (=" + value + ") is unsupported.");
		}
		connector.set(getOpenDOFInterface().getProperty(EnergySavingMode.Property.ENERGY_SAVING_MODE.getItemID()),
				dofBoolean, timeout);
	}
	

	@Override
	protected <T> void catchProviderException(DOFProviderException e, T value)
			throws RemoteControlException {
		assert value instanceof EnergySavingSettingMode;
		DOFInterface.Exception exception = e.getInterfaceException();
		// The FAILED match and the fallthrough both throw PARAMETER_NOT_ACCEPTABLE with the
		// provider's message, so the method never returns normally.
		if (exception.equals(getOpenDOFInterface().getException(
				EnergySavingMode.Exception.FAILED.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		}
		throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
	}

}
