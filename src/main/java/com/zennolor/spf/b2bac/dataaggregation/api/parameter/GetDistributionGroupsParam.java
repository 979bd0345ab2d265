/*
 * Requests the distribution groups of one customer, with an enum choosing between all valid
 * periods and a specified datetime, which is held in targetDatetime; toString prints every field
 * reflectively.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GetDistributionGroupsParam
{
    public TargetValidPeriod targetValidPeriod;
    public String customerId;
    public Date targetDatetime;

    public static enum TargetValidPeriod
    {
        ALL, SPECIFIED_DATETIME
    }

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
