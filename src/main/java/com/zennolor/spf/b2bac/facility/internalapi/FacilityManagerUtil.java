/*
 * Static helpers for the facility internal API; the class cannot be instantiated. Most methods
 * validate an argument first: a null date, or a null or empty list or map, is logged and rejected.
 * The fields inside each entry are then checked with StringValidator against a per-field rule. Any
 * validator failure is rethrown as a FacilityException with code ILLEGAL_ARGMENT that keeps the
 * original message and cause. The class also holds a physical/logical OID pair type, a helper that
 * truncates a Date to whole seconds, and a mapping from link address to connection type.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.IDUDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.ODUDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.PMDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.topology.RemoteControllerSystemTopology;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * (内部API)施設情報を管理するクラスです。<br>
 *
 */
public final class FacilityManagerUtil {

	/**
	 * ロガー
	 */
	protected static final Logger log = LoggerFactory.getLogger(FacilityManager.class);

	/**
	 * 物理OID、論理OID文字列ペアのサービスクラスです。
	 */
	protected static class OIDPair {

		/**
		 * 物理OID
		 */
		public String physicalOID = null;

		/**
		 * 論理OID
		 */
		public String logicalOID = null;

		/**
		 * デフォルトコンストラクター
		 */
		public OIDPair() {
		}

		/**
		 * 明示的引数を持つコンストラクター
		 *
		 * @param physicalOID 物理OID
		 * @param logicalOID 論理OID
		 */
		public OIDPair(String physicalOID, String logicalOID) {
			this.physicalOID = physicalOID;
			this.logicalOID = logicalOID;
		}

		/**
		 * 物理OID、論理OID文字列ペアを2要素のString型配列に変換する
		 *
		 * @return 物理OID、論理OID
		 */
		public String[] toArray() {
			// The order is fixed: index 0 holds the physical OID and index 1 the logical OID.
			// Either may be null, since the default constructor leaves both unset.
			String[] resultArray = new String[2];
			resultArray[0] = this.physicalOID;
			resultArray[1] = this.logicalOID;
			return resultArray;
		}
	}

	/**
	 * コンストラクタ
	 */
	private FacilityManagerUtil() {
	}

