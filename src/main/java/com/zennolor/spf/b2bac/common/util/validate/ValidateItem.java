/*
 * Holds a catalog of shared validation rules. Each nested class overrides only the getters its
 * field needs and leaves every other check to its abstract parent. A public static final constant
 * holds one instance of each class. StringValidator.validate takes these as its item argument:
 * Required and NotRequired extend AbstractObjectValidateItem and fit the list overload's baseItem,
 * while the string rules fit its single-value form or elementItem. The nested classes declare no
 * fields, so one instance per constant can serve every caller. Some constants reuse another
 * constant's class and so share its rules exactly.
 */
package com.zennolor.spf.b2bac.common.util.validate;

public class ValidateItem {

	// 必須
	public static final Required REQUIRED = new Required();
	// 必須
	public static class Required extends AbstractObjectValidateItem {
		/**
		 * Used as baseItem, this makes a null or empty list throw COMSYS004201.
		 */
		public boolean isRequired() {
			return true;
		}
	}

	// 任意
	public static final NotRequired NOT_REQUIRED = new NotRequired();
	// 任意
	public static class NotRequired extends AbstractObjectValidateItem {
		/**
		 * A null or empty list is accepted; elements that are present are still checked one by
		 * one.
		 */
		public boolean isRequired() {
			return false;
		}
	}

