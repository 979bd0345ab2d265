/*
 * Holds the customer ID for a customer registration call; toString lists its public fields
 * reflectively in short-prefix form for logging.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 顧客の新規登録 API パラメータ
 *
 */
public class CreateCustomerParam {
    
    /** 顧客ID */
    public String customerId;
    
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