	/**
	 * 論理OIDと日付のバリデートを実行する
	 *
	 * @param logicalOIDOfCA 論理OID
	 * @param operationIDByDate 作業日
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validateLogicalOIDAndDate(String logicalOIDOfCA, Date operationIDByDate) throws FacilityException {
		// The date is checked before the OID, so a call with both a null date and a bad OID
		// reports only the date. The message key gets the parameter name as its single argument.
		if (operationIDByDate == null) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "operationIDByDate" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		// Any exception from the validator becomes an ILLEGAL_ARGMENT FacilityException that keeps
		// the original message and cause. Unlike the null-date branch, nothing is logged here.
		try {
			StringValidator.validate(logicalOIDOfCA, "logicalOIDOfCA", ValidateItem.CONTROLLER_ID);
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * 物理OIDと日付のバリデートを実行する
	 *
	 * @param physicalOIDOfDevice 物理OID
	 * @param operationIDByDate 作業日
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validatePhysicalOIDAndDate(String physicalOIDOfDevice, Date operationIDByDate) throws FacilityException {
		// This uses the same order and error handling as the logical variant, but checks the
		// string against the PHYSICAL_OID rule instead of CONTROLLER_ID.
		if (operationIDByDate == null) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "operationIDByDate" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			StringValidator.validate(physicalOIDOfDevice, "physicalOIDOfDevice", ValidateItem.PHYSICAL_OID);
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * IDUへのRC系統接続構成Mapリストのバリデートを実行する
	 *
	 * @param deviceConnectionMapList RC系統接続構成
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validateIduDeviceMapList(List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		// A null list and an empty list are both rejected, because CollectionUtils.isEmpty is true
		// for either.
		if (CollectionUtils.isEmpty(deviceConnectionMapList)) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "deviceConnectionMapList" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			// Fields are looked up by each column's data number. Validation stops at the first
			// failing field, so later entries are never checked. A null element in the list throws
			// on get and is wrapped the same way.
			for (Map<String, String> e : deviceConnectionMapList) {
				StringValidator.validate(e.get(IDUDeviceConnection.LINK_ADDRESS.getDataNo()), "link address", ValidateItem.T2_LINK_ADDRESS);
				StringValidator.validate(e.get(IDUDeviceConnection.REFRIGERANT_CIRCUIT_ID.getDataNo()), "refrigerant circuit id", ValidateItem.T3_REFRIGERANT_CIRCUIT_ID);
				StringValidator.validate(e.get(IDUDeviceConnection.INDOOR_UNIT_ADDRESS_IN_LINK.getDataNo()), "indoor unit address in link", ValidateItem.T5_INDOOR_UNIT_ADDRESS_IN_LINK);
				// Four fields are checked for each IDU entry; a key missing from a map is passed
				// to the validator as null.
				StringValidator.validate(e.get(IDUDeviceConnection.CENTRAL_CONTROL_ADDRESS.getDataNo()), "central control address", ValidateItem.T11_CENTRAL_CONTROL_ADDRESS);
			}
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * ODUへのRC系統接続構成Mapリストのバリデートを実行する
	 *
	 * @param deviceConnectionMapList RC系統接続構成
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validateOduDeviceMapList(List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		if (CollectionUtils.isEmpty(deviceConnectionMapList)) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "deviceConnectionMapList" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			for (Map<String, String> e : deviceConnectionMapList) {
				// ODU entries are checked for the outdoor unit id within the refrigerant circuit
				// group, where IDU entries are checked for the indoor unit and central control
				// addresses.
				StringValidator.validate(e.get(ODUDeviceConnection.LINK_ADDRESS.getDataNo()), "link address", ValidateItem.T2_LINK_ADDRESS);
				StringValidator.validate(e.get(ODUDeviceConnection.REFRIGERANT_CIRCUIT_ID.getDataNo()), "refrigerant circuit id", ValidateItem.T3_REFRIGERANT_CIRCUIT_ID);
				StringValidator.validate(e.get(ODUDeviceConnection.OUTDOOR_UNIT_ID_IN_REFRIGERANT_CIRCUIT_GROUP.getDataNo()), "outdoor unitid in refrigerant circuit group", ValidateItem.T4_OUTDOOR_UNIT_ID_IN_REFRIGERANT_CIRCUIT_GROUP);
			}
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * PMへのRC系統接続構成Mapリストのバリデートを実行する
	 *
	 * @param deviceConnectionMapList RC系統接続構成
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validatePmDeviceMapList(List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		if (CollectionUtils.isEmpty(deviceConnectionMapList)) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "deviceConnectionMapList" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			for (Map<String, String> e : deviceConnectionMapList) {
				// PM entries are checked only for the communication adapter address and the port
				// number.
				StringValidator.validate(e.get(PMDeviceConnection.COMMUNICATION_ADAPTER_ADDRESS.getDataNo()), "communication adapter address", ValidateItem.T12_COMMUNICATION_ADAPTER_ADDRESS);
				StringValidator.validate(e.get(PMDeviceConnection.PORT_NO.getDataNo()), "port no", ValidateItem.T13_PORT_NO);
			}
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * リモコン系統用トポロジーMapリストのバリデートを実行する
	 *
	 * @param topologyMapList リモコン系統用トポロジー
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validateRegistTopologyForRemoteControllerSystem(List<Map<String, String>> topologyMapList) throws FacilityException {
		if (CollectionUtils.isEmpty(topologyMapList)) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "topologyMapList" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			for (Map<String, String> e : topologyMapList) {
				// Topology keys are the enum constants' toString values, not data numbers as in
				// the device connection maps. The id is validated for every entry.
				StringValidator.validate(e.get(RemoteControllerSystemTopology.ID.toString()), "id", ValidateItem.FACILITY_ID);

				String optionalId = e.get(RemoteControllerSystemTopology.OPTIONAL_ID.toString());

				// The optional id is validated only when it is present: a null or empty value is
				// skipped, and any non-empty value must pass the LOGICAL_OID rule.
				if (StringUtils.isNotEmpty(optionalId)) {
					StringValidator.validate(optionalId, "optional id", ValidateItem.LOGICAL_OID);
				}
			}
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * 詳細属性Mapのバリデートを実行する
	 *
	 * @param detailAttributeMap 詳細属性
	 * @throws FacilityException 引数の検証に失敗した場合
	 */
	protected static void validateRegistDetailAttribute(Map<String, String> detailAttributeMap) throws FacilityException {
		// A null or empty map is rejected before any entry is checked.
		if (MapUtils.isEmpty(detailAttributeMap)) {
			String errorMessage = MessageManager.getMessage("COMSYS004201", new String[] { "detailAttributeMap" });
			log.error(errorMessage);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, errorMessage);
		}

		try {
			// A lambda cannot throw checked exceptions, so anything validate throws here is
			// unchecked and escapes forEach to the catch below. Iteration stops at the first bad
			// key or value, in the map's own iteration order.
			detailAttributeMap.forEach((id, value) -> {
				StringValidator.validate(id, "property id", ValidateItem.PROPERTY_ID);
				StringValidator.validate(value, "setting value", ValidateItem.SETTING_VALUE);
			});

		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * Dateオブジェクトからミリ秒を落とした後のDateオブジェクトを取得する
	 * @param target ターゲット日時
	 * @return ミリ秒落とし後のオブジェクト
	 */
	protected static Date dropMillSec(Date target) {
		// Example: 10:15:30.789 becomes 10:15:30.000. All other calendar fields are left as they
		// are, and a new Date is returned.
		Calendar cal = DateUtils.toCalendar(target);
		cal.set(Calendar.MILLISECOND, 0);
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * リンクアドレスを指定して系統の接続種別を取得する
	 * @param linkAddress リンクアドレス
	 * @return 系統の接続種別
	 */
	protected static String getConnectType(String linkAddress) {
		// The link addresses "0" and "1" map to connection type "0", and any other string, such as
		// "2", maps to "1". The comparison is exact, so "00" also gives "1", and a null address
		// makes the switch throw NullPointerException.
		switch (linkAddress) {
		case "0":
		case "1":
			return "0";
		default:
			return "1";
		}
	}

}
