package com.zennolor.spf.b2bac.remotecontrol.communication.opendof;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.common.Parameter;
import com.zennolor.spf.b2bac.remotecontrol.communication.BaseAction;
import com.zennolor.spf.b2bac.remotecontrol.communication.DeviceOIDConverter;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.AirFlowDirectionControlEnableAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.AirFlowPositionAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.AirFlowVolumeAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.AirFlowVolumeControlEnableAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.EcoModeControlEnableAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.EnergySavingSettingModeAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.OperationModeAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.OperationModeControlEnableAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PowerAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PowerControlEnableAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PropertyAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.TargetTemperatureAccessor;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.TemperatureControlEnableAccessor;

import java.util.EnumMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * The implement class of <code>BaseAction</code> for M2M.
 */
public class OpenDOFBaseAction implements BaseAction {
    private String logicalOID = null;
    private String physicalOID;
    private int timeout;
    private boolean isOpen;
    private OpenDOFConnector connector;
    private Map<Parameter, PropertyAccessor> accessorMap;
    private DeviceOIDConverter converter;

    /**
     * This method instantiates a new <code>OpenDOFBaseAction</code>.
     * @throws RemoteControlException Initialization error.
     */
    public OpenDOFBaseAction() throws RemoteControlException {
        // When several converters are registered, the last one found wins; when none is, the field
        // stays null and open() fails on it.
        ServiceLoader<DeviceOIDConverter> loader =
                ServiceLoader.load(DeviceOIDConverter.class);
        for (DeviceOIDConverter converter : loader) {
            this.converter = converter;
        }

        // Only parameters listed here are supported; get and set throw
        // UnsupportedOperationException for any other, so a new Parameter needs an accessor added
        // here.
        this.accessorMap = new EnumMap<Parameter, PropertyAccessor>(Parameter.class);
        this.accessorMap.put(Parameter.POWER, new PowerAccessor());
        this.accessorMap.put(Parameter.OPERATION_MODE, new OperationModeAccessor());
        this.accessorMap.put(Parameter.TARGET_TEMPERATURE, new TargetTemperatureAccessor());
        this.accessorMap.put(Parameter.AIR_FLOW_VOLUME, new AirFlowVolumeAccessor());
        this.accessorMap.put(Parameter.AIR_FLOW_POSITION, new AirFlowPositionAccessor());
        this.accessorMap.put(Parameter.POWER_CONTROL_ENABLE, new PowerControlEnableAccessor());
        this.accessorMap.put(Parameter.OPERATION_MODE_CONTROL_ENABLE, new OperationModeControlEnableAccessor());
        this.accessorMap.put(Parameter.TEMPERATURE_CONTROL_ENABLE, new TemperatureControlEnableAccessor());
        this.accessorMap.put(Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE, new AirFlowVolumeControlEnableAccessor());
        this.accessorMap.put(Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE, new AirFlowDirectionControlEnableAccessor());
        this.accessorMap.put(Parameter.ECO_MODE_CONTROL_ENABLE, new EcoModeControlEnableAccessor());
        this.accessorMap.put(Parameter.ENERGY_SAVING_SETTING_MODE, new EnergySavingSettingModeAccessor());

        // Connectors share static DOF state, so creating one here only loads config and does not
        // connect.
        this.connector = new OpenDOFConnector();

        this.isOpen = false;
    }

    /**
     * This method initializes the <code>OpenDOFBaseAction</code> instance.
     * @param deviceOID A device OID.
     * @param timeout Response wait timeout(millisecond).
     */
    @Override
    public void init(final String deviceOID, final int timeout) {
        // The timeout is not checked here; a value of zero or less makes the later connector open
        // throw IllegalArgumentException.
        this.logicalOID = deviceOID;
        this.timeout = timeout;
    }

    /**
     * This method opens the M2M connection.
     * @throws RemoteControlException Failure
     */
    @Override
    public final void open() throws RemoteControlException {
        // init must be called first; a null logical OID means the action was never initialized.
        if (this.logicalOID == null) {
            throw new IllegalStateException("Not initialized yet.");
        }

        // Opening twice is a no-op, so the physical OID is resolved only once per open/close
        // cycle.
        if (this.isOpen) {
            return;
        }

        try {
            // The converter is opened just for the lookup and closed again even if the lookup
            // throws; every failure becomes CONNECTION_FAILED with the cause's message.
            this.converter.open();
            this.physicalOID = this.converter.getPhysicalOID(this.logicalOID);
            this.converter.close();
        } catch (Exception e) {
            try {
                this.converter.close();
            } catch (Exception e2) {
                // ignore
            }
            throw new RemoteControlException(RemoteControlException.ErrorCode.CONNECTION_FAILED, e.getMessage());
        }

        try {
            this.connector.open(this.physicalOID, this.timeout);
        } catch (RemoteControlException e) {
            // Cancels any interest begun before the failure, leaving isOpen false so open can be
            // retried.
            this.connector.close();
            throw e;
        }

        this.isOpen = true;
    }

    /**
     * This method closes the M2M connection.
     */
    @Override
    public final void close() {
        // Closing an action that is not open does nothing, so close is safe to call repeatedly.
        if (!this.isOpen) {
            return;
        }

        this.connector.close();

        this.isOpen = false;
    }

    /**
     * This method retrieves a parameter.
     * @param <T> Any type which can be the parameter value
     * @param param The parameter to get
     * @param retClass Return value class
     * @return A parameter value
     * @throws RemoteControlException Failure
     */
    @Override
    public <T> T getParameter(final Parameter param, final Class<T> retClass) throws RemoteControlException {
        if (!this.isOpen) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.NOT_OPEN, "Not connected yet.");
        }

        PropertyAccessor accessor = this.accessorMap.get(param);
        if (accessor == null) {
            throw new UnsupportedOperationException("Parameter '" + param + "' is unsupported.");
        }
        // The accessor performs the device exchange with the same timeout given to init.
        return accessor.read(this.connector, retClass, this.timeout);
    }

    /**
     * This method sets a parameter.
     * @param <T> Any type which can be the parameter value
     * @param param The parameter to set
     * @param value A parameter value
     * @throws RemoteControlException Failure
     */
    @Override
    public <T> void setParameter(final Parameter param, final T value) throws RemoteControlException {
        if (!this.isOpen) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.NOT_OPEN, "Not connected yet.");
        }

        PropertyAccessor accessor = this.accessorMap.get(param);
        if (accessor == null) {
            throw new UnsupportedOperationException("Parameter '" + param + "' is unsupported.");
        }
        accessor.write(this.connector, value, this.timeout);
    }
}
