/*
 * Input to getSites, carrying only the customer ID, which is validated; toString prints it
 * reflectively for the START log line.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * サイトの一括取得 API パラメータ
 *
 */
public class GetSitesParam {
    
    /** 顧客ID */
    public String customerId;
    
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
