/*
 * Wraps one indoor air-conditioner unit behind typed get and set calls, which it forwards to a
 * BaseAction communication object created from the action type in RemoteControlApiConfig. The
 * constructor only stores identifiers and picks a Logger. open() must succeed before any getter or
 * setter, because each of them first checks openFlag and throws NOT_OPEN otherwise. Every getter
 * and setter follows one path: pass a Parameter constant to getParameter or setParameter, then on
 * any exception write a FAILURE event and rethrow it, and otherwise write a SUCCESS event. Target
 * temperatures are checked against an inclusive range held in a nested helper; out-of-range values
 * are rejected on set but only logged as a WARNING on get. close() shuts the connection and then
 * the logger, and open() can be called again afterwards.
 */
package com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowPosition;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.AirFlowVolume;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.EnergySavingSettingMode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.parameter.OperationMode;
import com.zennolor.spf.b2bac.remotecontrol.common.Logger;
import com.zennolor.spf.b2bac.remotecontrol.common.Logger.Event;
import com.zennolor.spf.b2bac.remotecontrol.common.Parameter;
import com.zennolor.spf.b2bac.remotecontrol.common.RemoteControlApiConfig;
import com.zennolor.spf.b2bac.remotecontrol.communication.BaseAction;
import com.zennolor.spf.b2bac.remotecontrol.communication.BaseActionFactory;

import java.util.ServiceLoader;

/**
 * 室内機API.
 */
public class ACIndoorUnit {

    /** デフォルトタイムアウト値. */
    private static final int DEFAULT_TIMEOUT = 5000;

    /** 通信クラスのインスタンス. */
    private BaseAction baseAction;

    /** APIクライアントアプリケーションID（ログ用）. */
    private String applicationID;
    /** 室内機ID（ログ用）. */
    private String facilityID;

    /** 通信タイムアウト時間（ms） */
    private int timeout;

    /** API初期化フラグ. */
    private boolean openFlag = false;

    /** ログ出力クラス. */
    private Logger logger;

    /** コンフィグクラス. */
    private RemoteControlApiConfig apiConfig;

    /**
     * コンストラクタ.
     *
     * @param applicationID APIクライアントアプリケーションID（ログ用）
     * @param facilityID 室内機ID（ログ用）
     */
    public ACIndoorUnit(String applicationID, String facilityID) {
        // Delegates to the three-argument constructor with DEFAULT_TIMEOUT of 5000 ms, so the same
        // null and range checks apply to this form too.
        this(applicationID, facilityID, DEFAULT_TIMEOUT);
    }

    /**
     * コンストラクタ.
     *
     * @param applicationID APIクライアントアプリケーションID（ログ用）
     * @param facilityID 室内機ID（ログ用）
     * @param timeout 通信タイムアウト時間（ms）
     */
    public ACIndoorUnit(String applicationID, String facilityID, int timeout) {

        // 第1引数チェック
        if (applicationID == null) {
            // Only null is rejected here. Any other string, including an empty one, is stored and
            // later goes into every log Event. facilityID also goes to BaseAction.init when open()
            // first runs.
            throw new NullPointerException(
                    "Argument 'applicationID' cannot be null.");
        }

        // 第2引数チェック
        if (facilityID == null) {
            throw new NullPointerException(
                    "Argument 'facilityID' cannot be null.");
        }

        // 第3引数チェック
        if (timeout <= 0) {
            // Zero and negative timeouts are rejected. For example 0 throws here, while 1 is
            // accepted and later handed to BaseAction.init as the communication timeout in
            // milliseconds.
            throw new IllegalArgumentException(
                    "Argument 'timeout' is greater than 0.");
        }

        // No other method assigns these three fields, so a different unit or timeout needs a new
        // instance.
        this.applicationID = applicationID;
        this.facilityID = facilityID;
        this.timeout = timeout;

        // Logger
        ServiceLoader<Logger> loader = ServiceLoader.load(Logger.class);
        // ServiceLoader looks up Logger implementations registered on the classpath and the first
        // one found is used. If there is none, a do-nothing logger is put in place, so the log
        // helpers never need a null check on logger.
        if (loader.iterator().hasNext()) {
            // A fresh iterator is asked for the provider again. ServiceLoader caches the providers
            // it has loaded, so this returns the same first implementation that hasNext() found.
            this.logger = loader.iterator().next();
        } else {
            // Fallback logger: open, close and log all do nothing, so the logger steps in open()
            // and close() cannot fail and every event is dropped.
            this.logger = new Logger() {

                @Override
                public void open() throws Exception {
                }

                @Override
                public void close() throws Exception {
                }

                @Override
                public void log(Event event) {
                }
            };
        }
    }

