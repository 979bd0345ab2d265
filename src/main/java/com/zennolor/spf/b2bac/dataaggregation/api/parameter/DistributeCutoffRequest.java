/*
 * Describes one cutoff request for a customer's distribution group, bounded by a start date and an
 * end date; RegistCutoffRequestParam gathers these into a list, and toString prints every field
 * reflectively.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DistributeCutoffRequest
{
    public String customerId;
    public String distributionGroupId;
    public Date cutoffRequestStartDate;
    public Date cutoffRequestEndDate;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
