/*
 * Creates, logically deletes and lists customer master rows for the running application. Each
 * public method opens its own database session through DBSessionManager and closes or ends it
 * before returning. Creating a customer inserts the customer row and then copies measurement,
 * aggregation and alarm management master rows for that customer in the same transaction, so a
 * failure in any copy rolls back the customer insert too. Deletion is refused while the customer
 * fails the availability check or still has available sites; otherwise the delete flag is set.
 * Failures reach the caller as FacilityException: ILLEGAL_ARGMENT for bad ids, INVALID_MASTER_DATA
 * for data conflicts, and UNKNOWN wrapping anything else.
 */
package com.zennolor.spf.b2bac.facility.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.checker.CstmerMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AggrMngMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AlarmMngMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CstmerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.MeasureMngMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.SiteMstDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.DeleteCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetCustomersResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager of customer method for Facility Structure Management API.
 *
 */

public class CustomerManager {

    protected final Logger log = LoggerFactory.getLogger(CustomerManager.class);

    /**
     * Ids are validated before a session is opened, so malformed input never reaches the database.
     * Every later step shares one transaction, which is committed only after the last management
     * master copy succeeds.
     */
    public void createCustomer(CreateCustomerParam param, String userId) throws FacilityException {

        // Passed to each DAO along with the user id, and used to tag the START and END log lines.
        final String PROGRAM_ID = "FACFAC1001B01";
        SqlSession session = null;
        try {

            final String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

            validate(param.customerId, userId);

            session = DBSessionManager.beginTransaction();
            CstmerMstDao cstmerMstDao = new CstmerMstDao(session, applId, userId, PROGRAM_ID);

            // 登録済データチェック
            CstmerMstKey primaryKey = new CstmerMstKey();
            primaryKey.setApplId(applId);
            primaryKey.setCstmerId(param.customerId);

            // If a row already exists for this application id and customer id, creation stops with
            // INVALID_MASTER_DATA before anything is written.
            CstmerMst cstmerMst = cstmerMstDao.selectByPrimaryKey(primaryKey);
            if (cstmerMst != null) {
                String message = MessageManager.getMessage("COMSYS004226", new String[] { "customer" });
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
            }

            // 顧客登録
            CstmerMst registCstmerMst = new CstmerMst();
            registCstmerMst.setApplId(applId);
            registCstmerMst.setCstmerId(param.customerId);
            // Only the application id and customer id are set on the bean before the insert.
            cstmerMstDao.insert(registCstmerMst);

            // 測定管理マスタ登録
            createMeasureMngMst(session, PROGRAM_ID, applId, userId, param.customerId);

            // 集計管理マスタ登録
            createAggrMngMst(session, PROGRAM_ID, applId, userId, param.customerId);

            // アラーム管理マスタ登録
            createAlarmMngMst(session, PROGRAM_ID, applId, userId, param.customerId);

            // Reached only when the insert and all three copies returned without throwing; any
            // exception above goes to a rollback instead.
            DBSessionManager.commit(session);
        }
        catch (FacilityException e) {
            // FacilityException is caught first and rethrown unchanged, so its ILLEGAL_ARGMENT or
            // INVALID_MASTER_DATA code reaches the caller; only other exceptions are wrapped as
            // UNKNOWN below.
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);
        }
        finally {
            log.info("END {}", PROGRAM_ID);
        }
    }

    /**
     * Validation, the availability check, the site check and the flag update run in one
     * transaction. Each check throws before the update, so a refused deletion writes nothing.
     */
    public void deleteCustomer(DeleteCustomerParam param, String userId) throws FacilityException {

        final String PROGRAM_ID = "FACFAC1001B02";
        SqlSession session = null;
        try {

            final String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

            validate(param.customerId, userId);

            session = DBSessionManager.beginTransaction();
            CstmerMstDao cstmerMstDao = new CstmerMstDao(session, applId, userId, PROGRAM_ID);
            SiteMstDao siteMstDao = new SiteMstDao(session);

            // 削除可能チェック
            DBCheckResult dbResult = CstmerMstChecker.isAvailable(session, applId, param.customerId);
            // The checker's own message becomes the exception text.
            if (!dbResult.isOK) {
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, dbResult.message);
            }

            // 顧客に紐づく現場の存在チェック

            SiteMstKey siteMstKey = new SiteMstKey();
            siteMstKey.setApplId(applId);
            siteMstKey.setCstmerId(param.customerId);

            List<SiteMst> siteMsts = siteMstDao.selectAvailableSitesOnCustomer(siteMstKey);
            // Even one available site blocks deletion; a null or empty list lets it proceed.
            if (siteMsts != null && siteMsts.size() >= 1) {
                String message = MessageManager.getMessage("COMSYS004227", new String[] { "customer", "site" });
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
            }

            // 削除フラグをONに更新
            CstmerMst updateCstmerMst = new CstmerMst();
            updateCstmerMst.setApplId(applId);
            updateCstmerMst.setCstmerId(param.customerId);
            updateCstmerMst.setDelFlg(1);
            // The row is updated rather than removed, keyed by application id and customer id,
            // with the delete flag set to 1.
            cstmerMstDao.update(updateCstmerMst);

            DBSessionManager.commit(session);
        }
        catch (FacilityException e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e) {
            DBSessionManager.rollback(session);
            log.error(e.getMessage(), e);
            throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);
        }
        finally {
            log.info("END {}", PROGRAM_ID);
        }
    }

    /**
     * Only reads, so the session is closed without a commit on success and with
     * closeSessionOnError on failure; every exception is wrapped as UNKNOWN.
     */
    public GetCustomersResult getCustomers() throws FacilityException {

        final String PROGRAM_ID = "FFACFAC1001B03";
        GetCustomersResult result = null;
        SqlSession session = null;
        try {

            final String applId = ApplicationManager.getApplicationId();
            log.info("START {} applId:{}", PROGRAM_ID, applId);

            result = new GetCustomersResult();

            session = DBSessionManager.beginTransaction();

            CstmerMstDao cstmerMstDao = new CstmerMstDao(session);

            List<CstmerMst> cstmerMsts = cstmerMstDao.selectAvailableCustomersOnApplication(applId);
            List<GetCustomersResult.Customer> customers = new ArrayList<GetCustomersResult.Customer>();
            // A null list from the DAO yields an empty customers list rather than null. For
            // example, two rows give two entries in DAO order, each carrying only its customer id.
            if (cstmerMsts != null) {
                for (CstmerMst cstmerMst : cstmerMsts) {
                    GetCustomersResult.Customer customer = new GetCustomersResult.Customer();
                    customer.customerId = cstmerMst.getCstmerId();
                    customers.add(customer);
                }
            }
            result.customers = customers;
            DBSessionManager.closeSession(session);
        }
        catch (Exception e) {
            DBSessionManager.closeSessionOnError(session);
            log.error(e.getMessage(), e);
            throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);
        }
        finally {
            log.info("END {}", PROGRAM_ID);
        }

        return result;
    }

    /**
     * Shared by create and delete. Whatever either validator throws becomes ILLEGAL_ARGMENT with
     * the validator's message, and the user id is checked only after the customer id passes.
     */
    private void validate(String customerId, String userId) throws FacilityException {

        try {
            StringValidator.validate(customerId, "customer id", ValidateItem.CUSTOMER_ID);
            StringValidator.validate(userId, "execution user id", ValidateItem.USER_ID);
        }
        catch (Exception e) {
            throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }
    }

    /**
     * Copies measurement management rows from a chosen source application id to the new customer.
     * If the running application has no source rows, the query is repeated with an empty
     * application id and that id becomes the source; if that also returns nothing, the method
     * throws INVALID_MASTER_DATA and the caller rolls back. For example, application A with rows
     * copies from A, while A without rows but with empty-id rows copies from the empty id.
     */
    private void createMeasureMngMst(SqlSession session, String programId, String applId, String userId,
            String customerId) throws FacilityException {

        MeasureMngMstDao dao = new MeasureMngMstDao(session, applId, userId, programId);
        List<String> srcs = dao.selectSourceApplIdByApplId(applId);
        String srcApplId = null;
        if (CollectionUtils.isEmpty(srcs)) {
            srcs = dao.selectSourceApplIdByApplId("");
            if (CollectionUtils.isEmpty(srcs)) {
                String message = MessageManager.getMessage("COMSYS004228",
                        new String[] { "measurement manage master" });
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
            }
            srcApplId = "";
        }
        else {
            srcApplId = applId;
        }

        // Only whether the source list is empty matters; its contents are never read, just the
        // chosen source id.
        dao.insertBySourceApplId(srcApplId, applId, customerId);
    }

    /**
     * Uses the same source-selection rule as the measurement copy, applied to the aggregation
     * management master with its own message text on failure.
     */
    private void createAggrMngMst(SqlSession session, String programId, String applId, String userId, String customerId)
            throws FacilityException {

        AggrMngMstDao dao = new AggrMngMstDao(session, applId, userId, programId);
        List<String> srcs = dao.selectSourceApplIdByApplId(applId);

        String srcApplId = null;
        if (CollectionUtils.isEmpty(srcs)) {
            srcs = dao.selectSourceApplIdByApplId("");
            if (CollectionUtils.isEmpty(srcs)) {
                String message = MessageManager.getMessage("COMSYS004228",
                        new String[] { "aggregate manage master" });
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
            }
            srcApplId = "";
        }
        else {
            srcApplId = applId;
        }

        dao.insertBySourceApplId(srcApplId, applId, customerId);
    }

    /**
     * Uses the same rule for the alarm management master. This copy runs last, so a missing alarm
     * source also undoes the customer row and the two earlier copies.
     */
    private void createAlarmMngMst(SqlSession session, String programId, String applId, String userId,
            String customerId) throws FacilityException {

        AlarmMngMstDao dao = new AlarmMngMstDao(session, applId, userId, programId);
        List<String> srcs = dao.selectSourceApplIdByApplId(applId);

        String srcApplId = null;
        if (CollectionUtils.isEmpty(srcs)) {
            srcs = dao.selectSourceApplIdByApplId("");
            if (CollectionUtils.isEmpty(srcs)) {
                String message = MessageManager.getMessage("COMSYS004228", new String[] { "alarm manage master" });
                throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
            }
            srcApplId = "";
        }
        else {
            srcApplId = applId;
        }

        dao.insertBySourceApplId(srcApplId, applId, customerId);
    }
}