	// 実行日時
	public static final ExecuteDate EXECUTE_DATE = new ExecuteDate();
	// 実行日時
	public static class ExecuteDate extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		/**
		 * With isDateTime set, StringValidator accepts values like "2021/02/03 10:20:30" or
		 * "2021-2-3 1:2:3". Because isRequired is true, it rejects a blank value.
		 */
		public boolean isDateTime() {
			return true;
		}
	}

	// ユーザーID
	public static final UserId USER_ID = new UserId();
	// ユーザーID
	public static class UserId extends AbstractStringValidateItem {
		/**
		 * A present user ID must be printable ASCII of at most 32 characters; a 33-character ID
		 * fails with COMSYS004214.
		 */
		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 32;
		}
	}

	public static final CustomerId CUSTOMER_ID = new CustomerId();
	// 事業所固有ID
	public static class CustomerId extends AbstractStringValidateItem {
		/**
		 * Same shape as SiteId below: required, printable ASCII, at most 64 characters.
		 */
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 64;
		}
	}

	public static final SiteId SITE_ID = new SiteId();
	// サイトID
	public static class SiteId extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 64;
		}
	}


	/**
	 * LogicalOID is the class behind LOGICAL_OID, FACILITY_ID and INDOOR_UNIT_ID, and MeterId
	 * extends it. Changing a bound here therefore changes all four.
	 */
	public static final LogicalOID LOGICAL_OID = new LogicalOID();
	// 論理ID
	public static class LogicalOID extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	// 施設ID
	public static final LogicalOID FACILITY_ID = new LogicalOID();

	// 室内機ID
	public static final LogicalOID INDOOR_UNIT_ID = new LogicalOID();

	// メーターID
	public static final MeterId METER_ID = new MeterId();
	// メーターID（任意）
	public static class MeterId extends LogicalOID {
		/**
		 * Only the required flag changes; the printable-ASCII rule and the 128-character limit
		 * come from LogicalOID.
		 */
		public boolean isRequired() {
			return false;
		}
	}

	public static final PhysicalOID PHYSICAL_OID = new PhysicalOID();
	// 物理OID
	public static class PhysicalOID extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	/**
	 * Uses exactly the PhysicalOID rules: required, printable ASCII, at most 128 characters.
	 */
	public static final PhysicalOID CONTROLLER_ID = new PhysicalOID();

	public static final PropertyId PROPERTY_ID = new PropertyId();
	// プロパティID
	public static class PropertyId extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	public static final SettingValue SETTING_VALUE = new SettingValue();
	// 設定値
	public static class SettingValue extends AbstractStringValidateItem {

		/**
		 * Only the 128-character limit is set here; every other check is whatever
		 * AbstractStringValidateItem defines.
		 */
		public Integer getMaxLength() {
			return 128;
		}
	}

	public static final AggregateItemCode AGGREGATE_ITEM_CODE = new AggregateItemCode();
	// 集計項目コード
	public static class AggregateItemCode extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		/**
		 * Letters and digits only, up to 8 characters. "AB12" passes; "AB-12" fails with
		 * COMSYS004205 before length is checked.
		 */
		public boolean isAlphaNumber() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}
	}

	public static final OIDClass OID_CLASS = new OIDClass();
	// リソースクラス
	public static class OIDClass extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		/**
		 * Digits only, with no length bound, so "007" and a 20-digit string both pass; this is a
		 * character check, not a numeric range.
		 */
		public boolean isNumber() {
			return true;
		}
	}

	public static final PhysicalAddress PHYSICAL_ADDRESS = new PhysicalAddress();
	// 物理アドレス
	public static class PhysicalAddress extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	public static final PhysicalAddressForMacAddressOID PHYSICAL_ADDRESS_FOR_MAC_ADDRESS_OID = new PhysicalAddressForMacAddressOID();
	// 物理アドレス
	public static class PhysicalAddressForMacAddressOID extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			// Same rules as PhysicalAddress except for the 114-character limit.
			return 114;
		}
	}

	public static final RequiredOIDCount REQUIRED_OID_COUNT = new RequiredOIDCount();
	// 必要OID個数
	public static class RequiredOIDCount extends AbstractNumericValidateItem {
		public boolean isRequired() {
			return true;
		}

		/**
		 * The bounds are int literals boxed to Integer. When checked by
		 * StringValidator.validateValue they go through Integer.parseInt, so "0", "16777216" and
		 * "1.0" all fall outside.
		 */
		public Object getMaxValue() {
			return 16777215;
		}

		public Object getMinValue() {
			return 1;
		}
	}

	public static final AlarmCode ALARM_CODE = new AlarmCode();
	// アラームコード
	public static class AlarmCode extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public Integer getMaxLength() {
			return 64;
		}

		public boolean isHalf() {
			return true;
		}
	}

	public static final ModelId MODEL_ID = new ModelId();
	// モデルID
	public static class ModelId extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	public static final M2MAutheInfo1 M2M_AUTHE_INFO_1 = new M2MAutheInfo1();
	// M2M認証情報
	public static class M2MAutheInfo1 extends AbstractStringValidateItem {
		/**
		 * Required printable ASCII up to 512 characters; M2MAutheInfo2 below sets only the 512
		 * limit.
		 */
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 512;
		}
	}

	public static final M2MAutheInfo2 M2M_AUTHE_INFO_2 = new M2MAutheInfo2();
	// M2M認証情報
	public static class M2MAutheInfo2 extends AbstractStringValidateItem {
		public Integer getMaxLength() {
			return 512;
		}
	}

	public static final T2LinkAddress T2_LINK_ADDRESS = new T2LinkAddress();
	// Ｔ２：リンクアドレス
	public static class T2LinkAddress extends AbstractStringValidateItem {
		/**
		 * T2, T3 and T4 share one rule: required, printable ASCII, at most 8 characters. T5
		 * differs only in its 128 limit.
		 */
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}
	}

	public static final T3RefrigerantCircuitId T3_REFRIGERANT_CIRCUIT_ID = new T3RefrigerantCircuitId();
	// Ｔ３：冷媒回路ID
	public static class T3RefrigerantCircuitId extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}
	}

	public static final T4OutdoorUnitIdInRefrigerantCircuitGroup T4_OUTDOOR_UNIT_ID_IN_REFRIGERANT_CIRCUIT_GROUP = new T4OutdoorUnitIdInRefrigerantCircuitGroup();
	// Ｔ４：冷媒回路グループ内の室外機ID
	public static class T4OutdoorUnitIdInRefrigerantCircuitGroup extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}
	}

	public static final T5IndoorUnitAddressInLink T5_INDOOR_UNIT_ADDRESS_IN_LINK = new T5IndoorUnitAddressInLink();
	// Ｔ５：リンク内の室内機アドレス
	public static class T5IndoorUnitAddressInLink extends AbstractStringValidateItem {
		public boolean isRequired() {
			return true;
		}

		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 128;
		}
	}

	public static final T11CentralControlAddress T11_CENTRAL_CONTROL_ADDRESS = new T11CentralControlAddress();
	// T11:集中コントローラアドレス
	public static class T11CentralControlAddress extends AbstractStringValidateItem {
		/**
		 * Unlike T12 and T13, this class does not override isRequired, so required-ness comes from
		 * the parent.
		 */
		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}
	}

	public static final T12CommunicationAdapterAddress T12_COMMUNICATION_ADAPTER_ADDRESS = new T12CommunicationAdapterAddress();
	// T12:通信アダプタアドレス
	public static class T12CommunicationAdapterAddress extends AbstractStringValidateItem {
		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}

		public boolean isRequired() {
			return true;
		}
	}

	public static final T13PortNo T13_PORT_NO = new T13PortNo();
	// T13:ポートNo
	public static class T13PortNo extends AbstractStringValidateItem {
		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			return 8;
		}

		public boolean isRequired() {
			return true;
		}
	}

	public static final DistributionGroupId DISTRIBUTION_GROUP_ID = new DistributionGroupId();
	// 配信先グループID
	public static class DistributionGroupId extends AbstractStringValidateItem {
		public boolean isHalf() {
			return true;
		}

		public Integer getMaxLength() {
			// Required printable ASCII of at most 10 characters; an 11-character group ID fails
			// with COMSYS004214.
			return 10;
		}

		public boolean isRequired() {
			return true;
		}
	}
}
