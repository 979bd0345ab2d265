package com.zennolor.spf.b2bac.common.util.validate;

/**
 * The item supplies length limits for string values; a null limit skips that check.
 */
interface LengthValidateItemInterface {
	/**
	 * 固定長の値を取得します。
	 * @return		固定長。nullの場合はチェックをしない
	 */
	Integer getFixedLength();

	/**
	 * 最大長の値を取得します。
	 * @return		最大長。nullの場合はチェックを行わない。
	 */
	Integer getMaxLength();

	/**
	 * 最小長の値を取得します。
	 * @return		最小長。nullの場合はチェックを行わない。
	 */
	Integer getMinLength();
}
