/*
 * Manages distribution groups, each a list of time-bounded periods per customer, where a period
 * holds a calculation code, an ordered list of meters and a set of indoor units spread over three
 * tables: group master, meter master and detail master. Create, set and delete each validate the
 * parameters, open a transaction, check existing rows, write, and commit; on any failure they roll
 * back and rethrow as DataAggregationException, wrapping unexpected errors as UNKNOWN. Create and
 * set share insertPeriod; set first closes the latest period at validPeriodEndDate and starts the
 * new one there. The read method loads periods at a given datetime or all periods, and folds
 * consecutive rows with the same group ID into one group.
 */
package com.zennolor.spf.b2bac.dataaggregation.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpDetailMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMeterMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeGrpMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.checker.CstmerMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AirconIndoorUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DistributeGrpDetailMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DistributeGrpMeterMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DistributeGrpMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.MeterUnitDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant.DistributionCalcCode;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException.ErrorCode;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.CreateDistributionGroupParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.DeleteDistributionGroupParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsParam.TargetValidPeriod;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsResult;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsResult.DistributionGroup;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsResult.DistributionGroupPeriod;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.Meter;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.SetDistributionGroupParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger, so one instance can serve any number of calls; each public
 * method opens and finishes its own session.
 */
public class DistributionGroupManager {

    /** Logger */
    protected final Logger log = LoggerFactory.getLogger(DistributionGroupManager.class);

    /**
     * Create distribution group
     *
     * @param param         query parameter
     * @param userId        User ID
     * @throws DataAggregationException
     */
    public void createDistributionGroup(CreateDistributionGroupParam param, String userId) throws DataAggregationException {
        // Passed with userId to the DAOs that write rows, and logged at start and end.
        final String PROGRAM_ID = "ANAVIS1201B01";

        // Starts as null so the catch blocks can call rollback even when validation fails before
        // any session is opened.
        SqlSession session = null;
        try {
            String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

            //parameter validate
            this.validate(param, userId);

            // The transaction opens only after validation, so bad input never reaches the
            // database.
            session = DBSessionManager.beginTransaction();

            // Customer existence check
            this.customerExistCheck(session, applId, param.customerId);

            // This DAO instance is used only for the duplicate check; insertPeriod builds its own
            // writing DAOs on the same session.
            DistributeGrpMstDao mstDao = new DistributeGrpMstDao(session, applId, userId, PROGRAM_ID);
            // Any existing row for this customer and group ID, whatever its period, blocks
            // creation; adding a later period goes through setDistributionGroup instead.
            List<String> groupIds = mstDao.selectDistributionGroupId(applId, param.customerId, param.distributionGroupId);
            if (CollectionUtils.isNotEmpty(groupIds)) {
                String message = MessageManager.getMessage("COMSYS004226", "distribution group");
                throw new DataAggregationException(message);
            }

            // Checks the meters and indoor units against the customer's facilities, then writes
            // the master, meter and detail rows.
            this.insertPeriod(session, applId, userId, PROGRAM_ID, param);

            // Commit comes only after every insert, so a failure part way rolls back all rows and
            // never leaves a group without its meters or indoor units.
            DBSessionManager.commit(session);
        } catch (DataAggregationException e) {
            // A DataAggregationException passes through unchanged, keeping its error code;
            // anything else is wrapped as UNKNOWN below.
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
        } finally {
            log.info("END {}", PROGRAM_ID);
        }
    }

