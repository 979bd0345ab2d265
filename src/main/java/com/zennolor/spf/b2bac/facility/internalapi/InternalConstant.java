/*
 * Holds the enum of modes for generating physical, logical or both OIDs.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

/**
 * 独自の定数を格納するクラス
 *
 */
public class InternalConstant {

	/** OID生成モード */
	public enum OIDGenerateMode {
		Physical, Logical, Both
	}

}
