/*
 * Validates the arguments for one controller identifier operation, fills the matching security
 * configuration request object with them and with the fixed provisional values, then executes it.
 * Registration sends a put request, update sends an update request and deletion sends a delete
 * request. The MAC address is upper-cased before it is set. A null or empty required argument
 * raises ILLEGAL_ARGMENT before any request object is built. Any failure is logged with a message
 * specific to the operation and rethrown, and the manager then logs it again.
 */
package com.zennolor.spf.b2bac.facility.communication;

import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.common.securityconfiguration.api.DelControllerInfomation;
import com.zennolor.spf.common.securityconfiguration.api.PutControllerInfomation;
import com.zennolor.spf.common.securityconfiguration.api.UpdControllerInfomation;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifierSendOpenDOF {

	/** ロガー */
	private static final Logger logger = LoggerFactory
			.getLogger(IdentifierSendOpenDOF.class);

	/**
	 * OpenDOF識別情報送信(登録)
	 *
	 * @param ctlrPhyId
	 * @param ctlrLogId
	 * @param ctlrPhyAd
	 * @param pfAuthInfoOne
	 * @param pfAuthInfoTwo
	 * @param pfAuthInfoThree
	 * @throws Exception
	 */
	void registrationLogic(String ctlrPhyId, String ctlrLogId,
			String ctlrPhyAd, String pfAuthInfoOne, String pfAuthInfoTwo,
			String pfAuthInfoThree) throws Exception {

		// The check below treats null and "" as missing but lets blank strings such as " "
		// through; a failure throws ILLEGAL_ARGMENT, which the catch below also logs as
		// FACFAC204004.
		try {

				// 引数が未入力の場合
				if (StringUtils.isEmpty(ctlrPhyId)
						|| StringUtils.isEmpty(ctlrLogId)
						|| StringUtils.isEmpty(ctlrPhyAd)
						|| StringUtils.isEmpty(pfAuthInfoOne)
						|| StringUtils.isEmpty(pfAuthInfoTwo)
						|| StringUtils.isEmpty(pfAuthInfoThree)) {
					// エラーメッセージ
					String message = MessageManager.getMessage(
							"FACFAC204003", new String[] {});
					logger.error(message);

					// ILLEGAL_ARGMENT
					throw new FacilityException(
							FacilityException.ErrorCode.ILLEGAL_ARGMENT);
				}

				// The check above ensures ctlrPhyAd is non-null here; for example "aa:bb:cc" is
				// sent as "AA:BB:CC".
				String ctlrPhyAdUpper = ctlrPhyAd.toUpperCase();
				logger.debug("ctlrPhyAdUpper===" + ctlrPhyAdUpper);

				// A new request object is built on each call, so no values carry over between
				// registrations.
				PutControllerInfomation putControllerinfo = new PutControllerInfomation();

				// 各々の引数をセット
				logger.debug("setNewMacAddress === " + ctlrPhyAdUpper);
				logger.debug("setNewProvisionalAuthId === " + ctlrPhyId);
				logger.debug("setProvisionalDomainId === "
						+ IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				logger.debug("setFormalAuthId === " + ctlrLogId);
				logger.debug("setFormalDomainId === " + pfAuthInfoOne);
				logger.debug("setProvisionalPermission === "
						+ IdentifierSendConst.constant.PROVISIONAL_PERMISSION);
				logger.debug("setProvisionalPgid === "
						+ IdentifierSendConst.constant.PROVISIONAL_PGID);
				logger.debug("setFormalPermission === " + pfAuthInfoTwo);
				logger.debug("setFormalPgid === " + pfAuthInfoThree);

				// Caller values fill the new MAC address, provisional auth ID, formal auth ID,
				// formal domain ID, formal permission and formal PGID, while the provisional
				// domain, permission and PGID come from IdentifierSendConst.
				putControllerinfo.setNewMacAddress(ctlrPhyAdUpper);
				putControllerinfo.setNewProvisionalAuthId(ctlrPhyId);
				putControllerinfo
						.setProvisionalDomainId(IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				putControllerinfo.setFormalAuthId(ctlrLogId);
				putControllerinfo.setFormalDomainId(pfAuthInfoOne);
				putControllerinfo
						.setProvisionalPermission(IdentifierSendConst.constant.PROVISIONAL_PERMISSION);
				putControllerinfo
						.setProvisionalPgid(IdentifierSendConst.constant.PROVISIONAL_PGID);
				putControllerinfo.setFormalPermission(pfAuthInfoTwo);
				putControllerinfo.setFormalPgid(pfAuthInfoThree);
				// Every setter must run before this call, which performs the send; any exception
				// it throws goes to the catch below.
				putControllerinfo.executeControllerInfomation();

		} catch (Exception e) {
			// The message is logged without the stack trace; the manager logs the same exception
			// again with it after the rethrow.
			String message = MessageManager.getMessage("FACFAC204004",
					new String[] {});
			logger.error(message);
			throw e;
		}
	}

	/**
	 * OpenDOF識別情報送信 (更新)
	 *
	 * @param newCtlrPhyId
	 * @param oldCtlrPhyId
	 * @param newCtlrPhyAd
	 * @throws Exception
	 */
	void updateLogic(String newCtlrPhyId, String oldCtlrPhyId,
			String newCtlrPhyAd) throws Exception {

		// Only these three values are required here, and blank but non-empty strings pass.
		try {

				// 引数が未入力の場合
				if (StringUtils.isEmpty(newCtlrPhyId)
						|| StringUtils.isEmpty(oldCtlrPhyId)
						|| StringUtils.isEmpty(newCtlrPhyAd)) {
					// エラーメッセージ
					String message = MessageManager.getMessage(
							"FACFAC204003", new String[] {});
					logger.error(message);

					// ILLEGAL_ARGMENT
					throw new FacilityException(
							FacilityException.ErrorCode.ILLEGAL_ARGMENT);
				}

				// The address is upper-cased in the same way as on registration, so update sends
				// it in the same case.
				String ctlrPhyAdUpper = newCtlrPhyAd.toUpperCase();
				logger.debug("ctlrPhyAdUpper===" + ctlrPhyAdUpper);

				UpdControllerInfomation updControllerinfo = new UpdControllerInfomation();

				// 各々の引数をセット
				logger.debug("setNewMacAddress === " + ctlrPhyAdUpper);
				logger.debug("setNewProvisionalAuthId === " + newCtlrPhyId);
				logger.debug("setOldProvisionalAuthId === " + oldCtlrPhyId);
				logger.debug("setProvisionalDomainId === "
						+ IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				logger.debug("setProvisionalPermission === "
						+ IdentifierSendConst.constant.PROVISIONAL_PERMISSION);
				logger.debug("setProvisionalPgid === "
						+ IdentifierSendConst.constant.PROVISIONAL_PGID);

				// Both the new and old provisional auth IDs are set, the provisional domain,
				// permission and PGID use the same constants as registration, and no formal fields
				// are set for update.
				updControllerinfo.setNewMacAddress(ctlrPhyAdUpper);
				updControllerinfo.setNewProvisionalAuthId(newCtlrPhyId);
				updControllerinfo.setOldProvisionalAuthId(oldCtlrPhyId);
				updControllerinfo
						.setProvisionalDomainId(IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				updControllerinfo
						.setProvisionalPermission(IdentifierSendConst.constant.PROVISIONAL_PERMISSION);
				updControllerinfo
						.setProvisionalPgid(IdentifierSendConst.constant.PROVISIONAL_PGID);
				// All setters above must have run before this call performs the send.
				updControllerinfo.executeControllerInfomation();

		} catch (Exception e) {
			// FACFAC204005 marks an update failure, and the exception is rethrown unchanged.
			String message = MessageManager.getMessage("FACFAC204005",
					new String[] {});
			logger.error(message);
			throw e;
		}
	}

	/**
	 * OpenDOF識別情報送信 (削除)
	 *
	 * @param ctlrPhyId
	 * @param ctlrLogId
	 * @param pfAuthInfoOne
	 * @throws Exception
	 */
	void deleteLogic(String ctlrPhyId, String ctlrLogId, String pfAuthInfoOne)
			throws Exception {

		// Deletion needs no MAC address, so only the physical ID, logical ID and formal domain
		// value are checked.
		try {
				// 引数のパラメータが未入力の場合
				if (StringUtils.isEmpty(ctlrPhyId)
						|| StringUtils.isEmpty(ctlrLogId)
						|| StringUtils.isEmpty(pfAuthInfoOne)) {
					// エラーメッセージ
					String message = MessageManager.getMessage(
							"FACFAC204003", new String[] {});
					logger.error(message);

					// ILLEGAL_ARGMENT
					throw new FacilityException(
							FacilityException.ErrorCode.ILLEGAL_ARGMENT);
				}

				// The delete request carries the old provisional auth ID with the fixed
				// provisional domain, plus the formal auth and domain IDs, so it names both the
				// provisional and the formal identity.
				DelControllerInfomation delControllerinfo = new DelControllerInfomation();

				logger.debug("setOldProvisionalAuthId === " + ctlrPhyId);
				logger.debug("setProvisionalDomainId === "
						+ IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				logger.debug("setFormalAuthId === " + ctlrLogId);
				logger.debug("setFormalDomainId === " + pfAuthInfoOne);

				// 各々の引数をセット
				delControllerinfo.setOldProvisionalAuthId(ctlrPhyId);
				delControllerinfo
						.setProvisionalDomainId(IdentifierSendConst.constant.PROVISIONAL_DOMAIN_ID);
				delControllerinfo.setFormalAuthId(ctlrLogId);
				delControllerinfo.setFormalDomainId(pfAuthInfoOne);
				// This sends the delete; a failure is logged below as FACFAC204006 and rethrown.
				delControllerinfo.executeControllerInfomation();

		} catch (Exception e) {
			String message = MessageManager.getMessage("FACFAC204006",
					new String[] {});
			logger.error(message);
			throw e;
		}
	}
}