    /**
     * Checks the meters and indoor units of a new group period against the customer's facilities,
     * then inserts the period with its meters and indoor units.
     *
     * @param session       session
     * @param applId        application ID
     * @param userId        User ID
     * @param programId     program ID
     * @param param         the new period (validPeriodStartDate is its start)
     * @throws DataAggregationException
     */
    private void insertPeriod(SqlSession session, String applId, String userId, String programId,
            CreateDistributionGroupParam param) throws DataAggregationException {
        //if setting the pulse meter, check exist
        List<String> meters = new ArrayList<>();
        // Only meters with a non-empty ID are gathered; a meter without ID is identified by its
        // type alone and is not checked against facilities.
        for (Meter meter : param.meters) {
            if (StringUtils.isNotEmpty(meter.meterId)) {
                meters.add(meter.meterId);
            }
        }
        // Each check compares how many IDs were sent with how many rows the DAO finds: first among
        // the customer's facilities, then among meter units. Example: 3 meter IDs sent, 2 found
        // for the customer, so 3 != 2 and COMSYS004234 is thrown. The counts are only meaningful
        // because validate rejects duplicate IDs.
        if (CollectionUtils.isNotEmpty(meters)) {
            countCheck(meters.size(),
                    (new FaclMstDao(session)).selectFacilityId(meters, applId, param.customerId).size(),
                    "COMSYS004234", "pulse meter", "customer");
            countCheck(meters.size(),
                    (new MeterUnitDao(session)).selectFacilityIdOfMeterUnit(meters).size(),
                    "COMSYS004236", "device", "parameter", "pulse meter");
        }
        // Indoor units get the same two checks with no emptiness guard, since validate requires at
        // least one indoor unit.
        countCheck(param.indoorUnitIds.size(),
                (new FaclMstDao(session)).selectFacilityId(param.indoorUnitIds, applId, param.customerId).size(),
                "COMSYS004234", "indoor unit", "customer");
        countCheck(param.indoorUnitIds.size(),
                (new AirconIndoorUnitDao(session)).selectFacilityIdByIDU(param.indoorUnitIds).size(),
                "COMSYS004236", "device", "parameter", "indoor unit");

        // The master row is keyed by application, customer, group ID and period start date; the
        // meter and detail rows below repeat that key.
        DistributeGrpMst grpMst = new DistributeGrpMst();
        grpMst.setApplId(applId);
        grpMst.setCstmerId(param.customerId);
        grpMst.setDistributeGrpId(param.distributionGroupId);
        // Milliseconds are zeroed so the master, meter and detail rows carry the same start date
        // and match the end date setDistributionGroup writes on the previous period. Example:
        // 10:00:00.750 is stored as 10:00:00.000.
        grpMst.setValidPeriodStartdate(DateUtils.setMilliseconds(param.validPeriodStartDate, 0));
        grpMst.setDistributeCalcCd(param.distributionCalcCode.getCode());
        (new DistributeGrpMstDao(session, applId, userId, programId)).insertSelective(grpMst);

        // seqNo counts from 1 in list order and includes meters without an ID, so the stored
        // sequence keeps the caller's order; reading back returns the meters as the DAO lists
        // them.
        long seqNo = 0;
        for (Meter insertMeter : param.meters) {
            ++seqNo;
            DistributeGrpMeterMst meter = new DistributeGrpMeterMst();
            meter.setApplId(applId);
            meter.setCstmerId(param.customerId);
            meter.setDistributeGrpId(param.distributionGroupId);
            meter.setValidPeriodStartdate(DateUtils.setMilliseconds(param.validPeriodStartDate, 0));
            meter.setSeqNo(seqNo);
            meter.setMeterType(insertMeter.meterType.getCode());
            meter.setFaclId(insertMeter.meterId);
            (new DistributeGrpMeterMstDao(session, applId, userId, programId)).insertSelective(meter);
        }

        // One detail row per indoor unit, under the same period key as the master row.
        for (String iduId : param.indoorUnitIds) {
            DistributeGrpDetailMst detail = new DistributeGrpDetailMst();
            detail.setApplId(applId);
            detail.setCstmerId(param.customerId);
            detail.setDistributeGrpId(param.distributionGroupId);
            detail.setValidPeriodStartdate(DateUtils.setMilliseconds(param.validPeriodStartDate, 0));
            detail.setFaclId(iduId);
            (new DistributeGrpDetailMstDao(session, applId, userId, programId)).insertIduByParameter(detail);
        }
    }

    // check equal
    private void countCheck(int count1, int count2, String messageId, String... messageParam) throws DataAggregationException {
        // Throws with the given message ID and parameters whenever the expected and found counts
        // differ; equal counts, including both zero, pass.
        if (count1 != count2) {
            String message = MessageManager.getMessage(messageId, messageParam);
            throw new DataAggregationException(message);
        }
    }

