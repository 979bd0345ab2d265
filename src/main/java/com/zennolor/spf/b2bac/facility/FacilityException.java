/*
 * Checked exception that carries an optional ErrorCode alongside the usual message and cause,
 * which callers read through getErrorCode.
 */
package com.zennolor.spf.b2bac.facility;

public class FacilityException extends Exception {


    private static final long serialVersionUID = -4197503067302009646L;

    public static enum ErrorCode {
        UNKNOWN,
        ILLEGAL_ARGMENT,
        INVALID_MASTER_DATA
    }

    private ErrorCode errorCode;
    
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public FacilityException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Leaves errorCode null, so getErrorCode returns null rather than UNKNOWN for exceptions built
     * this way.
     */
    public FacilityException(String message) {
        super(message);
    }

    public FacilityException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FacilityException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
