package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter;

/**
 * 風量。<br>
 *
 */
public enum AirFlowVolume {

    /** Auto */
    AUTO,

    /** 強々 */
    HH,

    /** 強 */
    H,

    /** 弱 */
    L,

    /** 弱々 */
    LL,
    
    /** 未設定 */
    UNSET
}
