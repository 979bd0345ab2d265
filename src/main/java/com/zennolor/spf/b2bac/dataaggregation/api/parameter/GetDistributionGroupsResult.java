/*
 * Returns distribution groups, each split into a list of validity periods that carry their own
 * calculation code, meters, and indoor and outdoor unit IDs; no constructors are defined, so every
 * list starts null.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant;

import java.util.Date;
import java.util.List;

public class GetDistributionGroupsResult
{
    public List<DistributionGroup> distributionGroups;

    public static class DistributionGroup
    {
        public String distributionGroupId;
        public List<DistributionGroupPeriod> distributionGroupPeriods;
    }

    public static class DistributionGroupPeriod
    {
        public Date validPeriodStartDate;
        public Date validPeriodEndDate;
        /**
         * This field is named distributeCalcCode, whereas the create and set parameters call it
         * distributionCalcCode.
         */
        public DataAggregationConstant.DistributionCalcCode distributeCalcCode;
        public List<Meter> meters;
        public List<String> indoorUnitIds;
        public List<String> outdoorUnitIds;
    }
}
