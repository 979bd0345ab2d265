package com.zennolor.spf.b2bac.facility.api.parameter;

import java.util.Date;
import java.util.List;

/**
 * 設備構成の一括取得（最新・承認済み最新） API リザルト
 *
 */
public class GetFacilityStructureResult {
	
	/** コントローラ情報List */
	public List<Contoller> controllers;
	
	/**
	 * コントローラ情報の構造体
	 */
	public static class Contoller {
		
		/** コントローラーID */
		public String controllerId;
		
		/** モデルID */
		public String modelId;
		
		/** サービス提供状態 */
		public String serviceStatus;
		
		/** 設備構成 日時 */
		public Date structureDatetime;
		
		/** 設備構成 承認日時 */
		public Date structureApproveDatetime;
		
		/** 検針メータ情報 List */
		public List<Meter> meters;
		
		/** 屋外機情報 List */
		public List<OutdoorUnit> outdoorUnits;
		
		/** 屋内機情報 List  */
		public List<IndoorUnit> indoorUnits;
		
		/** 拡張information List */
		public List<Property> properties;
		
	}
	
	/**
	 * 検針メータ情報の構造体
	 */
	public static class Meter {
		
		/** 補機ID */
		public String facilityId;
		
		/** 接続種別 */
		public String connectionType;
		
		/** 接続アダプタ番号 */
		public String adapterNumber;
		
		/** 接続ポート番号 */
		public String portNumber;
		
		/** 拡張information List */
		public List<Property> properties;
		
	}
	
	/**
	 * 屋外機情報の構造体
	 */
	public static class OutdoorUnit {
		
		/** 補機ID */
		public String facilityId;
		
		/** 接続種別 */
		public String connectionType;

		/** 接続ユニット番号 */
		public String connectionNumber;
		
		/** 冷媒回路番号 */
		public String refrigCircuitNo;
		
		/** 冷媒回路グループ代表ODU ユニットID */
		public String refrigCircuitGroupOduId;
		
		/** 拡張information List */
		public List<Property> properties;
		
	}
	
	/**
	 * 屋内機情報の構造体
	 */
	public static class IndoorUnit {
        
		/** 補機ID */
		public String facilityId;
        
		/** 接続種別 */
		public String connectionType;
		
		/** 接続ユニット番号 */
		public String connectionNumber;
		
		/** 接続IDU アドレス */
		public String connectionIduAddress;
		
		/** 冷媒回路番号 */
		public String refrigCircuitNo;
		
		/** メインIDU 区分 */
		public Integer mainIduFlag;
		
		/** 所属メインIDU アドレス */
		public String mainIduAddress;
		
		/** 集中コントローラアドレス */
		public String centralControlAddress;
		
		/** 拡張information List */
		public List<Property> properties;
	}
	
	/**
	 * 拡張情報の構造体
	 */
	public static class Property {
        
		/** プロパティID */
		public String propertyId;
		
		/** 値 */
		public String value;
	
	}
	
}
