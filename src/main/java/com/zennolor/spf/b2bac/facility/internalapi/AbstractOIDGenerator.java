package com.zennolor.spf.b2bac.facility.internalapi;

import java.util.ArrayList;
import java.util.List;

/**
 * OID採番ファクトリクラスの抽象クラス
 *
 */
abstract class AbstractOIDGenerator {

	/**
	 * 採番済物理OID
	 */
	protected String numberedPhysicalOID = null;

	/**
	 * 採番済論理OID
	 */
	protected String numberedLogicalOID = null;

	/**
	 * 生成済物理OIDリスト
	 */
	protected List<String> generatedPhysicalOIDs = new ArrayList<>();

	/**
	 * 生成済論理OIDリスト
	 */
	protected List<String> generatedLogicalOIDs = new ArrayList<>();

	/**
	 * This is the address the subclasses embed in every OID they build.
	 */
	protected String physicalAddress;

	/**
	 * コンストラクタ
	 * @param physicalAddress 物理アドレス
	 */
	AbstractOIDGenerator(String physicalAddress) {
		this.physicalAddress = physicalAddress;
	}

	/**
	 * OID生成可否を取得する
	 * @return 生成可否 (true=生成可能)
	 */
	abstract boolean isGeneratable();

	/**
	 * 物理OIDを生成する
	 */
	abstract void generatePhysicalOID();

	/**
	 * 論理OIDを生成する
	 */
	abstract void generateLogicalOID();

	/**
	 * 採番済物理OIDを取得する
	 * @return 採番済物理OID
	 */
	String getNumberedPhysicalOID() {
		// This stays null until generatePhysicalOID has run.
		return this.numberedPhysicalOID;
	}

	/**
	 * 採番済論理OIDを取得する
	 * @return 採番済論理OID
	 */
	String getNumberedLogicalOID() {
		// This stays null until generateLogicalOID has run.
		return this.numberedLogicalOID;
	}

	/**
	 * 生成済物理OIDを取得する
	 * @param requestNo リクエストNo
	 * @return 生成済物理OID
	 */
	String getGeneratedPhysicalOID(int requestNo) {
		// requestNo is a zero-based position in the latest generated list. An index outside that
		// range throws IndexOutOfBoundsException.
		return this.generatedPhysicalOIDs.get(requestNo);
	}

	/**
	 * 生成済物理OIDリストを取得する
	 * @return 生成済物理OIDリスト
	 */
	List<String> getGeneratedPhysicalOIDs() {
		// This returns the live list, not a copy, so changes made by the caller affect this
		// generator.
		return this.generatedPhysicalOIDs;
	}

	/**
	 * 生成済論理OIDを取得する
	 * @param requestNo リクエストNo
	 * @return 生成済論理OID
	 */
	String getGeneratedLogicalOID(int requestNo) {
		// requestNo is zero-based, and an index out of range throws IndexOutOfBoundsException.
		return this.generatedLogicalOIDs.get(requestNo);
	}

	/**
	 * 生成済論理OIDリストを取得する
	 * @return 生成済論理OIDリスト
	 */
	List<String> getGeneratedLogicalOIDs() {
		// This returns the live list, not a copy.
		return this.generatedLogicalOIDs;
	}

}
