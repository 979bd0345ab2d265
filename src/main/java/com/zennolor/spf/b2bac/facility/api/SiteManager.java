/*
 * Registers, logically deletes and lists the sites of one customer for the current application ID.
 * Each public method logs a START line, validates its string inputs, opens a session through
 * DBSessionManager and runs DAO checks bound to that session before writing or reading. The two
 * writing methods then commit, and the read closes its session. On failure the writing methods
 * roll back and the read closes its session on error, then each rethrows a FacilityException.
 * Validation errors carry ILLEGAL_ARGMENT, failed master checks INVALID_MASTER_DATA, and any other
 * exception is wrapped as UNKNOWN with its cause.
 */
package com.zennolor.spf.b2bac.facility.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CstmerMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SiteMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CstmerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.SiteMstDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.DeleteSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetSitesParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetSitesResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Site manager class
 */
public class SiteManager {

	/** ロガー */
	protected final Logger log = LoggerFactory.getLogger(SiteManager.class);

	/**
	 * プログラムID ： サイトの新規登録を行う
	 * 
	 * @param param
	 * @param userId 更新者ユーザー番号
	 * @throws FacilityException
	 */
	public void createSite(CreateSiteParam param, String userId) throws FacilityException {

		// Tags this operation in the START and END log lines and is handed to SiteMstDao.
		final String PROGRAM_ID = "FACFAC1002B01";

		// Declared outside the try so the catch blocks can reach it; it is still null if
		// validation fails, because the transaction opens only after validation.
		SqlSession session = null;

		try {
			String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

			// A null param throws NullPointerException here, which the generic catch wraps as
			// UNKNOWN rather than ILLEGAL_ARGMENT.
			validate(param.customerId, param.siteId, userId);

			// トランザクション開始
			session = DBSessionManager.beginTransaction();

			CstmerMstDao cstmerMstDao = new CstmerMstDao(session);
			// Unlike CstmerMstDao, this DAO also receives the application ID, the updating user
			// and the program ID.
			SiteMstDao siteMstDao = new SiteMstDao(session, applId, userId, PROGRAM_ID);

			// 顧客存在チェック
			CstmerMstKey cstmerMstKey = new CstmerMstKey();
			cstmerMstKey.setApplId(applId);
			cstmerMstKey.setCstmerId(param.customerId);
			// A null result means no available customer matches, and the site is not created.
			CstmerMst cstmerMst = cstmerMstDao.selectAvailableCustomer(cstmerMstKey);
			if (cstmerMst == null) {
				String message = MessageManager.getMessage("COMSYS004228", new String[] { "customer" });
				throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
			}

			// サイト重複チェック
			SiteMstKey siteMstKey = new SiteMstKey();
			siteMstKey.setApplId(applId);
			siteMstKey.setCstmerId(param.customerId);
			siteMstKey.setSiteId(param.siteId);
			// The duplicate check uses a plain primary-key lookup (application, customer, site)
			// rather than an availability query, so any row it returns blocks the insert.
			SiteMst siteMst = siteMstDao.selectByPrimaryKey(siteMstKey);
			if (siteMst != null) {
				String message = MessageManager.getMessage("COMSYS004226", new String[] { "site" });
				throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
			}

			// サイトの登録
			SiteMst registSiteMst = new SiteMst();
			registSiteMst.setApplId(applId);
			registSiteMst.setSiteId(param.siteId);
			registSiteMst.setCstmerId(param.customerId);
			// Only the three key fields are set on the new row.
			siteMstDao.insert(registSiteMst);

			// トランザクションのコミット
			DBSessionManager.commit(session);

		} catch (FacilityException e) {
			// トランザクションのロールバック
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			// Rethrown unchanged after rollback so the caller keeps the original error code.
			throw e;

		} catch (Exception e) {
			// トランザクションのロールバック
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			// Any other failure, such as a database error, is wrapped as UNKNOWN and keeps the
			// original exception as its cause.
			throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			// Runs on both success and failure, so every START line gets a matching END.
			log.info("END {}", PROGRAM_ID);
		}
	}