    /**
     * Reports the flag that open() sets only after both the logger and the connection have opened,
     * and that close() clears. Every getter and setter checks it before talking to the unit.
     */
    public boolean isOpened() {
        return this.openFlag;
    }

    /**
     * 開始処理.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @throws RemoteControlException 開始処理中に失敗した場合に発生
     */
    public void open() throws RemoteControlException {

        // Calling open() on an object that is already open returns at once. The logger and
        // connection are not opened twice, and no second OPEN event is logged.
        if (isOpened()) {
            return;
        }

        // BaseAction is created and initialised only the first time. After close(), or after a
        // failed open(), a later open() reuses the same object and skips init, because
        // getActionType is not read again for this instance.
        if (this.baseAction == null) {

            // 設定値取得
            this.apiConfig = RemoteControlApiConfig.getInstance();

            // The factory maps the configured action type to a communication object. This class
            // only relies on its init, open, close, getParameter and setParameter methods.
            this.baseAction = BaseActionFactory.getInstance(this.apiConfig
                    .getActionType());
            // init receives the facility ID and the constructor's timeout, and it runs before the
            // first open() call on that BaseAction.
            this.baseAction.init(this.facilityID, this.timeout);
        }

        // Logger開始処理
        try {
            // The logger is opened before the connection so that the OPEN success event at the end
            // of this method, and every later event, goes to an open logger.
            this.logger.open();
        } catch (Exception e) {
            // Any exception from the logger, checked or not, becomes a CONNECTION_FAILED
            // RemoteControlException that carries only the original message. openFlag stays false,
            // so the object remains unopened.
            throw new RemoteControlException(ErrorCode.CONNECTION_FAILED,
                    e.getMessage());
        }

        // 通信開始処理
        try {
            // openFlag is still false at this point. If BaseAction throws a RemoteControlException
            // here, the logger is closed below and the caller receives that exception.
            this.baseAction.open();
        } catch (RemoteControlException e) {
            // The logger opened above is closed again, so a retried open does not leave it open.
            try {
                // Errors while closing the logger are ignored so they cannot replace the
                // connection error being reported.
                this.logger.close();
            } catch (Exception e2) {

            }
            // The exception from BaseAction is rethrown unchanged, so the caller sees its own
            // error code rather than a wrapped one.
            throw e;
        }

        // The flag is set only after both opens have succeeded. This is what lets the getters and
        // setters pass their NOT_OPEN check.
        this.openFlag = true;

        // ログ出力（成功）
        writeSuccessLog(Event.Action.OPEN, null, null);
    }

    /**
     * 終了処理.
     */
    public void close() {

        // Closing an object that is not open, including one whose open() failed, does nothing, so
        // close() can be called from cleanup code at any point.
        if (!isOpened()) {
            return;
        }

        // 通信終了処理
        this.baseAction.close();
        // The flag is cleared before the CLOSE event is logged and before the logger is closed.
        // The CLOSE event therefore still reaches an open logger, while any later getter or setter
        // already fails with NOT_OPEN.
        this.openFlag = false;

        // ログ出力（成功）
        writeSuccessLog(Event.Action.CLOSE, null, null);

        // Logger終了処理
        try {
            // Logger close errors are swallowed because the connection is already closed and
            // close() declares no exception. The object can be opened again with open().
            this.logger.close();
        } catch (Exception e) {

        }

    }

