/*
 * Holds the customer ID for a customer deletion call; toString prints its fields reflectively in
 * short-prefix style for log output.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 顧客の削除 API パラメータ
 *
 */
public class DeleteCustomerParam {
    
    /** 顧客ID */
    public String customerId;
    
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
