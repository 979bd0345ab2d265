/*
 * Selects aggregate data by facility IDs, aggregate item codes and a start and end datetime, plus
 * a flag for a range check on conditions; toString prints all fields reflectively.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GetAggregateDatasParam
{
    public List<String> facilityIds;
    public List<String> aggregateItemCodes;
    public Date startDatetime;
    public Date endDatetime;
    public ConditionRangeCheck conditionRangeCheck;

    /**
     * The field of this type has no default, so it stays null unless a caller sets one of the two
     * values.
     */
    public static enum ConditionRangeCheck
    {
        ENABLE, DISABLE
    }

    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
