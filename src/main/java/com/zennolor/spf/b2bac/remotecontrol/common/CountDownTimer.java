package com.zennolor.spf.b2bac.remotecontrol.common;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;

import java.util.concurrent.TimeUnit;

/**
 * カウントダウンタイマーです。
 *
 */
public class CountDownTimer {

    private long timeoutNano;

    private long startTimeNano;

    /**
     * コンストラクタです。<br>
     * @param timeoutMillis タイムアウト時間（ミリ秒）
     */
    public CountDownTimer(int timeoutMillis) {
        // Holds the budget in nanoseconds to match System.nanoTime; for example 1500 ms becomes
        // 1,500,000,000 ns.
        this.timeoutNano = TimeUnit.NANOSECONDS.convert(timeoutMillis, TimeUnit.MILLISECONDS);
        this.startTimeNano = System.nanoTime();
    }

    /**
     * インスタンス生成時点からの残り時間（ミリ秒）を取得します。<br>
     * @return 残り時間（ミリ秒）
     * @throws RemoteControlException タイムアウトが発生した場合
     */
    public int getLeftTime() throws RemoteControlException {
        // Uses differences of nanoTime only, so wall-clock changes do not shorten or lengthen the
        // timeout.
        final long leftNano = this.timeoutNano - (System.nanoTime() - this.startTimeNano);

        // Truncates toward zero, so 999,999 ns left gives 0 ms.
        final long leftMilli = TimeUnit.MILLISECONDS.convert(leftNano, TimeUnit.NANOSECONDS);

        // Less than one millisecond left counts as expired, so a caller never receives a
        // remaining time of 0 to wait on.
        if(leftMilli <= 0) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.REQUEST_TIMEOUT, "Request Timeout");
        }

        // Fits in an int because the budget started as an int number of milliseconds and only
        // shrinks.
        return (int)(leftMilli);
    }
}