	/**
	 * プログラムID ： サイトの削除を行う
	 * 
	 * @param param
	 * @param userId 更新者ユーザー番号
	 * @throws FacilityException
	 */
	public void deleteSite(DeleteSiteParam param, String userId) throws FacilityException {

		final String PROGRAM_ID = "FACFAC1002B02";

		SqlSession session = null;

		try {
			String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

			// Uses the same three-field validation as createSite.
			validate(param.customerId, param.siteId, userId);

			// トランザクション開始
			session = DBSessionManager.beginTransaction();

			SiteMstDao siteMstDao = new SiteMstDao(session, applId, userId, PROGRAM_ID);
			FaclMstDao faclMstDao = new FaclMstDao(session);

			// サイト存在チェック
			SiteMstKey siteMstKey = new SiteMstKey();
			siteMstKey.setApplId(applId);
			siteMstKey.setCstmerId(param.customerId);
			siteMstKey.setSiteId(param.siteId);
			// Deletion requires an available site; a missing one fails with the same message code
			// as a missing customer in createSite, with "site" as its argument.
			SiteMst siteMst = siteMstDao.selectAvailableSite(siteMstKey);
			if (siteMst == null) {
				String message = MessageManager.getMessage("COMSYS004228", new String[] { "site" });
				throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
			}

			// コントローラが存在しないことをチェック
			FaclMst conditionsOfDeleteSite = new FaclMst();
			conditionsOfDeleteSite.setApplId(applId);
			conditionsOfDeleteSite.setCstmerId(param.customerId);
			conditionsOfDeleteSite.setSiteId(param.siteId);
			// Returns the controllers still available on this site.
			List<String> faclMsts = faclMstDao.selectAvailableControllersOnSite(conditionsOfDeleteSite);
			// A null or empty list allows deletion; a single controller blocks it.
			if (faclMsts != null && faclMsts.size() >= 1) {
				String message = MessageManager.getMessage("COMSYS004227", new String[] { "site", "controller" });
				throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
			}

			// サイトの削除
			SiteMst updateSiteMst = new SiteMst();
			updateSiteMst.setApplId(applId);
			updateSiteMst.setCstmerId(param.customerId);
			updateSiteMst.setSiteId(param.siteId);
			// 削除済み
			updateSiteMst.setDelFlg(1);
			// The row is kept and marked deleted with delFlg 1 through an update, not removed.
			siteMstDao.update(updateSiteMst);

			// トランザクションのコミット
			DBSessionManager.commit(session);

		} catch (FacilityException e) {
			// トランザクションのロールバック
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw e;

		} catch (Exception e) {
			// トランザクションのロールバック
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			log.info("END {}", PROGRAM_ID);
		}
	}

	/**
	 * プログラムID ： サイトの一括取得を行う
	 * 
	 * @param param
	 * @return GetSitesResult
	 * @throws FacilityException
	 */
	public GetSitesResult getSites(GetSitesParam param)
			throws FacilityException {

		final String PROGRAM_ID = "FACFAC1002B03";

		// Remains null unless the try finishes; every failure path throws, so null is never
		// returned.
		GetSitesResult result = null;
		SqlSession session = null;

		try {
			String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param{}", PROGRAM_ID, applId, param);

			// Only the customer ID is checked, since listing takes no site or user ID.
			validate(param.customerId);

			// トランザクション開始
			session = DBSessionManager.beginTransaction();

			// Built with the session alone because nothing is written.
			SiteMstDao siteMstDao = new SiteMstDao(session);

			SiteMstKey key = new SiteMstKey();
			key.setApplId(applId);
			key.setCstmerId(param.customerId);
			List<SiteMst> siteMsts = siteMstDao.selectAvailableSitesOnCustomer(key);

			result = new GetSitesResult();
			// Starts empty, so a customer with no sites yields an empty list, not null.
			result.siteIds = new ArrayList<String>();

			// A null DAO result is treated the same as no sites.
			if (siteMsts != null) {
				for (SiteMst siteMst : siteMsts) {
					result.siteIds.add(siteMst.getSiteId());
				}
			}

			// close session
			DBSessionManager.closeSession(session);

		} catch (FacilityException e) {
			// 例外発生時はクローズ
			DBSessionManager.closeSessionOnError(session);
			// Closes on error and rethrows with the error code unchanged.
			log.error(e.getMessage(), e);
			throw e;

		} catch (Exception e) {
			// 例外発生時はクローズ
			DBSessionManager.closeSessionOnError(session);
			log.error(e.getMessage(), e);
			throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			log.info("END {}", PROGRAM_ID);
		}

		return result;
	}
	
    /**
     * バリデート
     * @param cstmerId
     * @param siteId
     * @param userId
     * @throws FacilityException
     */
    private void validate(String cstmerId, String siteId, String userId) throws FacilityException {
        // Checks run in order (customer, site, user), and the first failure stops the rest.
        try {
            StringValidator.validate(cstmerId, "customer id", ValidateItem.CUSTOMER_ID);
            StringValidator.validate(siteId, "site id", ValidateItem.SITE_ID);
            StringValidator.validate(userId, "execution user id", ValidateItem.USER_ID);
        } catch (Exception e) {
            // Whatever the validator throws becomes ILLEGAL_ARGMENT, keeping its message and
            // cause.
            throw new FacilityException(
                    FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }

    }
    
    /**
     * バリデート
     * @param cstmerId
     * @throws FacilityException
     */
    private void validate(String cstmerId) throws FacilityException {
        try {
            // Single-field variant used by getSites.
            StringValidator.validate(cstmerId, "customer id", ValidateItem.CUSTOMER_ID);
        } catch (Exception e) {
            throw new FacilityException(
                    FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }
    }

}
