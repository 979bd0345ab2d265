/*
 * Translates the API's AirFlowVolume to and from the additional air flow volume interface.
 * readOperation gets the air flow mode and, only for MANUAL, the volume; parseAPIValue then sorts
 * the volume into four bands or UNSET. writeOperation sends a mode and, for manual levels, a fixed
 * volume through one SET_AIR_FLOW invocation. The written levels 20, 40, 60 and 80 each lie inside
 * the band that parseAPIValue assigns to that level, so a written level reads back as the same
 * constant. A change to either table must be checked against the other.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowVolume;
import com.zennolor.spf.b2bac.remotecontrol.common.CountDownTimer;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAdditionalAirFlowVolume;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAdditionalAirFlowVolume.Exception;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAdditionalAirFlowVolume.Method;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAdditionalAirFlowVolume.Property;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.ACAdditionalAirFlowVolume.Type;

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
 * Accessor for the air flow volume.
 */
public class AirFlowVolumeAccessor extends PropertyAccessor {

    /**
     * Constructor
     */
    public AirFlowVolumeAccessor() {

        super(new ACAdditionalAirFlowVolume());
    }

    protected <T> T readOperation(final OpenDOFConnector connector, final Class<T> retClass, final int timeout) throws DOFException,
            RemoteControlException {

        DOFResult<DOFValue> dofResultMode;
        DOFResult<DOFValue> dofResultVolume;
        DOFObjectID mode;
        Short volume;
        AirFlowVolume retValue;
        CountDownTimer timer;

        // The timer supplies each get's limit through getLeftTime, so the mode and volume reads
        // are both bounded from one timeout value.
        timer = new CountDownTimer(timeout);

        dofResultMode = connector.get(getOpenDOFInterface().getProperty(Property.AIR_FLOW_MODE.getItemID()), timer.getLeftTime());

        if (dofResultMode == null) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResultMode' cannot be null.");
        }

        // As in the position accessor, a result holding no mode value gives a null mode.
        mode = dofResultMode.get() == null ? null : dofResultMode.asDOFObjectID();

        // Only MANUAL fetches the volume. AUTO returns AUTO, and any other mode, null included,
        // returns UNSET whatever the volume.
        if (Type.AirFlowMode.MANUAL.getDOFObjectID().equals(mode)) {

            dofResultVolume = connector.get(getOpenDOFInterface().getProperty(Property.AIR_FLOW_VOLUME.getItemID()), timer.getLeftTime());
            if (dofResultVolume == null) {

                throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, "'dofResultVolume' cannot be null.");
            }

            // A MANUAL mode with no volume value gives UNSET rather than an error.
            if (dofResultVolume.get() == null) {

                volume = null;
            } else {

                volume = dofResultVolume.asShort();
            }
        } else {

            volume = null;
        }

        retValue = parseAPIValue(mode, volume);

        // Checked only with assertions enabled; otherwise a retClass other than AirFlowVolume
        // makes the cast throw ClassCastException.
        assert(retValue.getClass() == retClass);

        return retClass.cast(retValue);
    }

    protected <T> void writeOperation(final OpenDOFConnector connector, final T value, final int timeout) throws DOFException,
            RemoteControlException {

        DOFObjectID mode;
        DOFUInt8 volume;
        List<DOFValue> dofValueList;

        final short volumeHH = 80;
        final short volumeH = 60;
        final short volumeL = 40;
        final short volumeLL = 20;

        // Rejected before the switch, because switching on a null enum would throw
        // NullPointerException without this message.
        if (value == null) {

            throw new NullPointerException("Argument 'volume' cannot be null.");
        }

        assert(value instanceof AirFlowVolume);

        switch ((AirFlowVolume)value) {

            // AUTO sends the AUTO mode with a null volume entry.
            case AUTO:

                mode = Type.AirFlowMode.AUTO.getDOFObjectID();
                volume = null;
                break;

            // HH, H, L and LL send MANUAL with 80, 60, 40 and 20. Example: H sends 60, which lies
            // in 51 to 75 and reads back as H.
            case HH:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                volume = new DOFUInt8(volumeHH);
                break;

            case H:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                volume = new DOFUInt8(volumeH);
                break;

            case L:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                volume = new DOFUInt8(volumeL);
                break;

            case LL:

                mode = Type.AirFlowMode.MANUAL.getDOFObjectID();
                volume = new DOFUInt8(volumeLL);
                break;

            // UNSET is what readOperation returns for states it cannot place, so it is refused
            // like any unlisted constant.
            case UNSET:

                /* falls through */
            default:

                throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE,
                        "Argument 'volume' (=" + value + ") is unsupported.");
        }

        // Always two entries, mode then volume; for AUTO the volume entry is null.
        dofValueList = new ArrayList<DOFValue>();

        dofValueList.add(mode);
        dofValueList.add(volume);

        connector.invoke(getOpenDOFInterface().getMethod(Method.SET_AIR_FLOW.getItemID()), dofValueList, timeout);
    }

    protected <T> void catchProviderException(final DOFProviderException e, final T value) throws RemoteControlException {

        assert(value instanceof AirFlowVolume);

        DOFInterface.Exception exception;

        exception = e.getInterfaceException();

        // Each listed interface exception, and any other, becomes PARAMETER_NOT_ACCEPTABLE with
        // the provider's message.
        if (exception.equals(getOpenDOFInterface().getException(Exception.VOLUME_NOT_SPECIFIED.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else if (exception.equals(getOpenDOFInterface().getException(Exception.VOLUME_CANNOT_BE_SPECIFIED.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else if (exception.equals(getOpenDOFInterface().getException(Exception.VOLUME_OUT_OF_RANGE.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else if (exception.equals(getOpenDOFInterface().getException(Exception.UNKNOWN_MODE.getItemID()))) {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else {

            throw new RemoteControlException(RemoteControlException.ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }

    /**
     * The bands are 1 to 25 for LL, 26 to 50 for L, 51 to 75 for H and 76 to 100 for HH. Each
     * minimum is the previous maximum plus one, so the bands meet with no gap or overlap.
     */
    private AirFlowVolume parseAPIValue(final DOFObjectID mode, final Short volume) {

        final short minLL = 1;
        final short maxLL = 25;
        final short minL = maxLL + 1;
        final short maxL = 50;
        final short minH = maxL + 1;
        final short maxH = 75;
        final short minHH = maxH + 1;
        final short maxHH = 100;

        if (mode == null) {

            return AirFlowVolume.UNSET;
        } else if (mode.equals(Type.AirFlowMode.AUTO.getDOFObjectID())) {

            return AirFlowVolume.AUTO;
        } else if (mode.equals(Type.AirFlowMode.MANUAL.getDOFObjectID())) {

            // Tested first, because the comparisons below unbox the Short and would throw on null.
            if (volume == null) {

                return AirFlowVolume.UNSET;
            }

            // Tested from the top band down. Example: 33 fails HH and H, matches 26 to 50 and
            // gives L. A volume of 0 or above 100 matches no band and gives UNSET.
            if (minHH <= volume && volume <= maxHH) {

                return AirFlowVolume.HH;
            } else if (minH <= volume && volume <= maxH) {

                return AirFlowVolume.H;
            } else if (minL <= volume && volume <= maxL) {

                return AirFlowVolume.L;
            } else if (minLL <= volume && volume <= maxLL) {

                return AirFlowVolume.LL;
            } else {

                return AirFlowVolume.UNSET;
            }
        } else {

            // Any mode other than AUTO or MANUAL gives UNSET.
            return AirFlowVolume.UNSET;
        }
    }
}
