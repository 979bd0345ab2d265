/*
 * Pairs a meter ID with its type inside a distribution group; its reflective toString lets meters
 * print readably within the output of the create and set parameter classes.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Meter
{
    public DataAggregationConstant.DistributionGroupMeterType meterType;
    public String meterId;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