    /**
     * 運転/停止状態を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：ON、false：OFF
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getPower() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            // The check runs before any communication, so a call on an unopened object throws
            // NOT_OPEN without writing any log event.
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // The value comes back boxed and is unboxed on return. A null from getParameter would be
        // written as "null" in the success event and would then raise NullPointerException at the
        // return.
        Boolean retValue;
        try {
            // BaseAction is given the expected Java type so it can convert the POWER reading. As
            // the Javadoc states, true means running and false means stopped.
            retValue = this.baseAction.getParameter(Parameter.POWER,
                    Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET, Parameter.POWER.getParameterID(),
                    null, e.getMessage());
            // The failure event is written first, then the same exception is rethrown. The
            // compiler accepts rethrowing e, declared as Exception, because for an effectively
            // final catch parameter only the checked exceptions the try block can throw are
            // counted, and those fit the throws clause.
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET, Parameter.POWER.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 運転モードを取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return 運転モード
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public OperationMode getOperationMode() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        OperationMode retValue;
        try {
            // Unlike the boolean getters, an enum result is returned as it is. A null from
            // getParameter therefore reaches the caller and is logged as "null" rather than
            // raising an exception.
            retValue = this.baseAction.getParameter(Parameter.OPERATION_MODE,
                    OperationMode.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.OPERATION_MODE.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.OPERATION_MODE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 目標温度を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return 目標温度
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public float getTargetTemperature() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Float retValue;
        try {
            // The Float is unboxed when it is passed to validate after the try block. A null
            // result would raise NullPointerException there without a failure event.
            retValue = this.baseAction.getParameter(
                    Parameter.TARGET_TEMPERATURE, Float.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.TARGET_TEMPERATURE.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // 戻り値チェック
        if (!ValidateTargetTemperature.validate(retValue)) {

            // ログ出力（警告）
            writeWarningLog(
                    Event.Action.GET,
                    Parameter.TARGET_TEMPERATURE.getParameterID(),
                    String.valueOf(retValue),
                    "Range is invalid. Must be between "
                            + String.valueOf(ValidateTargetTemperature.MIN_VALUE)
                            + " and "
                            + String.valueOf(ValidateTargetTemperature.MAX_VALUE)
                            + ".");
        } else {

            // ログ出力（成功）
            writeSuccessLog(Event.Action.GET,
                    Parameter.TARGET_TEMPERATURE.getParameterID(),
                    String.valueOf(retValue));
        }

        // Out-of-range readings are not rejected: the value is returned either way, and only the
        // logged result differs. For example, 95.0 exceeds 92.5, so a WARNING event with the range
        // message is written and 95.0 is still returned, while 22.5 gives a SUCCESS event. A NaN
        // reading fails both comparisons and is also logged as a warning.
        return retValue;
    }

    /**
     * 風量を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return 風量
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public AirFlowVolume getAirFlowVolume() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        AirFlowVolume retValue;
        try {
            // The air flow volume enum is returned as BaseAction supplies it; no range or null
            // check is applied on this path.
            retValue = this.baseAction.getParameter(
                    Parameter.AIR_FLOW_VOLUME, AirFlowVolume.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.AIR_FLOW_VOLUME.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.AIR_FLOW_VOLUME.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 風向を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return 風向
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public AirFlowPosition getAirFlowPosition() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        AirFlowPosition retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.AIR_FLOW_POSITION, AirFlowPosition.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.AIR_FLOW_POSITION.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.AIR_FLOW_POSITION.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 運転/停止状態変更制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getPowerControlEnable() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            // The restriction flags are read like POWER, each under its own Parameter constant. As
            // the Javadoc states, true means the related change is allowed and false means it is
            // forbidden, and the same unboxing applies on return.
            retValue = this.baseAction.getParameter(
                    Parameter.POWER_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.POWER_CONTROL_ENABLE.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.POWER_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 運転モード変更制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getOperationModeControlEnable()
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.OPERATION_MODE_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.OPERATION_MODE_CONTROL_ENABLE.getParameterID(),
                    null, e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.OPERATION_MODE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 温度変更制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getTemperatureControlEnable()
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.TEMPERATURE_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.TEMPERATURE_CONTROL_ENABLE.getParameterID(),
                    null, e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.TEMPERATURE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 風量変更制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getAirFlowVolumeControlEnable()
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE.getParameterID(),
                    null, e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 風向変更制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getAirFlowDirectionControlEnable()
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(
                    Event.Action.GET,
                    Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getParameterID(),
                    null, e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * ECOモード運転制限を取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return true：許可、false：禁止
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public boolean getEcoModeControlEnable() throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        Boolean retValue;
        try {
            retValue = this.baseAction.getParameter(
                    Parameter.ECO_MODE_CONTROL_ENABLE, Boolean.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.ECO_MODE_CONTROL_ENABLE.getParameterID(), null,
                    e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.ECO_MODE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 節電設定モードを取得.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @return 節電設定モード
     * @throws RemoteControlException 状態取得中に失敗した場合に発生
     */
    public EnergySavingSettingMode getEnergySavingSettingMode()
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        EnergySavingSettingMode retValue;
        try {
            // The energy saving mode is read as an enum in the same way as the operation mode, so
            // null is passed through to the caller.
            retValue = this.baseAction.getParameter(
                    Parameter.ENERGY_SAVING_SETTING_MODE,
                    EnergySavingSettingMode.class);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.GET,
                    Parameter.ENERGY_SAVING_SETTING_MODE.getParameterID(),
                    null, e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.GET,
                Parameter.ENERGY_SAVING_SETTING_MODE.getParameterID(),
                String.valueOf(retValue));

