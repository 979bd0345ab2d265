package com.zennolor.spf.b2bac.common.util.validate;

/**
 * Character-class flags read by StringValidator; see there for priority among them.
 */
interface TypeValidateItemInterface {

	/**
	 * 半角文字のみ可
	 *
	 * @return
	 */
	boolean isHalf();

	/**
	 * 英数字のみ可
	 *
	 * @return
	 */
	boolean isAlphaNumber();

	/**
	 * 英字のみ可
	 *
	 * @return
	 */
	boolean isAlpha();

	/**
	 * 数字のみ可
	 *
	 * @return
	 */
	boolean isNumber();

	/**
	 * 英大文字のみ可
	 *
	 * @return
	 */
	boolean isAlphaUpper();

	/**
	 * 英小文字のみ可
	 *
	 * @return
	 */
	boolean isAlphaLower();

	/**
	 * 指定パターン不可
	 * 
	 * @return
	 */
	String getInhibitPattern();

	/**
	 * 指定パターン以外不可
	 * 
	 * @return
	 */
	String getAllowedPattern();
}
