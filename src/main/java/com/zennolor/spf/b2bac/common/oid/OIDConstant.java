package com.zennolor.spf.b2bac.common.oid;

/**
 * <p>クラス名:OIDConstant</p>
 * <p>クラス概要: OID のコンスタント</p>
 *
 */
public class OIDConstant {
	/** OID区分：物理 */
	public static final String OID_KIND_PHYSICAL = "01";

	/** OID区分：論理 */
	public static final String OID_KIND_LOGICAL = "02";

	/** 物理OIDクラス：Mac */
	public static final String OID_CLASS_MAC_ADDRESS = "2";
}
