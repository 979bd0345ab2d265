/*
 * Registers a batch of distribution cutoff requests in one transaction under a single new request
 * id. validate checks the structure and date order of every request before any session is opened.
 * registCutoffRequest then checks each request's customer and distribution group against master
 * data and inserts one row per request with a rising sequence number. The commit comes only after
 * all rows are inserted and every failure rolls back, so the batch is stored whole or not at all,
 * and the id is returned only on success.
 */
package com.zennolor.spf.b2bac.dataaggregation.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DistributeCutoffReq;
import com.zennolor.spf.b2bac.common.dbaccess.checker.CstmerMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DistributeCutoffReqDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DistributeGrpMstDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException.ErrorCode;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.DistributeCutoffRequest;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.RegistCutoffRequestParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.RegistCutoffRequestResult;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配信カットオフ依頼管理API
 * 配信カットオフ依頼を管理するAPIです。
 *
 */
public class DistributeCutoffManager {

	/**
	 * Logger
	 */
	protected final Logger log = LoggerFactory.getLogger(DistributeCutoffManager.class);

	/**
	 * 配信カットオフ依頼登録
	 *
	 * @param registCutoffRequestParam 依頼パラメータ
	 * @param userId ユーザーID
	 * @return 登録結果（依頼ID）
	 * @throws DataAggregationException 失敗した場合
	 */
	public RegistCutoffRequestResult registCutoffRequest(RegistCutoffRequestParam registCutoffRequestParam, String userId) throws DataAggregationException {
		// Tag used in the START and END log lines and also handed to the request DAO.
		final String PROGRAM_ID = "ANAVIS1301B01";
		// Created before the try, but cutoffRequestId is set only after the commit succeeds.
		RegistCutoffRequestResult result = new RegistCutoffRequestResult();
		SqlSession session = null;
		try {
			String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, registCutoffRequestParam, userId);

			//parameter validate
			this.validate(registCutoffRequestParam);

			session = DBSessionManager.beginTransaction();

			DistributeGrpMstDao mstDao = new DistributeGrpMstDao(session);
			DistributeCutoffReqDao reqDao = new DistributeCutoffReqDao(session, applId, userId, PROGRAM_ID);
			// The requests of one call share one id and are numbered 1, 2, 3 and so on in list order.
			Integer cutoffReqId = reqDao.selectNextCutoffReqId();
			// Pre-incremented when used, so the first request gets sequence number 1, the second
			// 2.
			int seqNo = 0;
			for (DistributeCutoffRequest request : registCutoffRequestParam.distributeCutoffRequests) {
				// Customer existence check
				DBCheckResult dbCheckResult = CstmerMstChecker.isAvailable(session, applId, request.customerId);
				// The first request that fails aborts the whole batch; rows already inserted in
				// this call are rolled back.
				if (!dbCheckResult.isOK) {
					throw new DataAggregationException(ErrorCode.INVALID_MASTER_DATA, dbCheckResult.message);
				}
				// Distribution group existence check, over all its periods
				if (CollectionUtils.isEmpty(mstDao.selectDistributionGroupId(applId, request.customerId, request.distributionGroupId))) {
					String message = MessageManager.getMessage("COMSYS004228", "distribution group");
					// Built without an explicit error code and passed through unchanged by the
					// first catch below.
					throw new DataAggregationException(message);
				}
				DistributeCutoffReq req = new DistributeCutoffReq();
				req.setCutoffReqId(cutoffReqId);
				req.setSeqNo(++seqNo);
				req.setApplId(applId);
				req.setCstmerId(request.customerId);
				req.setDistributeGrpId(request.distributionGroupId);
				req.setCutoffReqStartdate(request.cutoffRequestStartDate);
				req.setCutoffReqEnddate(request.cutoffRequestEndDate);
				reqDao.insert(req);
			}

			// Single commit after the loop makes the batch all-or-nothing.
			DBSessionManager.commit(session);
			result.cutoffRequestId = cutoffReqId;
		} catch (DataAggregationException e) {
			// Rolls back for validation and master-data failures alike, then rethrows the same
			// exception.
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			// Unexpected failures are wrapped with code UNKNOWN, keeping the original message and
			// cause.
			throw new DataAggregationException(ErrorCode.UNKNOWN, e.getMessage(), e);
		} finally {
			log.info("END {}", PROGRAM_ID);
		}
		return result;
	}

	/**
	 * RegistCutoffRequestParam validate
	 *
	 * @param param 依頼パラメータ
	 * @throws DataAggregationException 不正な場合
	 */
	private void validate(RegistCutoffRequestParam param) throws DataAggregationException {
		try {
			// A null parameter is rejected here, before its request list is read.
			ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);
			// A null or empty request list is rejected, so a call always registers at least one
			// request.
			if (CollectionUtils.isEmpty(param.distributeCutoffRequests)) {
				String message = MessageManager.getMessage("COMSYS004235", "cutoff registration", "one", "cutoff request");
				throw new IllegalArgumentException(message);
			}
			for (DistributeCutoffRequest request : param.distributeCutoffRequests) {
				ObjectValidator.validate(request, "cutoff request", ValidateItem.REQUIRED);
				StringValidator.validate(request.customerId, "customer id", ValidateItem.CUSTOMER_ID);
				StringValidator.validate(request.distributionGroupId, "distribution group id", ValidateItem.DISTRIBUTION_GROUP_ID);
				ObjectValidator.validate(request.cutoffRequestStartDate, "cutoff request start date", ValidateItem.REQUIRED);
				ObjectValidator.validate(request.cutoffRequestEndDate, "cutoff request end date", ValidateItem.REQUIRED);
				// Equal start and end dates pass; only an end date strictly before the start is
				// rejected.
				if (request.cutoffRequestEndDate.before(request.cutoffRequestStartDate)) {
					String message = MessageManager.getMessage("COMSYS004230", "cutoff request start date", "cutoff request end date");
					throw new IllegalArgumentException(message);
				}
			}
		} catch (Exception e) {
			// Every validation failure reaches the caller as ILLEGAL_ARGMENT with the underlying
			// message.
			throw new DataAggregationException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

}
