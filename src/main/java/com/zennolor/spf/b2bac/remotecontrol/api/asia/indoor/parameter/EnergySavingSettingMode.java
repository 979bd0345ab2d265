package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter;

/**
 * エコナビ設定 。<br>
 *
 */
public enum EnergySavingSettingMode {

    /** エコナビ未設定 */
    NOT_IN_POWER_SAVING_OPERATION,

    /** エコナビ設使用 */
    IN_POWER_SAVING_OPERATION

}
