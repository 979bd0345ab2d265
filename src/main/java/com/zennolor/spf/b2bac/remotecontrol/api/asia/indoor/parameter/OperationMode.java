package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter;

/**
 * 運転モード。<br>
 *
 */
public enum OperationMode {

    /** 未決定 */
    UNDECIDED,

    /** 加熱 */
    HEATING,

    /** 冷房 */
    COOLING,

    /** 送風 */
    FAN,

    /** 除湿 */
    DRY,

    /** 自動 */
    AUTO

}
