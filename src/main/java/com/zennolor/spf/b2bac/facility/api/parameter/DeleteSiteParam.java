/*
 * Input to deleteSite: customer ID and site ID, both validated before any lookup; toString prints
 * them reflectively for the START log line.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * サイトの削除 API パラメータ
 *
 */
public class DeleteSiteParam {
    
    /** 顧客ID */
    public String customerId;
    
    /** サイトID */
    public String siteId;
    
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
