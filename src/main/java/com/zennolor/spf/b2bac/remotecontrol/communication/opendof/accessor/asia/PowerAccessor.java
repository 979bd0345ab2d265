/*
 * Reads the air conditioner's power state from its POWER property, but changes it by invoking the
 * interface's POWER method instead of setting the property. The boolean passes through unchanged
 * in both directions: a device value of true reads as true, and a caller value of true is sent as
 * true. readOperation rejects a missing result or value, and catchProviderException turns provider
 * exceptions into RemoteControlException.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditioner;

import java.util.ArrayList;
import java.util.List;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFBoolean;

public class PowerAccessor extends PropertyAccessor {

	public PowerAccessor() {
		super(new AirConditioner());
	}

	@Override
	protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, int timeout) 
			throws DOFException, RemoteControlException {
	
		DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface()
				.getProperty(AirConditioner.Property.POWER.getItemID()), timeout);
		
		if (dofResult == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
		}
		// A result that is present but holds a null value is also rejected, before asBoolean is
		// reached.
		if (dofResult.get() == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
		}
		
		Boolean retValue = dofResult.asBoolean();
		// retClass must be exactly Boolean for the assertion; with assertions off, cast throws
		// ClassCastException unless retClass is Boolean or a supertype of it.
		assert retValue.getClass() == retClass;
		
		return retClass.cast(retValue);			// generics casting
	}
	
	@Override
	protected <T> void writeOperation(OpenDOFConnector connector, T 
			value, int timeout) throws DOFException, RemoteControlException {
		
		assert value instanceof Boolean;
		
		// The method call takes its arguments as a list, which here holds exactly one DOFBoolean.
		List<DOFValue> dofValueList = new ArrayList<DOFValue>();
		// A null value fails here with NullPointerException, and a non-Boolean fails the cast when
		// assertions are off.
		dofValueList.add(new DOFBoolean(((Boolean)value).booleanValue()));
		
		connector.invoke(getOpenDOFInterface().getMethod(AirConditioner.Method.POWER.getItemID()), dofValueList, timeout);
	}
	

	@Override
	protected <T> void catchProviderException(DOFProviderException e, T value)
			throws RemoteControlException {
		
		assert value instanceof Boolean;
		DOFInterface.Exception exception = e.getInterfaceException();
		
		// UNSUPPORTED_MODE, OUT_OF_RANGE and any other interface exception all produce
		// PARAMETER_NOT_ACCEPTABLE with the provider's message, so the method never returns
		// normally.
		if (exception.equals(getOpenDOFInterface().getException(AirConditioner.Exception.UNSUPPORTED_MODE.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		} else if (exception.equals(getOpenDOFInterface().getException(AirConditioner.Exception.OUT_OF_RANGE.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		}
		throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
	}

}
