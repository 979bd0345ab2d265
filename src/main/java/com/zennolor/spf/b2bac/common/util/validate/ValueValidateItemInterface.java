package com.zennolor.spf.b2bac.common.util.validate;

/**
 * Bounds must be Integer, Long or Double, or null for no bound; the type chooses the parse used.
 */
interface ValueValidateItemInterface {

	/**
	 * 最大値
	 *
	 * @return
	 */
	Object getMaxValue();

	/**
	 * 最小値
	 *
	 * @return
	 */
	Object getMinValue();
}
