/*
 * Maps each API parameter to the fixed string ID given at its declaration and returned by
 * getParameterID; code refers to a parameter by its constant name.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

/**
 * 本APIで使用されるパラメータの定義です。<br>
 *
 */
public enum Parameter {

    POWER("A1"),

    OPERATION_MODE("A2"),

    TARGET_TEMPERATURE("A3"),

    AIR_FLOW_VOLUME("A6"),

    AIR_FLOW_POSITION("A7"),

    POWER_CONTROL_ENABLE("A10"),

    OPERATION_MODE_CONTROL_ENABLE("A11"),

    TEMPERATURE_CONTROL_ENABLE("A12"),

    AIR_FLOW_VOLUME_CONTROL_ENABLE("A13"),

    AIR_FLOW_DIRECTION_CONTROL_ENABLE("A14"),

    ECO_MODE_CONTROL_ENABLE("A15"),

    ENERGY_SAVING_SETTING_MODE("A34")

    ;

    private final String parameterID;

    private Parameter(String parameterID) {
        this.parameterID = parameterID;
    }

    public String getParameterID() {
        return this.parameterID;
    }

}
