/*
 * Checked exception for data aggregation failures that can carry an ErrorCode alongside the usual
 * message and cause.
 */
package com.zennolor.spf.b2bac.dataaggregation;

public class DataAggregationException extends Exception {
    private static final long serialVersionUID = 6566541297485825682L;

    public static enum ErrorCode {
        UNKNOWN,
        ILLEGAL_ARGMENT,
        INVALID_MASTER_DATA,
    }

    /**
     * Stays null when the exception is built with the message-only constructor, so getErrorCode
     * can return null.
     */
    private ErrorCode errorCode;

    /**
     * @return errorCode
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public DataAggregationException(final ErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public DataAggregationException(final String msg) {
        super(msg);
    }

    public DataAggregationException(final ErrorCode errorCode, final String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    /**
     * Keeps the underlying exception as the cause for stack traces while also tagging it with an
     * error code.
     */
    public DataAggregationException(final ErrorCode errorCode, final String msg, final Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

}
