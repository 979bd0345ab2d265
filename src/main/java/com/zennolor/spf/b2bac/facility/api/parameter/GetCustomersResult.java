/*
 * Result of a customer listing call, holding one Customer entry per customer ID; toString prints
 * the top-level customers field reflectively in short-prefix style.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 顧客の一括取得 API リザルト
 *
 */
public class GetCustomersResult {
    
    /** 一括取得した顧客List */
	public List<Customer> customers;

    /**
     * 顧客情報の構造体
     */
	public static class Customer {
        
		/** 顧客ID */
		public String customerId;
        
	}
	
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
