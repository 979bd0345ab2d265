/*
 * Holds the customer and group identifiers that name a distribution group to delete; toString
 * renders both fields reflectively, printing null for any field left unset.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DeleteDistributionGroupParam
{
    public String customerId;
    public String distributionGroupId;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
