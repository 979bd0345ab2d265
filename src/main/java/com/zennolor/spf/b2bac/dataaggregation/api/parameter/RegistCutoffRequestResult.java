/*
 * Returns the identifier of a registered cutoff request; the identifier is a boxed Integer, so it
 * stays null until set.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class RegistCutoffRequestResult
{
    public Integer cutoffRequestId;

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
