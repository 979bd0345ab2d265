/*
 * Maps each supported Parameter to a lambda that converts between the string stored in a stub file
 * and a typed value. Reads parse with Boolean.valueOf, Float.valueOf or an enum's valueOf, while
 * writes use toString for every supported parameter. Null values and unparsable strings become
 * PARAMETER_NOT_ACCEPTABLE. A parameter outside the listed cases is reported as NOT_SUPPORTED when
 * its converter is requested, not when the converter runs.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.stub;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowPosition;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowVolume;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.EnergySavingSettingMode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.OperationMode;
import com.zennolor.spf.b2bac.remotecontrol.common.Parameter;

/**
 * Factory class for {@link com.zennolor.spf.b2bac.remotecontrol.communication.opendof.stub.ParameterConverter}
 *
 */
public final class ParameterConverterFactory {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ParameterConverterFactory() {
	}

	/**
	 * Get the converter that converts string data to object
	 *
	 * @param parameter
	 *            Parameter
	 * @return Converter
	 *
	 * @throws RemoteControlException
	 */
	public static ParameterConverter<String, Object> getStringToObjectConverter(Parameter parameter)
			throws RemoteControlException {

		if (parameter == null) {
			// A null parameter is reported as UNKNOWN, not as PARAMETER_NOT_ACCEPTABLE, which the
			// converters use for null values.
			throw new RemoteControlException(ErrorCode.UNKNOWN, "Argument 'parameter' cannot be null.");
		}

		// Every non-default branch assigns this and the default throws, so it is always set before
		// the return.
		ParameterConverter<String, Object> parameterConverter;
		switch (parameter) {
		// These seven flag parameters share one boolean parser.
		case POWER:
		case POWER_CONTROL_ENABLE:
		case OPERATION_MODE_CONTROL_ENABLE:
		case TEMPERATURE_CONTROL_ENABLE:
		case AIR_FLOW_VOLUME_CONTROL_ENABLE:
		case AIR_FLOW_DIRECTION_CONTROL_ENABLE:
		case ECO_MODE_CONTROL_ENABLE:
			// Boolean
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				// Boolean.valueOf never fails: only "true" in any letter case gives true, so
				// "yes", "1" or "" are read as false rather than rejected.
				return Boolean.valueOf(value);
			};

			break;
		case OPERATION_MODE:
			// OperationMode
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				try {
					// Enum valueOf needs the exact constant name, letter case included, and any
					// other text is rejected as PARAMETER_NOT_ACCEPTABLE.
					return OperationMode.valueOf(value);
				} catch (IllegalArgumentException e) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' (=" + value + ") is incorrect.");
				}
			};

			break;
		case TARGET_TEMPERATURE:
			// Float
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				try {
					// Float.valueOf accepts forms such as "25", "25.5" or "2.55e1" and trims
					// surrounding whitespace, while "25.5C" is rejected.
					return Float.valueOf(value);
				} catch (NumberFormatException e) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' (=" + value + ") is incorrect.");
				}
			};

			break;
		case AIR_FLOW_VOLUME:
			// AirFlowVolume
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				try {
					return AirFlowVolume.valueOf(value);
				} catch (IllegalArgumentException e) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' (=" + value + ") is incorrect.");
				}
			};

			break;
		case AIR_FLOW_POSITION:
			// AirFlowPosition
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				try {
					return AirFlowPosition.valueOf(value);
				} catch (IllegalArgumentException e) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' (=" + value + ") is incorrect.");
				}
			};

			break;
		case ENERGY_SAVING_SETTING_MODE:
			// EnergySavingSettingMode
			parameterConverter = value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				try {
					return EnergySavingSettingMode.valueOf(value);
				} catch (IllegalArgumentException e) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' (=" + value + ") is incorrect.");
				}
			};

			break;
		default:
			// Thrown when the converter is requested, so callers learn of an unsupported parameter
			// before any value is parsed.
			throw new RemoteControlException(ErrorCode.NOT_SUPPORTED,
					"Argument 'parameter' (=" + parameter + ") is unsupported.");
		}

		return parameterConverter;
	}

	/**
	 * Get the converter that converts object data to string
	 *
	 * @param parameter
	 *            Parameter
	 * @return Converter
	 *
	 * @throws RemoteControlException
	 */
	public static ParameterConverter<Object, String> getObjectToStringConverter(Parameter parameter)
			throws RemoteControlException {
		if (parameter == null) {
			throw new RemoteControlException(ErrorCode.UNKNOWN, "Argument 'parameter' cannot be null.");
		}

		// Covers the same twelve parameters as the string-to-object converter, so every parameter
		// that can be read can also be written.
		switch (parameter) {
		case POWER:
		case POWER_CONTROL_ENABLE:
		case OPERATION_MODE_CONTROL_ENABLE:
		case TEMPERATURE_CONTROL_ENABLE:
		case AIR_FLOW_VOLUME_CONTROL_ENABLE:
		case AIR_FLOW_DIRECTION_CONTROL_ENABLE:
		case ECO_MODE_CONTROL_ENABLE:
		case OPERATION_MODE:
		case TARGET_TEMPERATURE:
		case AIR_FLOW_VOLUME:
		case AIR_FLOW_POSITION:
		case ENERGY_SAVING_SETTING_MODE:
			// One shared lambda serves every type: a Boolean, Float or enum is stored as its
			// toString output, for example Float 25.5f becomes "25.5", which the Float reader
			// parses back.
			return value -> {
				if (value == null) {
					throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE,
							"Argument 'value' cannot be null.");
				}
				// Values are not checked against the parameter's type, so a String such as "warm"
				// passed for TARGET_TEMPERATURE is stored as is and fails only when it is read
				// back.
				return value.toString();
			};
		default:
			throw new RemoteControlException(ErrorCode.NOT_SUPPORTED,
					"Argument 'parameter' (=" + parameter + ") is unsupported.");
		}
	}
}
