package com.zennolor.spf.b2bac.common.dbaccess.checker;

/**
 * The result of a master data check: isOK, or the message telling why not.
 */
public class DBCheckResult {
	public boolean isOK;
	public String message;

	DBCheckResult(boolean isOK, String message) {
		this.isOK = isOK;
		// The message is dropped on success, so an OK result always has a null message.
		this.message = isOK ? null : message;
	}
}
