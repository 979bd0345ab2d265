/*
 * Output of getSites: the site IDs found for the customer, empty when there are none; toString
 * prints the list reflectively.
 */
package com.zennolor.spf.b2bac.facility.api.parameter;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * サイトの一括取得 API リザルト
 *
 */
public class GetSitesResult {
    
    /** 一括取得したサイトIDList */
    public List<String> siteIds;
    
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
    
}
