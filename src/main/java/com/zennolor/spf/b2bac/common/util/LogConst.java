/*
 * SLF4J templates marking the start and end of a process; each {} takes one argument.
 */
package com.zennolor.spf.b2bac.common.util;

public class LogConst {
	// ログ出力の内容に関する共通定数
	public static final String	LOG_PROCESS_START				= "START {}";
	public static final String	LOG_PROCESS_END					= "END {}";
}
