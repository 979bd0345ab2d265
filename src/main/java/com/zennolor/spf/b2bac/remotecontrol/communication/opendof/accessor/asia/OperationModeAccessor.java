/*
 * Translates between the OperationMode enum and the DOF object IDs held in the air conditioner's
 * desired-operation-mode property. readOperation fetches the property and compares the returned
 * object ID with the five known mode IDs, falling back to UNDECIDED for anything else, so a read
 * succeeds even for a mode it does not recognise. writeOperation performs the reverse mapping and
 * sets the property, but refuses UNDECIDED, so that value cannot be written back after being read.
 * The names differ between the two sides: HEATER is HEATING, COOLER is COOLING and DEHUMIDIFIER is
 * DRY. catchProviderException turns provider exceptions into RemoteControlException.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.OperationMode;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditioner;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;

public class OperationModeAccessor extends PropertyAccessor {

	public OperationModeAccessor() {
		super(new AirConditioner());
	}

	@Override
	protected <T> T readOperation(final OpenDOFConnector connector,
			final Class<T> retClass, int timeout) throws DOFException, RemoteControlException {
		DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface()
				.getProperty(AirConditioner.Property.DESIRED_OPERATION_MODE.getItemID()), timeout);
		
		if (dofResult == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
		}
		if (dofResult.get() == null) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
		}
		OperationMode retValue = null;
		// IDs are compared in the order HEATER, COOLER, FAN, DEHUMIDIFIER, AUTO, and asDOFObjectID
		// is called afresh for each comparison; for example an ID equal to DEHUMIDIFIER's yields
		// DRY on the fourth comparison.
		if (dofResult.asDOFObjectID().equals(AirConditioner.Type.OperationMode.HEATER.getDOFObjectID())) {	// convert
			retValue = OperationMode.HEATING;
		} else if (dofResult.asDOFObjectID().equals(AirConditioner.Type.OperationMode.COOLER.getDOFObjectID())) {
			retValue = OperationMode.COOLING;
		} else if (dofResult.asDOFObjectID().equals(AirConditioner.Type.OperationMode.FAN.getDOFObjectID())) {
			retValue = OperationMode.FAN;
		} else if (dofResult.asDOFObjectID().equals(AirConditioner.Type.OperationMode.DEHUMIDIFIER.getDOFObjectID())) {
			retValue = OperationMode.DRY;
		} else if (dofResult.asDOFObjectID().equals(AirConditioner.Type.OperationMode.AUTO.getDOFObjectID())) {
			retValue = OperationMode.AUTO;
		} else {
			// An unmatched ID maps to UNDECIDED instead of throwing, so the read does not fail on
			// an unrecognised mode.
			retValue = OperationMode.UNDECIDED;
		}
		// retClass must be exactly OperationMode for the assertion; with assertions off, cast
		// throws ClassCastException unless retClass is OperationMode or a supertype of it.
		assert retValue.getClass() == retClass;
		return retClass.cast(retValue);
	}
	
	
	/**
	 * @param value the operation mode to set.
	 * 
	 * @throws RemoteControlException If the value is not acceptable.
	 */
	@Override
	protected <T> void writeOperation(OpenDOFConnector connector,
			T value, int timeout) throws DOFException, RemoteControlException {
		
		// Switching on a null enum would throw NullPointerException anyway; the explicit check
		// supplies a message.
		if (value == null) {	// If value is null, throw NullPointerException.
			throw new NullPointerException("Argument 'mode' cannot be null.");
		}
		
		assert value instanceof OperationMode;
		DOFObjectID dofObjectID = null;
		// Each accepted mode selects the object ID that readOperation maps back to the same mode,
		// so writing DRY sends DEHUMIDIFIER's ID, which reads back as DRY.
		switch ((OperationMode)value) {
		case HEATING:
			dofObjectID = AirConditioner.Type.OperationMode.HEATER.getDOFObjectID(); break;
		case COOLING:
			dofObjectID = AirConditioner.Type.OperationMode.COOLER.getDOFObjectID(); break;
		case FAN:
			dofObjectID = AirConditioner.Type.OperationMode.FAN.getDOFObjectID(); break;
		case DRY:
			dofObjectID = AirConditioner.Type.OperationMode.DEHUMIDIFIER.getDOFObjectID(); break;
		case AUTO:
			dofObjectID = AirConditioner.Type.OperationMode.AUTO.getDOFObjectID(); break;
		// UNDECIDED has no device ID, so it is refused before any request is sent.
		case UNDECIDED:
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, "Argument 'mode' (=" + value + ") is unsupported.");
		// Any other constant is also refused with PARAMETER_NOT_ACCEPTABLE, and nothing is sent.
		default:
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, "Argument 'mode' (=" + value + ") is unsupported.");
		}
		
		// The DOFObjectID is passed directly as the property value, since a DOFObjectID is a DOFValue.
		connector.set(getOpenDOFInterface().getProperty(AirConditioner.Property.DESIRED_OPERATION_MODE.getItemID()),
				dofObjectID, timeout);
	}
	

	@Override
	protected <T> void catchProviderException(DOFProviderException e, T value)
			throws RemoteControlException {
		assert value instanceof OperationMode;
		DOFInterface.Exception exception = e.getInterfaceException();
		// UNSUPPORTED_MODE, OUT_OF_RANGE and any other interface exception all produce
		// PARAMETER_NOT_ACCEPTABLE with the provider's message, so the method never returns
		// normally.
		if (exception.equals(getOpenDOFInterface().getException(
				AirConditioner.Exception.UNSUPPORTED_MODE.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		} else if (exception.equals(getOpenDOFInterface().getException(
				AirConditioner.Exception.OUT_OF_RANGE.getItemID()))) {
			throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
		}
		throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
	}


}