        return retValue;
    }

    /**
     * 運転/停止状態を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param power 運転/停止状態
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setPower(boolean power) throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // The primitive is boxed with Boolean.valueOf before it is sent. Both the failure and
        // success events record the requested value as "true" or "false", not a value read back
        // from the unit.
        try {
            Boolean setValue = Boolean.valueOf(power);
            this.baseAction.setParameter(Parameter.POWER, setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET, Parameter.POWER.getParameterID(),
                    String.valueOf(power), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET, Parameter.POWER.getParameterID(),
                String.valueOf(power));
    }

    /**
     * 運転モードを変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param mode 運転モード
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setOperationMode(OperationMode mode)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // The null check sits inside the try block, so a null mode also produces a FAILURE event
        // with the value "null" before the NullPointerException is rethrown. BaseAction is never
        // called in that case.
        try {

            // 引数チェック
            if (mode == null) {
                throw new NullPointerException(
                        "Argument 'mode' cannot be null.");
            }

            this.baseAction.setParameter(Parameter.OPERATION_MODE, mode);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.OPERATION_MODE.getParameterID(),
                    String.valueOf(mode), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.OPERATION_MODE.getParameterID(), String.valueOf(mode));
    }

    /**
     * 目標温度を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param targetTemperature 目標温度
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setTargetTemperature(float targetTemperature)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // The range check is inside the try block, so a rejected value is logged as a FAILURE with
        // its text before the PARAMETER_NOT_ACCEPTABLE exception reaches the caller. For example,
        // -40.0 is below -35.0 and is rejected without any communication, while -35.0 and 92.5 are
        // accepted because the bounds are inclusive. NaN is rejected because both comparisons are
        // false.
        try {

            // 引数チェック
            if (!ValidateTargetTemperature.validate(targetTemperature)) {
                throw new RemoteControlException(
                        ErrorCode.PARAMETER_NOT_ACCEPTABLE,
                        "Argument 'targetTemperature' must be between "
                                + String.valueOf(ValidateTargetTemperature.MIN_VALUE)
                                + " and "
                                + String.valueOf(ValidateTargetTemperature.MAX_VALUE)
                                + ".");
            }

            // The float is boxed and sent unchanged; no rounding to a temperature step is done
            // here.
            Float setValue = Float.valueOf(targetTemperature);

            this.baseAction.setParameter(Parameter.TARGET_TEMPERATURE, setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.TARGET_TEMPERATURE.getParameterID(),
                    String.valueOf(targetTemperature), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.TARGET_TEMPERATURE.getParameterID(),
                String.valueOf(targetTemperature));
    }

    /**
     * 風量を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param volume 風量
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setAirFlowVolume(AirFlowVolume volume)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // As in setOperationMode, a null volume is reported through the failure log and then
        // rethrown as NullPointerException. That exception is unchecked, so it is not covered by
        // the throws clause.
        try {

            // 引数チェック
            if (volume == null) {
                throw new NullPointerException(
                        "Argument 'volume' cannot be null.");
            }

            this.baseAction.setParameter(Parameter.AIR_FLOW_VOLUME, volume);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.AIR_FLOW_VOLUME.getParameterID(),
                    String.valueOf(volume), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.AIR_FLOW_VOLUME.getParameterID(),
                String.valueOf(volume));
    }

    /**
     * 風向を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param position 風向
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setAirFlowPosition(AirFlowPosition position)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {

            // 引数チェック
            if (position == null) {
                throw new NullPointerException(
                        "Argument 'position' cannot be null.");
            }

            // The position enum is sent as given, and its string form is what appears in the
            // success event.
            this.baseAction.setParameter(Parameter.AIR_FLOW_POSITION, position);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.AIR_FLOW_POSITION.getParameterID(),
                    String.valueOf(position), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.AIR_FLOW_POSITION.getParameterID(),
                String.valueOf(position));
    }

    /**
     * 運転/停止状態変更制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param powerControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setPowerControlEnable(boolean powerControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        // Each restriction setter works like setPower: it boxes the flag, sends it under its own
        // Parameter constant and logs the requested value. true allows and false forbids the
        // related change.
        try {
            Boolean setValue = Boolean.valueOf(powerControlEnable);
            this.baseAction.setParameter(Parameter.POWER_CONTROL_ENABLE,
                    setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.POWER_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(powerControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.POWER_CONTROL_ENABLE.getParameterID(),
                String.valueOf(powerControlEnable));
    }

    /**
     * 運転モード変更制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param operationModeControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setOperationModeControlEnable(boolean operationModeControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {
            Boolean setValue = Boolean.valueOf(operationModeControlEnable);
            this.baseAction.setParameter(
                    Parameter.OPERATION_MODE_CONTROL_ENABLE, setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.OPERATION_MODE_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(operationModeControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.OPERATION_MODE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(operationModeControlEnable));
    }

    /**
     * 温度変更制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param temperatureControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setTemperatureControlEnable(boolean temperatureControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {
            Boolean setValue = Boolean.valueOf(temperatureControlEnable);
            this.baseAction.setParameter(Parameter.TEMPERATURE_CONTROL_ENABLE,
                    setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.TEMPERATURE_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(temperatureControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.TEMPERATURE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(temperatureControlEnable));
    }

    /**
     * 風量変更制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param airFlowVolumeControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setAirFlowVolumeControlEnable(boolean airFlowVolumeControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {
            Boolean setValue = Boolean.valueOf(airFlowVolumeControlEnable);
            this.baseAction.setParameter(
                    Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE, setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(
                    Event.Action.SET,
                    Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(airFlowVolumeControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.AIR_FLOW_VOLUME_CONTROL_ENABLE.getParameterID(),
                String.valueOf(airFlowVolumeControlEnable));
    }

    /**
     * 風向変更制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param airFlowDirectionControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setAirFlowDirectionControlEnable(
            boolean airFlowDirectionControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {
            Boolean setValue = Boolean.valueOf(airFlowDirectionControlEnable);
            this.baseAction.setParameter(
                    Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE, setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(
                    Event.Action.SET,
                    Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(airFlowDirectionControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getParameterID(),
                String.valueOf(airFlowDirectionControlEnable));
    }

    /**
     * ECOモード運転制限を変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param ecoModeControlEnable true：許可、false：禁止
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setEcoModeControlEnable(boolean ecoModeControlEnable)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {
            Boolean setValue = Boolean.valueOf(ecoModeControlEnable);
            this.baseAction.setParameter(Parameter.ECO_MODE_CONTROL_ENABLE,
                    setValue);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.ECO_MODE_CONTROL_ENABLE.getParameterID(),
                    String.valueOf(ecoModeControlEnable), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.ECO_MODE_CONTROL_ENABLE.getParameterID(),
                String.valueOf(ecoModeControlEnable));
    }

    /**
     * 節電設定モードを変更.
     *
     * <p>
     * 処理中に失敗が発生した場合は{@link RemoteControlException}をスローします。
     * </p>
     *
     * @param mode 節電設定モード
     * @throws RemoteControlException 状態変更中に失敗した場合に発生
     */
    public void setEnergySavingSettingMode(EnergySavingSettingMode mode)
            throws RemoteControlException {

        // 未接続チェック
        if (!isOpened()) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN,
                    "Not connected yet.");
        }

        try {

            // 引数チェック
            if (mode == null) {
                throw new NullPointerException(
                        "Argument 'mode' cannot be null.");
            }

            // The energy saving mode follows the enum setter pattern. null is rejected inside the
            // try so it is logged as a failure, and the success event records the mode's string
            // form.
            this.baseAction.setParameter(
                    Parameter.ENERGY_SAVING_SETTING_MODE, mode);
        } catch (Exception e) {
            // ログ出力（失敗）
            writeFailureLog(Event.Action.SET,
                    Parameter.ENERGY_SAVING_SETTING_MODE.getParameterID(),
                    String.valueOf(mode), e.getMessage());
            throw e;
        }

        // ログ出力（成功）
        writeSuccessLog(Event.Action.SET,
                Parameter.ENERGY_SAVING_SETTING_MODE.getParameterID(),
                String.valueOf(mode));
    }

    /**
     * 成功時のログ出力.
     *
     * @param action 処理名
     * @param parameter パラメータ名
     * @param value 値
     */
    protected void writeSuccessLog(Event.Action action, String parameter,
            String value) {

        // Frame 0 is this helper and frame 1 is its direct caller, so the event records the public
        // method name, such as "getPower" or "open". This only holds while the helper is called
        // straight from that method; a wrapper in between would be logged instead.
        StackTraceElement element = new Throwable().getStackTrace()[1];

        // getClass() gives the runtime class, so a subclass that calls these protected helpers is
        // logged under its own simple name. parameter and value may be null, as they are in the
        // OPEN and CLOSE events.
        Event event = new Event.Builder(this.applicationID, this.facilityID,
                action, Event.Result.SUCCESS, getClass().getSimpleName(),
                element.getMethodName()).setParameter(parameter).setValue(value)
                .build();

        // The event goes to whichever Logger the constructor chose; with the fallback logger it is
        // discarded.
        this.logger.log(event);
    }

    /**
     * 警告時のログ出力.
     *
     * @param action 処理名
     * @param parameter パラメータ名
     * @param value 値
     * @param message メッセージ
     */
    protected void writeWarningLog(Event.Action action, String parameter,
            String value, String message) {

        // Uses the same caller lookup as the success log. Within this class, the WARNING result is
        // written only by getTargetTemperature for an out-of-range reading, and message then
        // carries the allowed range.
        StackTraceElement element = new Throwable().getStackTrace()[1];

        Event event = new Event.Builder(this.applicationID, this.facilityID,
                action, Event.Result.WARNING, getClass().getSimpleName(),
                element.getMethodName()).setParameter(parameter).setValue(value)
                .setErrorMessage(message).build();

        this.logger.log(event);
    }

    /**
     * 失敗時のログ出力.
     *
     * @param action 処理名
     * @param parameter パラメータ名
     * @param value 値
     * @param message メッセージ
     */
    protected void writeFailureLog(Event.Action action, String parameter,
            String value, String message) {

        // Called from inside each catch block, so frame 1 is still the API method. message is the
        // exception's getMessage(), which may be null.
        StackTraceElement element = new Throwable().getStackTrace()[1];

        Event event = new Event.Builder(this.applicationID, this.facilityID,
                action, Event.Result.FAILURE, getClass().getSimpleName(),
                element.getMethodName()).setParameter(parameter).setValue(value)
                .setErrorMessage(message).build();

        this.logger.log(event);
    }

    /**
     * TargetTemperature 検証処理.
     */
    private static final class ValidateTargetTemperature {

        /** 設定値の最小値. */
        public static final float MIN_VALUE = -35.0f;

        /** 設定値の最大値. */
        public static final float MAX_VALUE = +92.5f;

        /**
         * 検証処理.
         *
         * @param value 対象値
         * @return true:範囲内、false:範囲外
         */
        public static boolean validate(float value) {
            // Both bounds are inclusive: -35.0 and 92.5 pass, while -35.1 and 92.6 fail. NaN fails
            // because every comparison with NaN is false, so both the getter and the setter treat
            // it as out of range.
            return (MIN_VALUE <= value && value <= MAX_VALUE);
        }
    }
}