    /**
     * Set distribution group
     *
     * @param param         query parameter
     * @param userId        User ID
     * @throws DataAggregationException
     */
    public void setDistributionGroup(SetDistributionGroupParam param, String userId) throws DataAggregationException {
        // Passed with userId to the DAOs and logged at start and end.
        final String PROGRAM_ID = "ANAVIS1201B02";

        SqlSession session = null;
        try {
            String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

            //parameter validate; the new period starts at validPeriodEndDate
            CreateDistributionGroupParam newPeriod = this.validate(param, userId);

            // The transaction opens only after both the set parameters and the new period derived
            // from them have been validated.
            session = DBSessionManager.beginTransaction();

            // Customer existence check
            this.customerExistCheck(session, applId, param.customerId);

            // The same DAO instance both reads the periods and updates the current one.
            DistributeGrpMstDao mstDao = new DistributeGrpMstDao(session, applId, userId, PROGRAM_ID);
            // An empty list means the group does not exist for this customer, so there is no
            // period to close and COMSYS004228 is thrown.
            List<DistributeGrpMst> mstMsts = mstDao.selectGroupIdAndStartDate(applId, param.customerId, param.distributionGroupId);
            if (CollectionUtils.isEmpty(mstMsts)) {
                String message = MessageManager.getMessage("COMSYS004228", "distribution group");
                throw new DataAggregationException(message);
            }
            // The latest period is the current one. It ends where the new period starts, so it must
            // start before that.
            DistributeGrpMst current = mstMsts.get(mstMsts.size() - 1);
            // Truncated the same way insertPeriod truncates the start date, so the old period's
            // end equals the new period's start exactly. Example: the current period starts at
            // 09:00:00 and the end date is 09:00:00.400; it becomes 09:00:00.000, which is not
            // before the start, so COMSYS004230 is thrown.
            Date newStartDate = DateUtils.setMilliseconds(param.validPeriodEndDate, 0);
            if (!current.getValidPeriodStartdate().before(newStartDate)) {
                String message = MessageManager.getMessage("COMSYS004230", "vaild period start date", "valid period end date");
                throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, message);
            }
            // The row read keeps its full key, so the update targets exactly the current period;
            // only its end date changes.
            current.setValidPeriodEnddate(newStartDate);
            mstDao.updateByPrimaryKeySelective(current);

            // newPeriod's start is param.validPeriodEndDate, so the inserted period begins where
            // the closed one now ends.
            this.insertPeriod(session, applId, userId, PROGRAM_ID, newPeriod);

            // Closing the old period and inserting the new one commit together, so a failed insert
            // also undoes the end date.
            DBSessionManager.commit(session);
        } catch (DataAggregationException e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
        } finally {
            log.info("END {}", PROGRAM_ID);
        }
    }

    /**
     * delete distribution group
     *
     * @param param       query parameter
     * @param userId      User ID
     * @throws DataAggregationException
     */
    public void deleteDistributionGroup(DeleteDistributionGroupParam param, String userId) throws DataAggregationException {
        // Logged at start and end; the DAOs here are built from the session alone.
        final String PROGRAM_ID = "ANAVIS1201B03";

        SqlSession session = null;
        try {
            String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

            //parameter validate
            this.validate(param, userId);

            // The transaction opens only after the customer and group IDs pass validation.
            session = DBSessionManager.beginTransaction();

            DistributeGrpMstDao mstDao = new DistributeGrpMstDao(session);
            List<DistributeGrpMst> mstMsts = mstDao.selectGroupIdAndStartDate(applId, param.customerId, param.distributionGroupId);
            DistributeGrpMst mstMst = null;
            // Deletion is allowed only when the group has exactly one period; a group with several
            // periods, as left by setDistributionGroup, gets the same not-found message
            // COMSYS004228 as a missing group.
            if (CollectionUtils.isEmpty(mstMsts) || mstMsts.size() != 1) {
                String message = MessageManager.getMessage("COMSYS004228", "distribution group");
                throw new DataAggregationException(message);
            }
            mstMst = mstMsts.get(0);


            // The key takes its start date from the stored row, so the caller only needs the
            // customer and group IDs.
            DistributeGrpMstKey mstKey = new DistributeGrpMstKey();
            mstKey.setApplId(applId);
            mstKey.setCstmerId(param.customerId);
            mstKey.setDistributeGrpId(param.distributionGroupId);
            mstKey.setValidPeriodStartdate(mstMst.getValidPeriodStartdate());
            // Deletes the master row and then the meter and detail rows of that same period; all
            // three run in one transaction, so they are removed together or not at all.
            mstDao.deleteByPrimaryKey(mstKey);

            DistributeGrpMeterMstDao meterDao = new DistributeGrpMeterMstDao(session);
            meterDao.deleteByDistributeGrp(applId, param.customerId, param.distributionGroupId,
                    mstMst.getValidPeriodStartdate());

            DistributeGrpDetailMstDao detailDao = new DistributeGrpDetailMstDao(session);
            detailDao.deleteByDistributeGrp(applId, param.customerId, param.distributionGroupId,
                    mstMst.getValidPeriodStartdate());

            // Commit only after all three deletes succeed; any failure rolls them all back.
            DBSessionManager.commit(session);
        } catch (DataAggregationException e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
        } finally {
            log.info("END {}", PROGRAM_ID);
        }
    }

    /**
     * Get distribution group
     *
     * @param param         query parameter
     * @return              query result
     * @throws DataAggregationException
     */
    public GetDistributionGroupsResult getDistributionGroups(GetDistributionGroupsParam param)
            throws DataAggregationException {
        final String PROGRAM_ID = "ANAVIS2200B01";
        // Built before the try with an empty list, so a customer with no matching periods gets an
        // empty, non-null list.
        GetDistributionGroupsResult result = new GetDistributionGroupsResult();
        result.distributionGroups = new ArrayList<>();
        SqlSession session = null;
        try {
            String applId = ApplicationManager.getApplicationId();
            log.info("START {},applId:{},param:{}", PROGRAM_ID, applId, param);

            //parameter validate
            this.validate(param);

            // The session is used only for reads and is closed, not committed, on every path.
            session = DBSessionManager.beginTransaction();
            // Customer existence check
            this.customerExistCheck(session, applId, param.customerId);

            DistributeGrpMstDao distGrpMstDao = new DistributeGrpMstDao(session);
            List<DistributeGrpMst> distGroups = null;
            // SPECIFIED_DATETIME asks the DAO for the periods valid at targetDatetime; any other
            // value reads every period of the customer.
            if (GetDistributionGroupsParam.TargetValidPeriod.SPECIFIED_DATETIME.equals(param.targetValidPeriod)) {
                distGroups = distGrpMstDao.selectTargetPeriodDatas(applId, param.customerId, param.targetDatetime);
            } else {
                distGroups = distGrpMstDao.selectAllPeriodDatas(applId, param.customerId);
            }

            // The early return closes the session itself; the finally block still logs the end.
            if (CollectionUtils.isEmpty(distGroups)) {
                DBSessionManager.closeSession(session);
                return result;
            }

            DistributeGrpMeterMstDao distGrpMeterDao = new DistributeGrpMeterMstDao(session);
            DistributeGrpDetailMstDao distGrpDetailDao = new DistributeGrpDetailMstDao(session);
            // group and groupId track the group being built. A new group starts whenever a row's
            // ID differs from the previous row's, so the DAO must return rows grouped by ID.
            // Example: rows A, A, B give group A with two periods and group B with one; rows A, B,
            // A would give A twice.
            DistributionGroup group = null;
            String groupId = null;
            for (DistributeGrpMst distGroup : distGroups) {
                if (!StringUtils.equals(groupId, distGroup.getDistributeGrpId())) {
                    // A finished group is added only when the next one begins; the last group is
                    // added after the loop.
                    if (group != null) {
                        result.distributionGroups.add(group);
                    }
                    group = new DistributionGroup();
                    group.distributionGroupPeriods = new ArrayList<>();
                    group.distributionGroupId = distGroup.getDistributeGrpId();
                    groupId = distGroup.getDistributeGrpId();
                }

                DistributionGroupPeriod period = new DistributionGroupPeriod();
                period.validPeriodStartDate = distGroup.getValidPeriodStartdate();
                period.validPeriodEndDate = distGroup.getValidPeriodEnddate();
                // The stored code is mapped back to the enum the caller sees.
                period.distributeCalcCode = DistributionCalcCode.fromValue(
                        distGroup.getDistributeCalcCd());
                period.meters = new ArrayList<>();
                period.indoorUnitIds = new ArrayList<>();

                // meters of this period
                List<DistributeGrpMeterMst> list = distGrpMeterDao.selectByDistributionGroup(applId,
                        param.customerId, distGroup.getDistributeGrpId(), distGroup.getValidPeriodStartdate());
                // Meters are added in the order the DAO returns them for this period.
                list.forEach(meter -> {
                    Meter m = new Meter();
                    m.meterId = meter.getFaclId();
                    // The stored meter type code is mapped back to its enum.
                    m.meterType = DataAggregationConstant.DistributionGroupMeterType.fromValue(meter.getMeterType());
                    period.meters.add(m);
                });

                // indoor units of this period
                List<DistributeGrpDetailMst> indoorUnitIdslist = distGrpDetailDao.selectIduByDistributionGroup(applId,
                        param.customerId, distGroup.getDistributeGrpId(), distGroup.getValidPeriodStartdate());

                // Only the facility IDs of the detail rows are returned as the period's indoor
                // unit IDs.
                indoorUnitIdslist.forEach(detail -> {
                    period.indoorUnitIds.add(detail.getFaclId());
                });
                group.distributionGroupPeriods.add(period);
            }

            // Adds the group still open when the loop ends; without this the last group would be
            // lost.
            if (group != null) {
                result.distributionGroups.add(group);
            }

            // Normal close after a full read; error paths use closeSessionOnError instead.
            DBSessionManager.closeSession(session);
        } catch (DataAggregationException aggrExp) {
            // Errors close the session through the error path and rethrow, wrapping runtime
            // exceptions as UNKNOWN.
            DBSessionManager.closeSessionOnError(session);
            log.error(aggrExp.getMessage(), aggrExp);
            throw aggrExp;
        } catch (RuntimeException e) {
            DBSessionManager.closeSessionOnError(session);
            log.error(e.getMessage(), e);
            throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
        } finally {
            log.info("END {}", PROGRAM_ID);
        }
        // Reached only after the full read; the empty case returned earlier.
        return result;
    }

    // customer Exist Check
    private void customerExistCheck(SqlSession session, String applId, String customerId) throws DataAggregationException {
        // A failed customer check becomes INVALID_MASTER_DATA carrying the checker's message, so
        // the caller can tell it apart from bad parameters.
        DBCheckResult dbCheckResult = CstmerMstChecker.isAvailable(session, applId, customerId);
        if (!dbCheckResult.isOK) {
            throw new DataAggregationException(ErrorCode.INVALID_MASTER_DATA, dbCheckResult.message);
        }
    }

    /**
     * CreateDistributionGroupParam validate
     *
     * @param param  query parameter
     * @param userId userId
     * @throws DataAggregationException
     */
    private void validate(CreateDistributionGroupParam param, String userId) throws DataAggregationException {
        // Every exception raised inside, including the DataAggregationExceptions and the
        // IllegalArgumentException below, is rethrown as ILLEGAL_ARGMENT with the same message.
        try {
            ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);

            StringValidator.validate(param.customerId, "customer id", ValidateItem.CUSTOMER_ID);
            StringValidator.validate(param.distributionGroupId, "distribution group id", ValidateItem.DISTRIBUTION_GROUP_ID);
            ObjectValidator.validate(param.validPeriodStartDate, "vaild period start date", ValidateItem.REQUIRED);
            ObjectValidator.validate(param.distributionCalcCode, "distribution calc code", ValidateItem.REQUIRED);
            // The meter list must be present but may be empty; only indoor units require at least
            // one entry.
            ObjectValidator.validate(param.meters, "meters", ValidateItem.REQUIRED);

            // A meter ID may appear only once. Meters without an ID are told apart by type, so
            // each type may appear at most once among them. Example: two meters without ID of the
            // same type raise COMSYS004229 for pulse meter types.
            if (CollectionUtils.isNotEmpty(param.meters)) {
                Set<String> meterIds = new HashSet<>();
                Set<String> meterTypes = new HashSet<>();
                for (Meter meter : param.meters) {
                    ObjectValidator.validate(meter, "meter", ValidateItem.REQUIRED);
                    StringValidator.validate(meter.meterId, "meter id", ValidateItem.METER_ID);
                    ObjectValidator.validate(meter.meterType, "meter type", ValidateItem.REQUIRED);

                    if (StringUtils.isNotEmpty(meter.meterId)) {
                        if (meterIds.contains(meter.meterId)) {
                            String message = MessageManager.getMessage("COMSYS004229", "pulse meters");
                            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, message);
                        } else {
                            meterIds.add(meter.meterId);
                        }
                    } else {
                        if (meterTypes.contains(meter.meterType.getCode())) {
                            String message = MessageManager.getMessage("COMSYS004229", "pulse meter types");
                            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, message);
                        } else {
                            meterTypes.add(meter.meterType.getCode());
                        }
                    }
                }
            }

            // A group needs at least one indoor unit; the exception thrown here is rewrapped as
            // ILLEGAL_ARGMENT by the catch below.
            if (CollectionUtils.isEmpty(param.indoorUnitIds)) {
                String message = MessageManager.getMessage("COMSYS004235", "distribution group", "one", "indoor unit");
                throw new IllegalArgumentException(message);
            }
            // Duplicate indoor unit IDs are rejected, which the count checks in insertPeriod rely
            // on.
            Set<String> iduIds = new HashSet<>();
            for (String indoorUnitId : param.indoorUnitIds) {
                StringValidator.validate(indoorUnitId, "indoor unit id", ValidateItem.INDOOR_UNIT_ID);
                if (iduIds.contains(indoorUnitId)) {
                    String message = MessageManager.getMessage("COMSYS004229", "indoor units");
                    throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, message);
                } else {
                    iduIds.add(indoorUnitId);
                }
            }

        } catch (Exception e) {
            // Rewrapping keeps the original message, so callers see one error code for every
            // validation failure.
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }

    }

    /**
     * SetDistributionGroupParam validate: the new period it describes is checked as a created group.
     *
     * @param param  query parameter
     * @param userId userId
     * @return the new period, starting at validPeriodEndDate
     * @throws DataAggregationException
     */
    private CreateDistributionGroupParam validate(SetDistributionGroupParam param, String userId) throws DataAggregationException {
        // Only the parameter object and the end date are checked here; the remaining fields are
        // checked when the derived period is validated below.
        try {
            ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);
            ObjectValidator.validate(param.validPeriodEndDate, "valid period end date", ValidateItem.REQUIRED);
        } catch (Exception e) {
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }
        // Builds the new period as a creation request whose start is the end date given, so it
        // begins exactly where the current period will end.
        CreateDistributionGroupParam newPeriod = new CreateDistributionGroupParam();
        newPeriod.customerId = param.customerId;
        newPeriod.distributionGroupId = param.distributionGroupId;
        newPeriod.validPeriodStartDate = param.validPeriodEndDate;
        newPeriod.distributionCalcCode = param.distributionCalcCode;
        newPeriod.meters = param.meters;
        newPeriod.indoorUnitIds = param.indoorUnitIds;
        newPeriod.outdoorUnitIds = param.outdoorUnitIds;
        // Reuses the creation rules for the new period; its failures are already ILLEGAL_ARGMENT
        // and pass through unchanged.
        this.validate(newPeriod, userId);
        return newPeriod;
    }

    /**
     * DeleteDistributionGroupParam validate
     *
     * @param param  query parameter
     * @param userId userId
     * @throws DataAggregationException
     */
    private void validate(DeleteDistributionGroupParam param, String userId) throws DataAggregationException {
        // Only the IDs are checked; whether the group exists and has exactly one period is decided
        // against the database.
        try {
            ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);

            StringValidator.validate(param.customerId, "customer id", ValidateItem.CUSTOMER_ID);
            StringValidator.validate(param.distributionGroupId, "distribution group id", ValidateItem.DISTRIBUTION_GROUP_ID);

        } catch (Exception e) {
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }

    }

    /**
     * GetDistributionGroupsParam validate
     *
     * @param param  query parameter
     * @throws DataAggregationException
     */
    private void validate(GetDistributionGroupsParam param) throws DataAggregationException {
        // Any validation failure is rethrown as ILLEGAL_ARGMENT with the validator's message.
        try {
            ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);
            ObjectValidator.validate(param.targetValidPeriod, "target vaild period", ValidateItem.REQUIRED);
            StringValidator.validate(param.customerId, "customer id", ValidateItem.CUSTOMER_ID);

            // targetDatetime is required only for SPECIFIED_DATETIME, the one case in which
            // getDistributionGroups passes it to the DAO.
            if (TargetValidPeriod.SPECIFIED_DATETIME.equals(param.targetValidPeriod)) {
                ObjectValidator.validate(param.targetDatetime, "target datetime", ValidateItem.REQUIRED);
            }
        } catch (Exception e) {
            throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }
    }
}
