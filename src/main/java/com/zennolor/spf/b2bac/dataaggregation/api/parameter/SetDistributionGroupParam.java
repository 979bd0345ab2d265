/*
 * Carries changes to an existing distribution group; the fields match the create parameters except
 * that it holds a validity end date instead of a start date, and toString prints all fields
 * reflectively.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SetDistributionGroupParam
{
    public String customerId;
    public String distributionGroupId;
    public Date validPeriodEndDate;
    public DataAggregationConstant.DistributionCalcCode distributionCalcCode;
    public List<Meter> meters;
    public List<String> indoorUnitIds;
    public List<String> outdoorUnitIds;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
