package com.zennolor.spf.b2bac.common.util.validate;

/**
 * 文字列型における桁数に対する検証の定義です。
 */
interface DigitValidateItemInterface {
	/**
	 * 整数部の桁数を取得します。
	 * @return		整数部の桁数
	 */
	Integer getIntegralDigit();

	/**
	 * 小数部の桁数を取得します。
	 * @return		小数部の桁数
	 */
	Integer getFractionalDigit();
}
