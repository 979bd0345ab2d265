/*
 * Defines the logging contract used by the API: an implementation has open and close steps that
 * may fail with any Exception, and a log method that receives Event records. Events can only be
 * made through Event.Builder. A caller creates a Builder with the six required fields, which also
 * stamps the current time. It may then chain setParameter, setValue and setErrorMessage before
 * calling build, which checks the required fields and copies everything into a new Event.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

import java.util.Date;

/**
 * 本APIで使用されるロガーのインタフェースです。<br>
 *
 */
public interface Logger {

    /**
     * ロガーが開きます。<br>
     * @throws Exception ロガーを開くことができなかった場合
     */
    public void open() throws Exception;

    /**
     * ロガーを閉じます。<br>
     * @throws Exception ロガーを閉じることができなかった場合
     */
    public void close() throws Exception;

    /**
     * ロガーにログを追加します。<br>
     * @param event イベントのログ情報
     */
    public void log(Event event);

    /**
     * イベント情報
     *
     */
    public static final class Event {

        /**
         * アクションです。<br>
         *
         */
        public enum Action {
            GET,
            SET,
            OPEN,
            CLOSE
        }

        /**
         * 結果です。<br>
         *
         */
        public enum Result {
            SUCCESS,
            WARNING,
            FAILURE
        }

        /**
         * イベントのログ情報を生成するビルダークラスです。<br>
         *
         */
        public static class Builder {

            private Date timestamp;
            private String applicationID;
            private String logicalOID;
            private Action action;
            private Result result;
            private String className;
            private String methodName;
            /**
             * The three optional text fields start as empty strings, so an Event built without
             * calling their setters holds "" rather than null.
             */
            private String parameter = "";
            private String value = "";
            private String errorMessage = "";

            /**
             * コンストラクタです。<br>
             * @param applicationID アプリケーションID
             * @param logicalOID LogicalOID
             * @param action アクション
             * @param result 結果
             * @param className 呼び出しクラス
             * @param methodName 呼び出しメソッド
             */
            public Builder(String applicationID, String logicalOID, Action action, Result result, String className, String methodName) {
                // The timestamp is taken when the builder is created, not when build is called, so
                // every Event built from this builder carries the same Date instance.
                this.timestamp = new Date();
                this.applicationID = applicationID;
                this.logicalOID = logicalOID;
                this.action = action;
                this.result = result;
                this.className = className;
                this.methodName = methodName;
            }

            /**
             * GET/SET対象のパラメータ名をセットします。<br>
             * @param parameter GET/SET対象のパラメータ名
             * @return このオブジェクト
             */
            public Builder setParameter(String parameter) {
                // Null is stored as an empty string, so the matching Event getter never returns
                // null; setValue and setErrorMessage follow the same rule.
                if(parameter == null) {
                    this.parameter = "";
                }else {
                    this.parameter = parameter;
                }

                // Returning this lets the setters be chained, e.g. new
                // Builder(...).setParameter(p).setValue(v).build().
                return this;
            }

            /**
             * 値をセットします。<br>
             * @param value 値
             * @return このオブジェクト
             */
            public Builder setValue(String value) {
                if(value == null) {
                    this.value = "";
                }else {
                    this.value = value;
                }

                return this;
            }

            /**
             * エラーメッセージをセットします。<br>
             * @param errorMessage エラーメッセージ
             * @return このオブジェクト
             */
            public Builder setErrorMessage(String errorMessage) {
                if(errorMessage == null) {
                    this.errorMessage = "";
                }else {
                    this.errorMessage = errorMessage;
                }

                return this;
            }

            /**
             * イベントのログ情報を生成します。<br>
             * @return イベントのログ情報
             */
            public Event build() {

                // The checks run in field order and the first null found is reported, so a builder
                // with both applicationID and action null fails with the applicationID message.
                if(this.timestamp == null) {
                    throw new IllegalArgumentException("Parameter 'timestamp' cannot be null.");
                }

                if(this.applicationID == null) {
                    throw new IllegalArgumentException("Parameter 'applicationID' cannot be null.");
                }

                if(this.logicalOID == null) {
                    throw new IllegalArgumentException("Parameter 'logicalOID' cannot be null.");
                }

                if(this.action == null) {
                    throw new IllegalArgumentException("Parameter 'action' cannot be null.");
                }

                if(this.result == null) {
                    throw new IllegalArgumentException("Parameter 'result' cannot be null.");
                }

                if(this.className == null) {
                    throw new IllegalArgumentException("Parameter 'className' cannot be null.");
                }

                if(this.methodName == null) {
                    throw new IllegalArgumentException("Parameter 'methodName' cannot be null.");
                }

                // Only build calls the private Event constructor, so every Event has passed these
                // checks.
                return new Event(this);
            }
        }

        /**
         * Event fields have no setters; they are fixed once the private constructor copies them
         * from a Builder.
         */
        private Date timestamp;
        private String applicationID;
        private String logicalOID;
        private Action action;
        private Result result;
        private String className;
        private String methodName;
        private String parameter;
        private String value;
        private String errorMessage;

        /**
         * Values are copied at build time, so setter calls made later on the same builder do not
         * change an Event already built.
         */
        private Event(Builder builder) {
            this.timestamp = builder.timestamp;
            this.applicationID = builder.applicationID;
            this.logicalOID = builder.logicalOID;
            this.action = builder.action;
            this.result = builder.result;
            this.className = builder.className;
            this.methodName = builder.methodName;
            this.parameter = builder.parameter;
            this.value = builder.value;
            this.errorMessage = builder.errorMessage;
        }

        public Date getTimestamp() {
            return this.timestamp;
        }

        public String getApplicationID() {
            return this.applicationID;
        }

        public String getLogicalOID() {
            return this.logicalOID;
        }

        public Action getAction() {
            return this.action;
        }

        public Result getResult() {
            return this.result;
        }

        public String getClassName() {
            return this.className;
        }

        public String getMethodName() {
            return this.methodName;
        }

        /**
         * getParameter, getValue and getErrorMessage return "" when their setters were never
         * called or were given null.
         */
        public String getParameter() {
            return this.parameter;
        }

        public String getValue() {
            return this.value;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }
    }
}
