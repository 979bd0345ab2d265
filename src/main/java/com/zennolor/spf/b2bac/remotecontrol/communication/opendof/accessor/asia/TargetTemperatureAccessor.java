/*
 * Reads and writes the air conditioner's target-temperature property as a Float. The public read
 * and write in PropertyAccessor check the arguments and convert DOFException. They then delegate
 * here. readOperation looks up the TARGET_TEMPERATURE property on the AirConditioner interface
 * built in the constructor, fetches it through the connector and casts the result to the caller's
 * class. writeOperation wraps the Float in a DOFFloat32 and sets it. When the provider rejects a
 * write, write routes it to catchProviderException.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditioner;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFFloat32;

/**
 * AirConditioner の目標温度プロパティーの読み取り／書き込み機能です。
 */
public class TargetTemperatureAccessor extends PropertyAccessor {
    /**
     * コンストラクター
     */
    public TargetTemperatureAccessor() {
        // 各property情報を読み込む。
        // AirConditioner はSPFのOpenDOFインターフェースの機種種別
        super(new AirConditioner());
    }

    /**
     * 各プロパティー値の読み出し処理を行います。 各プロパティー毎に読み出し処理は異なります。引数チェック・例外の変換は readメソッド で行います。
     * 
     * @see com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PropertyAccessor#readOperation(OpenDOFConnector,Class,
     *      int)
     */
    @Override
    protected <T> T readOperation(OpenDOFConnector connector, Class<T> retClass, int timeout)
        throws DOFException, RemoteControlException {
        // The property is looked up by its item ID on the interface passed to super, and the get
        // waits at most timeout milliseconds.
        DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface().getProperty(
            AirConditioner.Property.TARGET_TEMPERATURE.getItemID()), timeout);
        // A RemoteControlException thrown here passes through read unchanged, because read only
        // converts DOFException, so callers see UNKNOWN rather than TRANSPORT_FAILED.
        if (dofResult == null) {
            throw new RemoteControlException(ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
        }

        // サーバから取得機器のエラーがないかを確認します。
        DOFValue dofValue = dofResult.get();
        // A result that holds no value is also reported as UNKNOWN before any conversion is tried.
        if (dofValue == null) {
            throw new RemoteControlException(ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
        }

        // 受け取ったプロパティ値を設定する
        // ダウンキャストエラーが発生する可能性あり
        Float retValue = dofResult.asFloat();
        // The assert only runs when assertions are enabled; otherwise the cast decides, so
        // read(connector, Float.class, 3000) returns the value, while Double.class makes the cast
        // throw ClassCastException, which read does not convert.
        assert (retValue.getClass() == retClass);
        return retClass.cast(retValue);
    }

    /**
     * プロパティーへ対して値の書き込み処理を行います。 各プロパティー毎に書き込み処理は異なります。引数チェック・例外の変換は writeメソッド で行います。
     * 
     * @see com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PropertyAccessor#writeOperation(OpenDOFConnector,
     *      Object, int)
     */
    @Override
    protected <T> void writeOperation(OpenDOFConnector connector, T value, int timeout)
        throws DOFException, RemoteControlException {

        // Callers must pass a Float; without assertions any other type fails at the cast below
        // with ClassCastException, which write neither catches nor converts.
        assert (value instanceof Float);
        DOFValue dofValue = new DOFFloat32((Float) value);

        // 設定処理を行う。（成功すればサーバ側でのプロパティ値が変わる。）
        connector.set(getOpenDOFInterface().getProperty(
            AirConditioner.Property.TARGET_TEMPERATURE.getItemID()), dofValue, timeout);
    }

    /**
     * DOFProviderException を catchして setProperty()の例外処理を行います。 各プロパティー毎に例外エラー検出処理は異なります。
     * 
     * @see com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia.PropertyAccessor#catchProviderException(DOFProviderException,
     *      T)
     */
    @Override
    protected <T> void catchProviderException(DOFProviderException e, T value)
        throws RemoteControlException {

        // The value is not used for the mapping below; only the assertion looks at it.
        assert (value instanceof Float);
        // DOFProviderExceptionに付加された情報から、インターフェースの例外を取得する。
        DOFInterface.Exception exception = e.getInterfaceException();

        // The provider's exception is compared against those registered on AirConditioner by item
        // ID. UNSUPPORTED_MODE, OUT_OF_RANGE and any other exception all become
        // PARAMETER_NOT_ACCEPTABLE, so only the message tells them apart.
        if (exception.equals(getOpenDOFInterface().getException(
            AirConditioner.Exception.UNSUPPORTED_MODE.getItemID()))) {
            // Carries the provider's message so the caller can see which rule was broken.
            throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());

        } else if (exception.equals(getOpenDOFInterface().getException(
            AirConditioner.Exception.OUT_OF_RANGE.getItemID()))) {
            // Same error code as the mode case; a caller can only tell this case apart by
            // e.getMessage().
            throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());

        } else {
            // その他のDOF拡張エラー
            throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }
}
