package com.zennolor.spf.b2bac.remotecontrol;

/**
 * 本APIのAPI例外クラスです。
 *
 */
public class RemoteControlException extends Exception {

    /**
     * Fixed serial version keeps serialized instances of this exception compatible; change it only
     * when the serialized form must stop being readable.
     */
    private static final long serialVersionUID = 6864350133088333221L;

    /**
     * 例外のエラーコードを保持するEnum型です。<br>
     * エラーコードは以下があります。<br>
     * <p><b>ErrorCode:</b></p>
     * <li>{@link ErrorCode#UNKNOWN UNKNOWN}</li>
     * <li>{@link ErrorCode#CONNECTION_FAILED CONNECTION_FAILED}</li>
     * <li>{@link ErrorCode#TRANSPORT_FAILED TRANSPORT_FAILED}</li>
     * <li>{@link ErrorCode#PARAMETER_NOT_ACCEPTABLE PARAMETER_NOT_ACCEPTABLE}</li>
     * <li>{@link ErrorCode#NOT_OPEN NOT_OPEN}</li>
     * <li>{@link ErrorCode#NOT_FOUND NOT_FOUND}</li>
     * <li>{@link ErrorCode#NOT_SUPPORTED NOT_SUPPORTED}</li>
     * <li>{@link ErrorCode#REQUEST_TIMEOUT REQUEST_TIMEOUT}</li>
     * <li>{@link ErrorCode#CONFIGURATION_ERROR CONFIGURATION_ERROR}</li>
     *
     * @see ErrorCode#UNKNOWN UNKNOWN enum :
     *  すべての例外を総称する例外の種類を示すenum定数です。
     * @see ErrorCode#CONNECTION_FAILED CONNECTION_FAILED enum :
     *  通信接続エラーの種類を示すenum定数です。
     * @see ErrorCode#TRANSPORT_FAILED TRANSPORT_FAILED enum :
     *  通信伝送エラーの種類を示すenum定数です。
     * @see ErrorCode#PARAMETER_NOT_ACCEPTABLE PARAMETER_NOT_ACCEPTABLE enum :
     *  間違ったパラメータを使用した時のエラーの種類を示すenum定数です。
     * @see ErrorCode#NOT_OPEN NOT_OPEN enum :
     *  openメソッドを実行していない場合に発生する例外の種類を示すenum定数です。
     * @see ErrorCode#NOT_FOUND NOT_FOUND enum :
     *  ロジカルデバイスが未検出の場合に発生する例外の種類を示すenum定数です。
     * @see ErrorCode#NOT_SUPPORTED NOT_SUPPORTED enum :
     *  展開対象不可のデータを指定した場合に発生する例外の種類を示すenum定数です。
     * @see ErrorCode#REQUEST_TIMEOUT REQUEST_TIMEOUT enum :
     *  通信伝送のリクエストがタイムアウトした時に発生する例外の種類を示すenum定数です。
     * @see ErrorCode#CONFIGURATION_ERROR CONFIGURATION_ERROR enum :
     *  設定のエラーの種類を示すenum定数です。
     *
     */
    public enum ErrorCode {
        /**
         * 例外の種類が不明である事を示すEnum型です。<br>
         *
         */
        UNKNOWN,

        /**
         * 通信接続エラーの種類を示すEnum型です。<br>
         *
         */
        CONNECTION_FAILED,

        /**
         * 通信伝送エラーの種類を示すEnum型です。<br>
         *
         */
        TRANSPORT_FAILED,

        /**
         * 間違ったパラメータを使用した時のエラーの種類を示すEnum型です。<br>
         *
         */
        PARAMETER_NOT_ACCEPTABLE,

        /**
         * openメソッドを実行していない時に発生する例外の種類を示すEnum型です。<br>
         *
         */
        NOT_OPEN,

        /**
         * ロジカルデバイスが未検出の時に発生する例外の種類を示すEnum型です。<br>
         *
         */
        NOT_FOUND,

        /**
         * 未対応データ指定時に発生する例外の種類を示すEnum型です。<br>
         *
         */
        NOT_SUPPORTED,

        /**
         * タイムアウト例外の種類を示すEnum型です。<br>
         *
         */
        REQUEST_TIMEOUT,

        /**
         * 設定ファイルの設定エラーの種類を示すEnum型です。<br>
         *
         */
        CONFIGURATION_ERROR
    }

    /**
     * Holds whichever code the constructor was given; the ErrorCode-taking constructors store it
     * as passed, so a null argument makes getErrorCode return null.
     */
    private ErrorCode errorCode;

    /**
     * エラーコードを指定せず、指定したメッセージを持つ新しい {@link RemoteControlException} を生成します。<br>
     * エラーコードは {@link ErrorCode#UNKNOWN UNKNOWN} のみが設定されます。<br>
     * @param message エラーの詳細説明メッセージ
     */
    public RemoteControlException(String message) {
        super(message);
        // A message-only exception always reports UNKNOWN, so callers that switch on the code
        // should treat UNKNOWN as "no specific cause".
        this.errorCode = ErrorCode.UNKNOWN;
    }

    /**
     * 指定したエラーコードを持つ新しい {@link RemoteControlException} を生成します。<br>
     * メッセージは "" のみが設定されます。<br>
     * @param errorCode この例外に関連づけるエラーコード
     */
    public RemoteControlException(ErrorCode errorCode) {
        // Passes an empty string rather than null, so getMessage never returns null for this
        // constructor.
        super("");
        this.errorCode = errorCode;
    }

    /**
     * 指定したエラーコードおよびメッセージを持つ新しい {@link RemoteControlException} を生成します。<br>
     * @param errorCode この例外に関連づけるエラーコード
     * @param message エラーの詳細説明メッセージ
     */
    public RemoteControlException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * この例外のエラーコードを取得します。<br>
     * @return エラーコード
     */
    public ErrorCode getErrorCode() {
        // Never replaced after construction; the code chosen by the thrower is the one every
        // catcher sees.
        return this.errorCode;
    }

}
