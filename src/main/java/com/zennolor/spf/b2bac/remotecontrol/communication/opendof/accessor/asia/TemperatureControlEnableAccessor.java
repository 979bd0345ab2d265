/*
 * Exposes the TEMPERATURE_CONTROL_ENABLE property of the AirConditionerLocalControlEnable
 * interface as a Boolean whose meaning is inverted in both directions. readOperation returns the
 * negation of the device value, and writeOperation sends the negation of the caller's value. A
 * value the caller writes therefore reads back unchanged. For example, write(true) stores false on
 * the device, and a later read returns true. Argument checks and the conversion of DOFException
 * happen in PropertyAccessor.read and write, which call these overrides.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.accessor.asia;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFConnector;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces.AirConditionerLocalControlEnable;

import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFProviderException;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.oal.value.DOFBoolean;

/**
 * AirConditionerLocalControlEnable インターフェースの温度調節有効プロパティーの 読み込み／書き込みを行います。
 */
public class TemperatureControlEnableAccessor extends PropertyAccessor {

    /**
     * コンストラクター
     */
    public TemperatureControlEnableAccessor() {
        // 各property情報を読み込む。
        // AirConditionerLocalControlEnable はSPFのOpenDOFインターフェースの機種種別(温度調節機能有効・無効切り替え用)
        super(new AirConditionerLocalControlEnable());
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
        // Fetches the property by its item ID from the interface given to super, waiting at most
        // timeout milliseconds.
        DOFResult<DOFValue> dofResult = connector.get(getOpenDOFInterface().getProperty(
            AirConditionerLocalControlEnable.Property.TEMPERATURE_CONTROL_ENABLE.getItemID()),
            timeout);
        // Thrown as RemoteControlException, so read passes it straight through as UNKNOWN instead
        // of mapping it like a DOFException.
        if (dofResult == null) {
            throw new RemoteControlException(ErrorCode.UNKNOWN, "'dofResult' cannot be null.");
        }

        // サーバから取得機器のエラーがないかを確認します。
        DOFValue dofValue = dofResult.get();
        // A result without a value is rejected before asBoolean is reached.
        if (dofValue == null) {
            throw new RemoteControlException(ErrorCode.UNKNOWN, "'dofValue' cannot be null.");
        }

        // 受け取ったプロパティ値を反転して設定する。
        // ダウンキャストエラーが発生する可能性あり
        Boolean retValue;
        // Inverts the device value: a device value of false gives true and a device value of true
        // gives false. writeOperation applies the same inversion, so the two stay consistent.
        if (!dofResult.asBoolean()) {
            retValue = true;
        } else {
            retValue = false;
        }
        // retClass must be Boolean.class; without assertions a different class makes the cast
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

        // Callers must pass a Boolean; otherwise the cast in the condition below throws
        // ClassCastException outside write's conversion.
        assert (value instanceof Boolean);
        // 値を反転して設定する
        DOFBoolean dofb;
        // Example: value Boolean.TRUE sends DOFBoolean(false), and value Boolean.FALSE sends
        // DOFBoolean(true), matching the inversion in readOperation.
        if (!(Boolean) value) {
            dofb = new DOFBoolean(true);
        } else {
            dofb = new DOFBoolean(false);
        }

        // 設定処理を行う。（成功すればサーバ側でのプロパティ値が変わる。）
        connector.set(getOpenDOFInterface().getProperty(
            AirConditionerLocalControlEnable.Property.TEMPERATURE_CONTROL_ENABLE.getItemID()),
            dofb, timeout);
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

        // The value only feeds this assertion; the mapping below depends on the exception alone.
        assert (value instanceof Boolean);
        // DOFProviderExceptionに付加された情報から、インターフェースの例外を取得する。
        DOFInterface.Exception exception = e.getInterfaceException();

        // CANNOT_BE_ENABLED is matched by its item ID on this interface. It and every other
        // provider exception end as PARAMETER_NOT_ACCEPTABLE with the provider's message, so only
        // the message tells them apart.
        if (exception.equals(getOpenDOFInterface().getException(
            AirConditionerLocalControlEnable.Exception.CANNOT_BE_ENABLED.getItemID()))) {

            // 失敗時の例外通知
            throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        } else {
            // その他のDOF拡張エラー

            // 失敗時の例外通知
            throw new RemoteControlException(ErrorCode.PARAMETER_NOT_ACCEPTABLE, e.getMessage());
        }
    }

}
