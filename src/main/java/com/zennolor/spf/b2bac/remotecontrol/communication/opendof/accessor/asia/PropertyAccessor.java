package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.BaseOpenDOFInterface;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFProviderException;

/**
 * プロパティー読み取り／書き込み機能のクラスです。
 */
public abstract class PropertyAccessor {

    /**
     * 各プロパティーへアクセスするのに必要なインターフェイスのクラスです。
     */
    private BaseOpenDOFInterface openDOFInterface;

    /**
     * コンストラクター
     * 
     * @param openDOFInterface
     *            各プロパティーへアクセスするのに必要なインターフェイスのクラス
     */
    protected PropertyAccessor(BaseOpenDOFInterface openDOFInterface) {
        // The interface is kept for the accessor's lifetime and is reached by subclasses only
        // through getOpenDOFInterface().
        this.openDOFInterface = openDOFInterface;
    }

    /**
     * 各プロパティー値の読み出しを行います。
     * 
     * @param connector
     *            OpenDOFConnector コネクター
     * @param retClass
     *            Class<T> 戻り値のクラス
     * @param timeout
     *            int タイムアウト時間(単位:ミリ秒)
     * @return <T> 戻り値の総称クラス
     * @throws RemoteControlException
     *             処理に失敗した場合または無効な引数が渡された場合にスローされます。
     */
    public <T> T read(OpenDOFConnector connector, Class<T> retClass, int timeout)
        throws RemoteControlException {
        // Argument checks throw IllegalArgumentException directly instead of
        // RemoteControlException, so callers see a runtime exception for null input.
        if (connector == null) {
            throw new IllegalArgumentException("'connector' cannot be null.");
        }
        if (retClass == null) {
            throw new IllegalArgumentException("'retClass' cannot be null.");
        }

        // Only DOFException is translated here. A RemoteControlException thrown by readOperation
        // passes through unchanged.
        try {
            return readOperation(connector, retClass, timeout);
        } catch (DOFException e) {
            // DOF error code 2 maps to NOT_SUPPORTED and 257 maps to REQUEST_TIMEOUT. Every other
            // code becomes TRANSPORT_FAILED, so a new code needs its own case to get a distinct
            // ErrorCode.
            switch (e.getErrorCode()) {
            case 2:
                throw new RemoteControlException(ErrorCode.NOT_SUPPORTED, e.getMessage());
            case 257:
                throw new RemoteControlException(ErrorCode.REQUEST_TIMEOUT, e.getMessage());
            default:
                // TRANSPORT_FAILED
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e.getMessage());
            }
        }
    }

    /**
     * 各プロパティー値の読み出し処理を行います。 読み出し処理毎、戻り値の型や種類に応じたオーバーライドが必要です。 読み出しに成功した場合はプロパティーの値を返します。
     * 引数チェック・例外の変換は readメソッド で行います。
     * 
     * @param connector
     *            OpenDOFConnector コネクター
     * @param retClass
     *            Class<T> 戻り値のクラス
     * @param timeout
     *            int タイムアウト時間(単位:ミリ秒)
     * @return <T> 戻り値の総称クラス
     * @throws DOFException
     *             プロパティは提供者にとって未知のもの。
     */
    protected abstract <T> T readOperation(OpenDOFConnector connector, Class<T> retClass,
        int timeout) throws DOFException, RemoteControlException;

    /**
     * プロパティーへ対して値の書き込みを行います。 書き込みに成功した場合はプロパティーの値が変更されます。
     * 
     * @param connector
     *            OpenDOFConnector コネクター
     * @param value
     *            <T> T型で宣言された制御に使う値
     * @param timeout
     *            int タイムアウト処理時間(単位:ミリ秒)
     * @throws RemoteControlException
     *             処理に失敗した場合または無効な引数が渡された場合にスローされます。
     */
    public <T> void write(OpenDOFConnector connector, T value, int timeout)
        throws RemoteControlException {
        // Unlike read, the payload is checked here too. A null value never reaches writeOperation
        // or catchProviderException.
        if (connector == null) {
            throw new IllegalArgumentException("'connector' cannot be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("'value' cannot be null.");
        }

        // DOFProviderException must be caught before DOFException because the more specific catch
        // has to come first. Provider errors go to the overridable hook, and all other DOF errors
        // go to the code switch below.
        try {
            writeOperation(connector, value, timeout);

        } catch (DOFProviderException e) {
            // catchProviderException is expected to always throw. If an override returned
            // normally, write would end as if it had succeeded.
            catchProviderException(e, value);

        } catch (DOFException e) {
            switch (e.getErrorCode()) {
            case 2:
                throw new RemoteControlException(ErrorCode.NOT_SUPPORTED, e.getMessage());
            case 257:
                throw new RemoteControlException(ErrorCode.REQUEST_TIMEOUT, e.getMessage());
            default:
                // TRANSPORT_FAILED
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e.getMessage());
            }
        }
    }

    /**
     * プロパティーへ対して値の書き込み処理を行います。 プロパティーの種類毎にオーバーライドが必須です。
     * 
     * @param connector
     *            OpenDOFConnector コネクター
     * @param value
     *            <T> T型で宣言された制御に使う値
     * @param timeout
     *            int タイムアウト処理時間(単位:ミリ秒)
     * @exception DOFException
     *                プロパティは提供者にとって未知のもの。
     * @exception RemoteControlException
     *                処理に失敗した場合。
     */
    protected abstract <T> void writeOperation(OpenDOFConnector connector, T value, int timeout)
        throws DOFException, RemoteControlException;

    /**
     * DOFProviderException を catchして setProperty()の例外処理を行います。
     * 
     * @param e
     *            DOFProviderException
     * @param value
     *            値
     * @exception RemoteControlException
     *                様々なエラー種別
     */
    protected <T> void catchProviderException(DOFProviderException e, T value)
        throws RemoteControlException {
        // By default every provider error is reported as PARAMETER_NOT_ACCEPTABLE. Subclasses may
        // override this to inspect the interface exception.
        throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
    }

    /**
     * 各プロパティーへアクセスするのに必要なインターフェイス情報。
     * 
     * @return BaseOpenDOFInterface 各プロパティーへアクセスするのに必要なインターフェイス
     */
    protected BaseOpenDOFInterface getOpenDOFInterface() {
        return openDOFInterface;
    }

}
