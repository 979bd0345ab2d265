/*
 * Wraps a batch of cutoff requests to register; toString prints the list, and each element renders
 * through DistributeCutoffRequest's own reflective toString.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class RegistCutoffRequestParam
{
    public List<DistributeCutoffRequest> distributeCutoffRequests;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
