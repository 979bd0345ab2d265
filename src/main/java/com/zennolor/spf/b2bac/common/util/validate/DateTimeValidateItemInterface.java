package com.zennolor.spf.b2bac.common.util.validate;

/**
 * 項目の日時に対する検証の定義です。
 */
interface DateTimeValidateItemInterface {
	/**
	 * 文字列の場合、日時妥当性を行うか判定します。
	 * @return		チェックを行う場合、true
	 */
	boolean isDateTime();

	/**
	 * 文字列の場合、日付妥当性を行うか判定します。
	 * @return		チェックを行う場合、true
	 */
	boolean isDate();

	/**
	 * 文字列の場合、時刻妥当性を行うか判定します。
	 * @return		チェックを行う場合、true
	 */
	boolean isTime();
}
