/*
 * Validates a request for aggregate values, optionally checks its facility count and period length
 * against system parameters, reads the matching rows in one query and folds them into a tree of
 * facilities, each holding item groups of timestamped values. getAggregateDatas drives the flow:
 * the validate step, then validateCorrelation, then a transaction is opened for the optional
 * checkConditionRange step and the select. Every failure leaves as a DataAggregationException
 * after the session is closed through the error path. The fold merges only adjacent rows with
 * equal facility id and item code, so rows must arrive sorted by those keys to get one group per
 * facility and item.
 */
package com.zennolor.spf.b2bac.dataaggregation.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.AggrData;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AggrDataDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.SysParamDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException.ErrorCode;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasParam.ConditionRangeCheck;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasResult;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasResult.AggregateData;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasResult.AggregateItemData;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasResult.FacilityAggregateData;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggregateDataManager {

    /**
     * Logger
     */
    protected final Logger log = LoggerFactory.getLogger(AggregateDataManager.class);

    /**
     * Get aggregate data.
     * @param param Input parameter
     * @return Retrieval results of aggregate data
     * @throws DataAggregationException In case of failure
     */
    public GetAggregateDatasResult getAggregateDatas(GetAggregateDatasParam param) throws DataAggregationException {

        // Tag written in the START and END log lines so one call's log entries can be paired.
        final String PROGRAM_ID = "ANAVIS2100B01";
        GetAggregateDatasResult result = null;
        SqlSession session = null;
        try {
            String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{}", new Object[] {PROGRAM_ID,applId,param});

            // Input check
            validate(param);
            // Must run after validate, because it dereferences both datetimes, which validate has
            // already required to be present.
            validateCorrelation(param);

            // Opened only after the input checks pass, so for invalid input session is still null
            // when the error path closes it.
            session = DBSessionManager.beginTransaction();

            // Limit Check
            if (param.conditionRangeCheck == ConditionRangeCheck.ENABLE) {
                // Needs the session because the limits are read from system parameters, which is
                // why it comes after beginTransaction.
                checkConditionRange(session,param);
            }

            // Retrieving aggregate data
            AggrDataDao dao = new AggrDataDao(session);
            List<AggrData> datas = dao.selectByFacilitiesAggregates(param.facilityIds,param.aggregateItemCodes,
                    param.startDatetime,param.endDatetime);

            // Formatting the Result Data
            result = new GetAggregateDatasResult();
            // With no rows the loop is skipped and the result carries an empty list, not null.
            result.facilityDatas = new ArrayList<FacilityAggregateData>();
            FacilityAggregateData facData = null;
            AggregateItemData aggreData = null;
            // facData and aggreData are the open groups, flushed when the key changes; e.g. rows
            // (F1,A,t1),(F1,A,t2),(F1,B,t1),(F2,A,t1) give F1 with A[t1,t2] and B[t1], then F2
            // with A[t1].
            for (AggrData data : datas) {
                if(facData == null) {
                    facData = new FacilityAggregateData(data.getFaclId());
                    aggreData = null;
                } else if (!facData.facilityId.equals(data.getFaclId())){
                    // On a facility change the pending item group belongs to the old facility, so
                    // it is added before that facility is stored.
                    if (aggreData != null) {
                        facData.aggregateItemDatas.add(aggreData);
                    }
                    result.facilityDatas.add(facData);
                    facData = new FacilityAggregateData(data.getFaclId());
                    // Cleared so the next row opens a new item group even if its item code equals
                    // the previous facility's last one.
                    aggreData = null;
                }

                if(aggreData == null) {
                    aggreData = new AggregateItemData(data.getAggrItemCd());
                } else if(!aggreData.aggregateItemCode.equals(data.getAggrItemCd())){
                    facData.aggregateItemDatas.add(aggreData);
                    aggreData = new AggregateItemData(data.getAggrItemCd());
                }

                aggreData.aggregateDatas.add(new AggregateData(data.getDataDatetime(),data.getAggrVal()));
            }
            // The loop leaves the last groups open, so they are flushed here; facData is null only
            // when there were no rows.
            if (facData != null) {
                if (aggreData != null) {
                    facData.aggregateItemDatas.add(aggreData);
                }
                result.facilityDatas.add(facData);
            }

            // Success path closes the session normally; nothing is written, so no commit is made
            // here.
            DBSessionManager.closeSession(session);

        } catch (DataAggregationException e) {
            DBSessionManager.closeSessionOnError(session);
            log.error(e.getMessage(), e);
            throw e;
        } catch( Exception e ){
            DBSessionManager.closeSessionOnError(session);
            log.error(e.getMessage(), e);
            throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
        } finally {
            log.info("END {}", PROGRAM_ID);
        }

        // Reached only when no exception was thrown, so the result is never null here.
        return result;
    }

    /**
     * Item check of the main parameter.
     * @param param Input parameter
     * @throws DataAggregationException In case of failure
     */
    private void validate(GetAggregateDatasParam param) throws DataAggregationException {
        try {
            StringValidator.validate(param.facilityIds,"facility id",
                    ValidateItem.REQUIRED, ValidateItem.FACILITY_ID);
            StringValidator.validate(param.aggregateItemCodes,"aggregate item code",
                    ValidateItem.REQUIRED,ValidateItem.AGGREGATE_ITEM_CODE);
            ObjectValidator.validate(param.conditionRangeCheck,"condition range check",
                    ValidateItem.REQUIRED);
            ObjectValidator.validate(param.startDatetime,"start date time",
                    ValidateItem.REQUIRED);
            ObjectValidator.validate(param.endDatetime,"end date time",
                    ValidateItem.REQUIRED);
        } catch( Exception e ) {
            // Whatever a validator throws becomes ILLEGAL_ARGMENT with the validator's message
            // kept.
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT,e.getMessage(),e);
        }
    }

    /**
     * Check relations between items of the main parameters.
     * @param param Input parameter
     * @throws DataAggregationException In case of failure
     */
    private void validateCorrelation(GetAggregateDatasParam param) throws DataAggregationException {
        try {
            // Equal start and end pass; only an end strictly before the start is rejected.
            if (param.endDatetime.before(param.startDatetime)) {
                String message = MessageManager.getMessage(
                "COMSYS004230", new String[]{"start date time","end date time"});
                throw new IllegalArgumentException(message);
            }
        } catch( Exception e ) {
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT,e.getMessage(),e);
        }

    }

    /**
     * Check the limits of the main parameters.
     * @param session Session
     * @param param Input parameter
     * @throws DataAggregationException In case of failure
     */
    private void checkConditionRange(SqlSession session, GetAggregateDatasParam param) throws DataAggregationException {
        try {
            SysParamDao dao = new SysParamDao(session);
            int facilMax = dao.selectIntParameter("aggregate.data.search.facility.limit");
            // A count equal to the limit is allowed; only a larger one is rejected.
            if (param.facilityIds.size() > facilMax) {
                String message = MessageManager.getMessage(
                        "COMSYS004231", new String[]{"number of facilities",String.valueOf(facilMax)});
                // Caught by this method's own catch below and wrapped again as ILLEGAL_ARGMENT,
                // the same message, with this exception as cause.
                throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT,message);
            }

            long start = param.startDatetime.getTime();
            long end = param.endDatetime.getTime();
            // 1000*60*60*24 = 86,400,000 fits in int; assigning it to a double keeps the division
            // below fractional.
            final double DAY_MILLISECONDS = 1000*60*60*24;
            // Fractional days count, e.g. 30 days plus one hour gives about 30.04, which exceeds a
            // limit of 30.
            double days = (end-start)/DAY_MILLISECONDS;
            long dayMax = dao.selectLongParameter("aggregate.data.search.day.limit");
            if (days > dayMax) {
                String message = MessageManager.getMessage(
                        "COMSYS004232", new String[]{
                                "start date time",
                                "end date time",
                                "number of days in period",
                                String.valueOf(dayMax)});
                throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT,message);
            }
        } catch (Exception e) {
            // Also covers failures while reading the system parameters, which are reported as
            // ILLEGAL_ARGMENT too.
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT,e.getMessage(),e);
        }

    }
}
