/*
 * Nests query results three levels deep: a list of facilities, each holding a list of aggregate
 * items, each holding datetime and BigDecimal value pairs. The facility and item constructors
 * create empty ArrayLists, so callers can append children at once without null checks. The
 * top-level facilityDatas list has no constructor and starts null, so it must be assigned before
 * anything is added. Unlike the parameter classes, none of these types overrides toString.
 */
package com.zennolor.spf.b2bac.dataaggregation.api.parameter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetAggregateDatasResult
{
    public List<FacilityAggregateData> facilityDatas;

    public static class FacilityAggregateData
    {
        public String facilityId;
        public List<AggregateItemData> aggregateItemDatas;

        public FacilityAggregateData(String facilityId)
        {
            this.facilityId = facilityId;
            aggregateItemDatas = new ArrayList<GetAggregateDatasResult.AggregateItemData>();
        }
    }

    public static class AggregateItemData
    {
        public String aggregateItemCode;
        public List<AggregateData> aggregateDatas;

        public AggregateItemData(String aggrItemCd)
        {
            this.aggregateItemCode = aggrItemCd;
            aggregateDatas = new ArrayList<AggregateData>();
        }
    }

    public static class AggregateData
    {
        public Date datetime;
        public BigDecimal value;

        public AggregateData(Date datetime, BigDecimal value)
        {
            this.datetime = datetime;
            this.value = value;
        }
    }
}
