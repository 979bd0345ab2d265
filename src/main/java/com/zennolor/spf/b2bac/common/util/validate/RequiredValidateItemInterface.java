package com.zennolor.spf.b2bac.common.util.validate;

/**
 * 項目必須の有無の検証をする定義です。
 */
interface RequiredValidateItemInterface {
	/**
	 * 項目が必須であるかを取得します。
	 * @return		項目が必須の場合、true
	 */
	boolean isRequired();
}
