/*
 * Translates the API's AirFlowPosition to and from the vertical air flow interface. readOperation
 * gets the direction mode and, only when it is MANUAL, the predefined position; parseAPIValue then
 * maps the pair to an enum value, giving UNDECIDED for anything it cannot place. writeOperation
 * maps the enum to a mode object and an optional position index and sends both as the argument
 * list of one SET_AIR_FLOW_POSITION invocation, rather than setting properties.
 * catchProviderException turns provider errors into RemoteControlException. The indexes 0 to 4 for
 * F1 to F5 are declared separately in writeOperation and parseAPIValue, so a change in one needs
 * the same change in the other.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowPosition;
import com.zennolor.spf.b2bac.remotecontrol.common.CountDownTimer;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAirFlowVerticalPosition;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAirFlowVerticalPosition.Exception;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAirFlowVerticalPosition.Method;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAirFlowVerticalPosition.Property;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAirFlowVerticalPosition.Type;

import java.util.ArrayList;
import java.util.List;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFUInt8;

/**
 * Accessor for the vertical air flow position.
 */
public class AirFlowPositionAccessor extends PropertyAccessor {

    /**
     * Constructor
     */
    public AirFlowPositionAccessor() {

        super(new ACAirFlowVerticalPosition());
    }

    protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, final int timeout) throws DOFException,
            RemoteControlException {

        DOFResult<DOFValue> dofResultMode;
        DOFResult<DOFValue> dofResultPosition;
        DOFObjectID mode;
        Short position;
        AirFlowPosition retValue;
        CountDownTimer timer;

        // A single timer built from timeout supplies each get's limit through getLeftTime, instead
        // of timeout being passed to both reads.
        timer = new CountDownTimer(timeout);

        dofResultMode = connector.get(getOpenDOFInterface().getProperty(Property.AIR_FLOW_VERTICAL_DIRECTION_MODE.getItemID()),
                                         timer.getLeftTime());

        // Only a missing result object raises UNKNOWN here; a result without a value is tolerated.
        if (dofResultMode == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResultMode' cannot be null.");
        }

        // A result holding no mode value gives a null mode, which parseAPIValue reports as
        // UNDECIDED.
        mode = dofResultMode.get() == null ? null : dofResultMode.asDOFObjectID();

        // Calling equals on the constant keeps a null mode from throwing. For AUTO, STOP or an
        // unknown mode the position is never fetched, and parseAPIValue does not use it.
        if (Type.AirFlowMode.MANUAL.getDOFObjectID().equals(mode)) {

            dofResultPosition = connector.get(getOpenDOFInterface().getProperty(Property.PREDEFINED_POSITION.getItemID()),
                                                 timer.getLeftTime());
            if (dofResultPosition == null) {

                throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResultPosition' cannot be null.");
            }

            // A MANUAL mode with no position value is not an error; parseAPIValue turns it into
            // UNDECIDED.
            if (dofResultPosition.get() == null) {

                position = null;
            } else {

                position = dofResultPosition.asShort();
            }
        } else {

            position = null;
        }

        retValue = parseAPIValue(mode, position);

        // Checked only with assertions enabled; otherwise a retClass other than AirFlowPosition
        // makes the cast throw ClassCastException.
        assert(retValue.getClass() == retClass);

        return retClass.cast(retValue);
    }

    protected <T> void writeOperation(final OpenDOFConnector connector, final T value, final int timeout) throws DOFException,
            RemoteControlException {

        DOFObjectID mode;
        DOFUInt8 position;
        List<DOFValue> dofValueList;

        final short positionF1 = 0;
        final short positionF2 = 1;
        final short positionF3 = 2;
        final short positionF4 = 3;
        final short positionF5 = 4;

        // The argument is rejected with a named NullPointerException before the cast, because
        // switching on a null enum would otherwise throw without this message.
        if (value == null) {

            throw new NullPointerException("Argument 'position' cannot be null.");
        }

        assert(value instanceof AirFlowPosition);

        switch ((AirFlowPosition)value) {

            // SWING maps to the device's AUTO mode with no position, and STOP maps to STOP mode,
            // also with no position.
            case SWING:

                mode = Type.AirFlowMode.AUTO.getDOFObjectID();
                position = null;
                break;

            case STOP:

                mode = Type.AirFlowMode.STOP.getDOFObjectID();
                position = null;
                break;

            // Example: F3 becomes MANUAL with DOFUInt8(2); reading MANUAL and 2 back gives F3
            // through parseAPIValue.
            case F1:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                position = new DOFUInt8(positionF1);
                break;

            case F2:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                position = new DOFUInt8(positionF2);
                break;

            case F3:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                position = new DOFUInt8(positionF3);
                break;

            case F4:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                position = new DOFUInt8(positionF4);
                break;

            case F5:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                position = new DOFUInt8(positionF5);
                break;

            // UNDECIDED, which readOperation returns for states it cannot place, cannot be
            // written; like any unlisted constant, it is refused with PARAMETER_NOT_ACCEPTABLE.
            case UNDECIDED:

                /* falls through */
            default:

                throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE,
                        "Argument 'position' (=" + value + ") is unsupported.");
        }

        // The argument list always holds two entries, mode then position; for SWING and STOP the
        // second entry is null.
        dofValueList = new ArrayList<DOFValue>();

        dofValueList.add(mode);
        dofValueList.add(position);

        // invoke receives the full timeout, since the write is a single call.
        connector.invoke(getOpenDOFInterface().getMethod(Method.SET_AIR_FLOW_POSITION.getItemID()), dofValueList, timeout);
    }

    protected <T> void catchProviderException(final DOFProviderException e, final T value) throws RemoteControlException {

        assert(value instanceof AirFlowPosition);

        DOFInterface.Exception exception;

        exception = e.getInterfaceException();

        // Every listed interface exception, and any other one, becomes PARAMETER_NOT_ACCEPTABLE
        // with the provider's message.
        if (exception.equals(getOpenDOFInterface().getException(Exception.UNKNOWN_MODE.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else if (exception.equals(getOpenDOFInterface().getException(Exception.OUT_OF_RANGE.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else if (exception.equals(getOpenDOFInterface().getException(Exception.POSTION_NOT_SPECIFIED.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }

    /**
     * Maps a device mode and an optional position to the API enum. A null mode gives UNDECIDED,
     * AUTO gives SWING, STOP gives STOP, and MANUAL gives F1 to F5 for positions 0 to 4. Any other
     * mode or position yields UNDECIDED.
     */
    private AirFlowPosition parseAPIValue(final DOFObjectID mode, final Short position) {

        final short positionF1 = 0;
        final short positionF2 = 1;
        final short positionF3 = 2;
        final short positionF4 = 3;
        final short positionF5 = 4;

        if (mode == null) {

            return AirFlowPosition.UNDECIDED;
        } else if (mode.equals(Type.AirFlowMode.AUTO.getDOFObjectID())) {

            return AirFlowPosition.SWING;
        } else if (mode.equals(Type.AirFlowMode.STOP.getDOFObjectID())) {

            return AirFlowPosition.STOP;
        } else if (mode.equals(Type.AirFlowMode.MANUAL.getDOFObjectID())) {

            // Tested before the switch, because switching on a null Short unboxes it and throws
            // NullPointerException.
            if (position == null) {

                return AirFlowPosition.UNDECIDED;
            }

            // The final short locals are compile-time constants, which lets them serve as case
            // labels. Example: position 4 gives F5, and position 5 falls to default and gives
            // UNDECIDED.
            switch (position) {

                case positionF1:

                    return AirFlowPosition.F1;

                case positionF2:

                    return AirFlowPosition.F2;

                case positionF3:

                    return AirFlowPosition.F3;

                case positionF4:

                    return AirFlowPosition.F4;

                case positionF5:

                    return AirFlowPosition.F5;

                default:

                    return AirFlowPosition.UNDECIDED;
            }

        } else {

            return AirFlowPosition.UNDECIDED;
        }
    }
}
