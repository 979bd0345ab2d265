/*
 * Checks the platform code of a controller identifier request and passes registration, update or
 * deletion on to the OpenDOF sender, which is the only platform accepted. Each of the three entry
 * points works in the same order: log a start marker, return at once when authentication debug
 * mode is on, reject a null code, reject any code other than the OpenDOF one, then build a new
 * IdentifierSendOpenDOF and call the matching method. Any exception, including the ones thrown
 * here for a bad code, is logged again with the controller's physical ID and rethrown unchanged.
 * The finally block logs the end marker on every path.
 */
package com.zennolor.spf.b2bac.facility.communication;

import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.facility.FacilityConstant;
import com.zennolor.spf.b2bac.facility.FacilityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifierSendManager {

	/** ロガー */
	private static final Logger logger = LoggerFactory
			.getLogger(IdentifierSendManager.class);

	/**
	 * 識別情報の送信処理（登録）
	 *
	 * @param ctlrPhyId
	 * @param ctlrLogId
	 * @param ctlrPhyAd
	 * @param pfAuthInfoOne
	 * @param pfAuthInfoTwo
	 * @param pfAuthInfoThree
	 * @param pfAuthInfoFore
	 * @param pfAuthInfoFive
	 * @param pfCode
	 * @throws Exception
	 */
	public void IdntfrSendRgstrtn(String ctlrPhyId, String ctlrLogId,
			String ctlrPhyAd, String pfAuthInfoOne, String pfAuthInfoTwo,
			String pfAuthInfoThree, String pfAuthInfoFore,
			String pfAuthInfoFive, FacilityConstant.M2MPlatformCode pfCode) throws Exception {

		// The program ID tags the START and END log lines so the three operations can be told
		// apart; B01 marks registration.
		final String PROGRAM_ID = "FACFAC2004B01";

		try {

			logger.info("START {}", PROGRAM_ID);

			// デバッグモードの場合
			if (ApplicationManager.getAuthenticationDebugMode()) {
				// In authentication debug mode nothing is validated or sent, and the caller sees a
				// normal return; the finally block still logs END.
				logger.warn("DebugMode...END...");
				return;
			}

			// プラットフォームコードがnull
			String message = null;
			// A null code has to be rejected here, before getCode() is called on it below.
			if (pfCode == null) {
				message = MessageManager.getMessage("FACFAC204003",
						new String[] {});
				logger.error(message);
				// The catch block below also catches this exception, so the failure is logged a
				// second time as FACFAC204002 before it reaches the caller.
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOF以外の場合
			if (!pfCode.getCode().equals(
					IdentifierSendConst.constant.M2MPF_CODE_OPENDOF)) {
				// Codes are compared as strings, so a code of "2" would log FACFAC204001 with "2"
				// and throw ILLEGAL_ARGMENT.
				message = MessageManager.getMessage("FACFAC204001",
						new String[] { pfCode.getCode() });
				logger.error(message);
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOFの識別情報処理を実行
			IdentifierSendOpenDOF idfSendRgOpdof = new IdentifierSendOpenDOF();
			// The sender receives the physical ID, logical ID, physical address and first three
			// authentication values, and checks each one for null or empty.
			idfSendRgOpdof.registrationLogic(ctlrPhyId, ctlrLogId, ctlrPhyAd,
					pfAuthInfoOne, pfAuthInfoTwo, pfAuthInfoThree);

		} catch (Exception e) {
			// Validation failures and sending failures alike are logged here with the stack trace
			// under the physical ID, and the same object is rethrown so the caller still sees its
			// type.
			String message = MessageManager.getMessage("FACFAC204002",
					new String[] { ctlrPhyId });
			logger.error(message, e);
			throw e;
		} finally {
			// This runs after the debug-mode return, after a normal finish and after a rethrow.
			logger.info("END {}", PROGRAM_ID);
		}

	}

	/**
	 * 識別情報の送信処理（更新）
	 *
	 * @param newCtlrPhyId
	 * @param oldCtlrPhyId
	 * @param newCtlrLogId
	 * @param newCtlrPhyAd
	 * @param pfAuthInfoOne
	 * @param pfAuthInfoTwo
	 * @param pfAuthInfoThree
	 * @param pfAuthInfoFore
	 * @param pfAuthInfoFive
	 * @param pfCode
	 * @throws Exception
	 */
	public void IdntfrSendUpdate(String newCtlrPhyId, String oldCtlrPhyId,
			String newCtlrLogId, String newCtlrPhyAd, String pfAuthInfoOne,
			String pfAuthInfoTwo, String pfAuthInfoThree, String pfAuthInfoFore,
			String pfAuthInfoFive, FacilityConstant.M2MPlatformCode pfCode) throws Exception {

		// B02 marks update in the log; the checks before the call match registration step for
		// step.
		final String PROGRAM_ID = "FACFAC2004B02";

		try {

			logger.info("START {}", PROGRAM_ID);

			// デバッグモードの場合
			if (ApplicationManager.getAuthenticationDebugMode()) {
				logger.warn("DebugMode...END...");
				return;
			}

			// プラットフォームコードがnull
			String message = null;
			if (pfCode == null) {
				message = MessageManager.getMessage("FACFAC204003",
						new String[] {});
				logger.error(message);
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOF以外の場合
			if (!pfCode.getCode().equals(
					IdentifierSendConst.constant.M2MPF_CODE_OPENDOF)) {
				message = MessageManager.getMessage("FACFAC204001",
						new String[] { pfCode.getCode() });
				logger.error(message);
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOFの識別情報処理を実行
			IdentifierSendOpenDOF idfSendUpdateOpdof = new IdentifierSendOpenDOF();
			// The sender receives the new and old physical IDs and the new physical address, and
			// each must be non-empty.
			idfSendUpdateOpdof.updateLogic(newCtlrPhyId, oldCtlrPhyId,
					newCtlrPhyAd);

		} catch (Exception e) {
			// The error message names the new physical ID, not the old one.
			String message = MessageManager.getMessage("FACFAC204002",
					new String[] { newCtlrPhyId });
			logger.error(message, e);
			throw e;
		} finally {
			logger.info("END {}", PROGRAM_ID);
		}

	}

	/**
	 * 識別情報の送信処理（削除）
	 *
	 * @param ctlrPhyId
	 * @param ctlrLogId
	 * @param ctlrPhyAd
	 * @param pfAuthInfoOne
	 * @param pfAuthInfoTwo
	 * @param pfAuthInfoThree
	 * @param pfAuthInfoFore
	 * @param pfAuthInfoFive
	 * @param pfCode
	 * @throws Exception
	 */
	public void IdntfrSendDelete(String ctlrPhyId, String ctlrLogId,
			String ctlrPhyAd, String pfAuthInfoOne, String pfAuthInfoTwo,
			String pfAuthInfoThree, String pfAuthInfoFore,
			String pfAuthInfoFive, FacilityConstant.M2MPlatformCode pfCode) throws Exception {

		// B03 marks deletion in the log.
		final String PROGRAM_ID = "FACFAC2004B03";

		try {

			logger.info("START {}", PROGRAM_ID);

			// デバッグモードの場合
			if (ApplicationManager.getAuthenticationDebugMode()) {
				logger.warn("DebugMode...END...");
				return;
			}

			// プラットフォームコードがnull
			String message = null;
			if (pfCode == null) {
				message = MessageManager.getMessage("FACFAC204003",
						new String[] {});
				logger.error(message);
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOF以外の場合
			if (!pfCode.getCode().equals(
					IdentifierSendConst.constant.M2MPF_CODE_OPENDOF)) {
				message = MessageManager.getMessage("FACFAC204001",
						new String[] { pfCode.getCode() });
				logger.error(message);
				throw new FacilityException(
						FacilityException.ErrorCode.ILLEGAL_ARGMENT);
			}

			// OpenDOFの識別情報処理を実行
			IdentifierSendOpenDOF idfSendDeleteOpdof = new IdentifierSendOpenDOF();
			// Deletion passes the physical ID, logical ID and first authentication value, which go
			// into the delete request together with the fixed provisional domain ID.
			idfSendDeleteOpdof.deleteLogic(ctlrPhyId, ctlrLogId, pfAuthInfoOne);

		} catch (Exception e) {
			String message = MessageManager.getMessage("FACFAC204002",
					new String[] { ctlrPhyId });
			logger.error(message, e);
			throw e;
		} finally {
			logger.info("END {}", PROGRAM_ID);
		}

	}
}
