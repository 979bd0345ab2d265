/*
 * Builds physical and logical OID strings based on a MAC address from a run of consecutive object
 * indexes. The constructor fixes the upper-cased MAC, the start index and the count. isGeneratable
 * checks that the run stays within the 24-bit index limit; the generate methods do not check this
 * themselves. Both generate methods share and advance the same index counter, so calling
 * generatePhysicalOID and then generateLogicalOID gives the logical OIDs the indexes that follow
 * the physical ones.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import com.zennolor.spf.b2bac.common.oid.OIDConstant;

import java.util.ArrayList;

/**
 * OID採番ファクトリクラスMACアドレス用実装
 *
 */
class MacAddressOIDGenerator extends AbstractOIDGenerator {

	/**
	 * OID object-index最大値
	 */
	private static final int OID_OBJECT_INDEX_MAX = 0xFFFFFF;

	/**
	 * OID object-indexの開始値
	 */
	private int startObjectIndex;

	/**
	 * OID object-indexの必要数
	 */
	private int requiredCount;

	/**
	 * コンストラクタ
	 *
	 * @param physicalAddress コンピューターシステムの物理アドレス(MACアドレス)
	 * @param startObjectIndex OID object-indexの開始値
	 * @param requiredCount OID object-indexの必要数
	 */
	MacAddressOIDGenerator(String physicalAddress, int startObjectIndex, int requiredCount) {
		// Upper-casing the MAC makes inputs that differ only in letter case produce the same OIDs.
		// A null address throws NullPointerException here.
		super(physicalAddress.toUpperCase());
		this.startObjectIndex = startObjectIndex;
		this.requiredCount = requiredCount;
	}

	/**
	 * OID生成可否を取得する
	 * @return 生成可否 (true=生成可能)
	 */
	@Override
	boolean isGeneratable() {
		// Example: start 0xFFFFFE with count 2 ends at 0xFFFFFF and is allowed, while count 3
		// would end at 0x1000000 and returns false.
		long lastObjectIndex = this.startObjectIndex + this.requiredCount - 1;
		return lastObjectIndex <= OID_OBJECT_INDEX_MAX;
	}

	/**
	 * 物理OIDを生成する
	 */
	@Override
	void generatePhysicalOID() {
		this.generatedPhysicalOIDs = new ArrayList<>(this.requiredCount);
		// The prefix up to the kind marker is built once and reused for every OID.
		StringBuilder objectIdBuilder = new StringBuilder(20);
		objectIdBuilder.append("[");
		objectIdBuilder.append(OIDConstant.OID_CLASS_MAC_ADDRESS);
		objectIdBuilder.append(":");
		objectIdBuilder.append("{");
		objectIdBuilder.append(this.physicalAddress);
		objectIdBuilder.append(OIDConstant.OID_KIND_PHYSICAL);
		// Each OID is the prefix, then the index as at least six upper-case hex digits, then "}]".
		// Start 10 with count 3 gives 00000A, 00000B and 00000C.
		for (int i = 0; i < this.requiredCount; i++) {
			StringBuilder oidBuilder = new StringBuilder(30);
			oidBuilder.append(objectIdBuilder.toString());
			oidBuilder.append(String.format("%06x", this.startObjectIndex).toUpperCase());
			oidBuilder.append("}]");
			this.generatedPhysicalOIDs.add(oidBuilder.toString());
			this.startObjectIndex++;
		}
		// Stores the last index used as a decimal string, "12" in that example. With count 0 the
		// list stays empty and this value is the start minus one.
		this.numberedPhysicalOID = String.valueOf(this.startObjectIndex - 1);
	}

	/**
	 * 論理OIDを生成する
	 */
	@Override
	void generateLogicalOID() {
		// Starts from the counter left by any earlier generatePhysicalOID call, and replaces any
		// previous logical list.
		this.generatedLogicalOIDs = new ArrayList<>(this.requiredCount);
		StringBuilder objectIdBuilder = new StringBuilder(20);
		objectIdBuilder.append("[");
		objectIdBuilder.append(OIDConstant.OID_CLASS_MAC_ADDRESS);
		objectIdBuilder.append(":");
		objectIdBuilder.append("{");
		objectIdBuilder.append(this.physicalAddress);
		// Only this kind marker differs from the physical prefix.
		objectIdBuilder.append(OIDConstant.OID_KIND_LOGICAL);
		for (int i = 0; i < this.requiredCount; i++) {
			StringBuilder oidBuilder = new StringBuilder(30);
			oidBuilder.append(objectIdBuilder.toString());
			oidBuilder.append(String.format("%06x", this.startObjectIndex).toUpperCase());
			oidBuilder.append("}]");
			this.generatedLogicalOIDs.add(oidBuilder.toString());
			this.startObjectIndex++;
		}
		this.numberedLogicalOID = String.valueOf(this.startObjectIndex - 1);
	}

}
