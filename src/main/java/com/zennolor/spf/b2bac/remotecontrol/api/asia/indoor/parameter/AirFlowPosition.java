package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter;

/**
 * 風向き。<br>
 *
 */
public enum AirFlowPosition {

    /** 未決定 */
    UNDECIDED,

    /** スイング左右 */
    SWING,

    /** ベクトル1 */
    F1,

    /** ベクトル2 */
    F2,

    /** ベクトル3 */
    F3,

    /** ベクトル4 */
    F4,

    /** ベクトル5 */
    F5,

    /** 停止*/
    STOP

}
