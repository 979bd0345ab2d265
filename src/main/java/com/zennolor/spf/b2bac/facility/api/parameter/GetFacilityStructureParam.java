/*
 * Request for facility structures under one customer and site, choosing latest or approved-latest
 * state through TargetState; controllerIds may list several controllers; toString prints every
 * field reflectively, including the list.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 設備構成の一括取得（最新・承認済み最新） API パラメータ
 *
 */
public class GetFacilityStructureParam {
    
	/** 取得対象 */
	public TargetState targetState;
    
	/** 顧客ID */
	public String customerId;
    
	/** サイトID */
	public String siteId;
    
	/** コントローラーID 複数指定可 */
	public List<String> controllerIds;
	
	/**
	 * 設備構成情報の取得対象状態
	 */
	public enum TargetState {
        
		/** 最新状態 */
		LATEST,
        
		/** 承認済み最新状態 */
		APPROVED_LATEST
		
	}
	
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
	
}
