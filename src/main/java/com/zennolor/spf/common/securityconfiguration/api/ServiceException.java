/*
 * A checked exception carrying an ErrorCode that names the failing stage. Wrapping another
 * exception copies its message and stack trace but does not set it as the cause, so callers read
 * getErrorCode and getMessage.
 */
package com.zennolor.spf.common.securityconfiguration.api;

public class ServiceException extends Exception {
	// 例外分類定義
	private ErrorCode errorCode;

	public static enum ErrorCode {
		ILLEGAL_PARAMETER // 異常パラメータ

		, RDB_FAULT // ＲＤＢアクセス障害

		, CASSANDRA_FAULT // Cassandraアクセス障害

		, OTHRERS // Other
	}

	protected ServiceException(final ErrorCode code) {
		super("");
		errorCode = code;
	}

	protected ServiceException(final ErrorCode code, final String msg) {
		super(msg);
		errorCode = code;
	}

	protected ServiceException(final ErrorCode code, final Exception e) {
		super(e.getMessage());
		errorCode = code;
		setStackTrace(e.getStackTrace());
	}
	/**
	 * エラーコードへアクセスする
	 *
	 * @return エラーコード
	 */
	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
