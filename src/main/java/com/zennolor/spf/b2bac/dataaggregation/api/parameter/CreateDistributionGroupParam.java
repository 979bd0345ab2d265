/*
 * Carries the inputs for creating a distribution group as public mutable fields, with no
 * validation or defaults, so every field starts null until a caller sets it; toString prints all
 * fields reflectively in short-prefix style, with each Meter rendered through its own toString.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CreateDistributionGroupParam
{
    public String customerId;
    public String distributionGroupId;
    public Date validPeriodStartDate;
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
