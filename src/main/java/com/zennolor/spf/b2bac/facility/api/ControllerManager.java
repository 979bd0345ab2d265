/*
 * Registers, installs and deletes controllers identified by a physical address, all through the
 * single entry point installController, which validates the parameter and then dispatches on its
 * install mode. Each supported mode runs in one database transaction that it begins itself and
 * commits at the end, or rolls back on any exception; the helper methods take that session and
 * never commit. Registration creates or revives rows in ctrler_mst, device_mst and
 * ctrler_auth_info keyed by a physical OID. Installation also binds the controller to a customer
 * site through inst_ctrler_mst, facl_mst and inst_facl_mst, and deletion sets the delete flag.
 * Registration, revival and deletion also notify IdentifierSendManager before the commit.
 */
package com.zennolor.spf.b2bac.facility.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerAuthInfo;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerAuthInfoKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerMstModelIdBean;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DeviceMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.InstCtrlerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.InstFaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.checker.CstmerMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.checker.SiteMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CtrlerAuthInfoDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CtrlerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DeviceMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.InstCtrlerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.InstFaclMstDao;
import com.zennolor.spf.b2bac.common.oid.OIDConstant;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.facility.FacilityConstant;
import com.zennolor.spf.b2bac.facility.FacilityConstant.ControllerServiceStatus;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.CommunicationAuthentication;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerResult;
import com.zennolor.spf.b2bac.facility.communication.IdentifierSendManager;
import com.zennolor.spf.b2bac.facility.internalapi.InternalConstant;
import com.zennolor.spf.b2bac.facility.internalapi.OIDManager;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDResult;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDResult.OIDPair;

import java.util.Arrays;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class of the API of Controller.
 */
public class ControllerManager {

	/**
	 * One logger per instance; installController logs its start and end here, and logs every
	 * exception before rethrowing it.
	 */
	protected final Logger log = LoggerFactory.getLogger(ControllerManager.class);

	/**
	 * Installs a controller.
	 *
	 * @param param
	 *            api parameter
	 * @param userId
	 *            excecute user id
	 * @throws FacilityException
	 *             common exception
	 * @return The result of installController
	 */
	public InstallControllerResult installController(InstallControllerParam param,
			String userId) throws FacilityException {

		// Logged on start and end, and passed to every DAO that writes, as the programId argument
		// of the core methods.
		final String PROGRAM_ID = "FACFAC2001B01";

		// Stays null for modes that reach the default branch, so the caller then receives null.
		InstallControllerResult result = null;
		try {
			// The application id is read once and passed to every check and write, so all rows of
			// one call carry the same applId.
			String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId,
					param, userId);
			// Validation runs before any transaction is opened, so a rejected parameter never
			// touches the database.
			validate(param, userId);

			switch (param.installMode) {
			case REGIST:
				result = registControllerCore(PROGRAM_ID, applId, param, userId);
				break;
			case INSTALL:
				result = installControllerCore(PROGRAM_ID, applId, param, userId);
				break;
			case DELETE:
				result = deleteControllerCore(PROGRAM_ID, applId, param, userId);
				break;
			case EXCHANGE:
			// validate already throws for EXCHANGE and REMOVAL, so these labels are not reached
			// with a valid parameter.
			case REMOVAL:
			default:
				// now not supprted the methods:EXCHANGE,REMOVAL
				break;
			}
		} catch (FacilityException e) {
			// A FacilityException from validation or from a core method keeps its own error code.
			log.error(e.getMessage(), e);
			throw e;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any other exception, including runtime ones from validators or DAOs, is reported as
			// UNKNOWN with the original as cause.
			throw new FacilityException(ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			// Runs on success and on failure, so every START log line has a matching END.
			log.info("END {}", PROGRAM_ID);
		}
		return result;
	}

	/**
	 * registControllerCore
	 *
	 * @param programId
	 *            program id
	 * @param applId
	 *            application id
	 * @param param
	 *            parameter
	 * @param userId
	 *            user id
	 * @return install controller result
	 * @throws FacilityException
	 *             facility exception
	 */
	private InstallControllerResult registControllerCore(String programId, String applId,
			InstallControllerParam param, String userId) throws FacilityException {

		// For REGIST the result carries the controller's logical id, either newly created or newly
		// generated by revival.
		InstallControllerResult result = null;
		SqlSession session = null;
		try {
			result = new InstallControllerResult();
			session = DBSessionManager.beginTransaction();

			// isControllerAvailable
			CtrlerMstDao ctrlerdao = new CtrlerMstDao(session);
			// The lookup is by physical address alone and also returns rows whose delete flag is
			// set, which is what lets a deleted controller be revived.
			CtrlerMst registerdCtrler = ctrlerdao.selectByPhysicalAddress(param.physicalAddress);

			if (registerdCtrler != null) {
				// A delete flag of 0 means an active registration, so registering the same address
				// again is refused; any other flag value takes the revival branch.
				if (registerdCtrler.getDelFlg() == 0) {
					// Controller is already registed.
					String message = MessageManager.getMessage("COMSYS004226",
							new String[] { "controller" });
					throw new FacilityException(ErrorCode.INVALID_MASTER_DATA, message);

				} else {
					// Controller is a logical deleting.
					result.controllerId = revivalController(programId, applId, param, userId,
							session, registerdCtrler.getCtrlerPhysicalId());

				}
			} else {
				// Controller is not registed
				result.controllerId = registController(programId, applId, param, userId, session).logicalOID;
			}

			// The commit covers the rows written by registController or revivalController; if
			// their identifier send throws, the catch below rolls those rows back.
			DBSessionManager.commit(session);

		} catch (Exception e) {
			// Rolls back whatever this call wrote and rethrows unchanged, leaving error mapping to
			// installController.
			DBSessionManager.rollback(session);
			throw e;
		}

		return result;
	}

	/**
	 * installControllerCore
	 *
	 * @param programId
	 *            program id
	 * @param applId
	 *            application id
	 * @param param
	 *            parameter
	 * @param userId
	 *            user id
	 * @return install controller result
	 * @throws FacilityException
	 *             facility exception
	 */
	private InstallControllerResult installControllerCore(String programId, String applId,
			InstallControllerParam param, String userId) throws FacilityException {
		InstallControllerResult result = null;
		SqlSession session = null;
		try {
			result = new InstallControllerResult();
			// Everything from the master checks to the three inserts below shares this one
			// transaction.
			session = DBSessionManager.beginTransaction();

			// customerExistCheck
			customerExistCheck(session, applId, param.customerId);

			// siteExistCheck
			siteExistCheck(session, applId, param.customerId, param.siteId);

			// isControllerInstalledOnAnySite
			isControllerInstalledOnAnySite(session, param.physicalAddress);

			// isControllerRegistd
			String installPhysicalId = null;
			// Both ids are filled by one of three paths: an active registration keeps its stored
			// physical and logical ids, a deleted one keeps its physical id and gets a new logical
			// id, and an unknown address gets both ids newly created.
			String installLogicalId = null;
			CtrlerMstDao ctrlerdao = new CtrlerMstDao(session);
			// Same address lookup as in registControllerCore; by this point
			// isControllerInstalledOnAnySite has ensured no installation exists for the address.
			CtrlerMst registerdCtrler = ctrlerdao.selectByPhysicalAddress(param.physicalAddress);

			if (registerdCtrler != null) {
				// Controller was already registed.
				installPhysicalId = registerdCtrler.getCtrlerPhysicalId();
				installLogicalId = registerdCtrler.getCtrlerLogicalId();
				// Any flag other than 1 is treated as an active registration, and the stored model
				// and authentication data are reused without checking the parameter's.
				if (registerdCtrler.getDelFlg() == 1) {
					// Controller is a logical deleting.
					validateForInstallOptional(param);

					// Revival replaces the stored logical id, so the installation rows below use
					// the new logical id with the unchanged physical id.
					installLogicalId = revivalController(programId, applId, param, userId, session,
							registerdCtrler.getCtrlerPhysicalId());
				}
			} else {
				// Controller is not registed
				validateForInstallOptional(param);
				// Model and authentication fields are checked only on the paths that write them,
				// since validateForInstall does not require them.
				OIDPair oidPair = registController(programId, applId, param, userId, session);
				installPhysicalId = oidPair.physicalOID;
				installLogicalId = oidPair.logicalOID;
			}

			// insert into inst_ctrler_mst
			InstCtrlerMst instCMst = new InstCtrlerMst();
			// The installation record links customer and site to both controller ids, valid from
			// the install date time.
			instCMst.setApplId(applId);
			instCMst.setCstmerId(param.customerId);
			instCMst.setSiteId(param.siteId);
			instCMst.setCtrlerLogicalId(installLogicalId);
			instCMst.setCtrlerPhysicalId(installPhysicalId);
			instCMst.setValidPeriodStartdate(param.installDatetime);
			InstCtrlerMstDao instCDao = new InstCtrlerMstDao(session, applId, userId, programId);
			instCDao.insertSelective(instCMst);

			// insert into facl_mst
			FaclMst faclMst = new FaclMst();
			// The facility id is the controller's logical id, so a revived controller appears as a
			// new facility even though its physical id is the same.
			faclMst.setFaclId(installLogicalId);
			faclMst.setApplId(applId);
			faclMst.setCstmerId(param.customerId);
			faclMst.setSiteId(param.siteId);
			faclMst.setModelId(param.modelId);
			faclMst.setFaclInstDatetime(param.installDatetime);
			FaclMstDao faclDao = new FaclMstDao(session, applId, userId, programId);
			faclDao.insertSelective(faclMst);

			// insert into inst_facl_mst
			InstFaclMst instFMst = new InstFaclMst();
			instFMst.setFaclId(installLogicalId);
			// Maps the facility (logical id) to the device (physical id), the same physical id
			// that registController also used as the device id.
			instFMst.setDeviceId(installPhysicalId);
			instFMst.setValidPeriodStartdate(param.installDatetime);
			InstFaclMstDao instFDao = new InstFaclMstDao(session, applId, userId, programId);
			instFDao.insertSelective(instFMst);

			DBSessionManager.commit(session);

			// Set only after the commit succeeds, so a failed install never returns an id.
			result.controllerId = installLogicalId;

		} catch (Exception e) {
			DBSessionManager.rollback(session);
			throw e;
		}

		return result;
	}

	/**
	 * deleteControllerCore
	 *
	 * @param programId
	 *            program id
	 * @param applId
	 *            application id
	 * @param param
	 *            parameter
	 * @param userId
	 *            user id
	 * @return install controller result
	 * @throws Exception
	 *             facility exception
	 */
	private InstallControllerResult deleteControllerCore(String programId, String applId,
			InstallControllerParam param, String userId) throws Exception {
		InstallControllerResult result = null;
		SqlSession session = null;
		try {
			result = new InstallControllerResult();
			session = DBSessionManager.beginTransaction();

			// isControllerExists
			CtrlerMst selCtrlerMst = isControllerExists(session, param.physicalAddress);

			// isControllerInstalledOnAnySite
			isControllerInstalledOnAnySite(session, param.physicalAddress);

			// delete ctrler
			CtrlerMst delCtrlerMst = new CtrlerMst();
			// Only the key and the delete flag are set on this bean, so the update targets the
			// delete flag of that one row.
			delCtrlerMst.setCtrlerPhysicalId(selCtrlerMst.getCtrlerPhysicalId());
			delCtrlerMst.setDelFlg(1);
			CtrlerMstDao ctrlerdao = new CtrlerMstDao(session, applId, userId, programId);
			ctrlerdao.updateByPrimaryKeySelective(delCtrlerMst);

			// send the deletion of the controller identifier
			deleteContollerIdentifire(session, selCtrlerMst.getCtrlerPhysicalId(),
					selCtrlerMst.getCtrlerLogicalId(), param.physicalAddress);

			DBSessionManager.commit(session);
			// Delete returns no controller id.
			result.controllerId = null;

		} catch (Exception e) {
			DBSessionManager.rollback(session);
			throw e;
		}

		return result;
	}

	/**
	 * send the deletion of the controller identifier
	 *
	 * @param session
	 *            session
	 * @param physicalId
	 *            physical ID
	 * @param logicalId
	 *            logical ID
	 * @param physicalAddress
	 *            Physical Address
	 * @throws FacilityException
	 *             Facility Exception
	 */
	private void deleteContollerIdentifire(SqlSession session, String physicalId, String logicalId,
			String physicalAddress) throws FacilityException {

		// select auth info
		CtrlerAuthInfoKey key = new CtrlerAuthInfoKey();

		key.setCtrlerPhysicalId(physicalId);
		CtrlerAuthInfoDao dao = new CtrlerAuthInfoDao(session);
		// The stored credentials of the controller are read so that the delete notice uses the
		// same platform and authentication data as the registration.
		CtrlerAuthInfo authInfo = dao.selectByPrimaryKey(key);
		try {
			IdentifierSendManager mgr = new IdentifierSendManager();
			// The getters on authInfo are evaluated inside this try, so a missing auth row ends as
			// a NullPointerException wrapped into UNKNOWN, like any failure of the send itself.
			mgr.IdntfrSendDelete(physicalId, logicalId, physicalAddress,
					authInfo.getM2mpfAuthInfo1(), authInfo.getM2mpfAuthInfo2(),
					authInfo.getM2mpfAuthInfo3(), authInfo.getM2mpfAuthInfo4(),
					authInfo.getM2mpfAuthInfo5(),
					FacilityConstant.M2MPlatformCode.fromValue(authInfo.getM2mpfCd()));
		} catch (Exception e) {
			// Wrapping lets the calling core method roll back its transaction as for any other
			// failure.
			throw new FacilityException(ErrorCode.UNKNOWN, e.getMessage(), e);
		}
	}

	/**
	 * validate the api parameters and userId
	 *
	 * @param param
	 *            - installControllerParams
	 * @param userId
	 *            - string , executing user id
	 * @throws FacilityException
	 *             illegalArgmentException
	 */
	private void validate(InstallControllerParam param, String userId) throws FacilityException {

		// Every failure below, whether thrown by a validator, by the switch, or as the
		// RuntimeException for unsupported modes, is turned into ILLEGAL_ARGMENT by the catch.
		try {
			// basic checking by install mode
			ObjectValidator.validate(param.installMode, "install mode", ValidateItem.REQUIRED);
			// Physical address and user id are needed in every mode, DELETE included, which needs
			// nothing else.
			StringValidator.validate(param.physicalAddress, "physical address",
					ValidateItem.PHYSICAL_ADDRESS);
			StringValidator.validate(userId, "execution user id", ValidateItem.USER_ID);
			switch (param.installMode) {
			case REGIST:
				// REGIST always writes model and authentication data, so they are required up
				// front.
				validateForRegist(param);
				break;
			case INSTALL:
				// INSTALL checks only customer, site and install time here; model and
				// authentication are checked later inside the transaction, and only if the
				// controller must be registered or revived.
				validateForInstall(param);
				break;
			case EXCHANGE:
			case REMOVAL:
				String message;
				message = MessageManager.getMessage("COMSYS004004", new String[0]);
				// Unsupported modes are rejected here as an argument error, so installController's
				// switch never reaches its default with them.
				throw new RuntimeException(message);

			case DELETE:
			default:
				break;
			}

		} catch (Exception e) {
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * validate param for method:installControllerRegist
	 *
	 * @param param
	 *            parameter
	 */
	private void validateForRegist(InstallControllerParam param) {

		// The same model and authentication checks as validateForInstallOptional, without the site
		// and install time checks.
		StringValidator.validate(param.modelId, "model id", ValidateItem.MODEL_ID);
		CommunicationAuthentication paramAuth = param.communicationAuthentication;
		// The REQUIRED check precedes the reads of paramAuth's fields that follow it.
		ObjectValidator.validate(paramAuth, "communication authentication", ValidateItem.REQUIRED);
		ObjectValidator.validate(paramAuth.m2mPlatformCode, "M2M platform code",
				ValidateItem.REQUIRED);

		// The first authentication field uses its own rule (M2M_AUTHE_INFO_1); the remaining four
		// are checked with M2M_AUTHE_INFO_2.
		StringValidator.validate(paramAuth.m2mAuthenticationInfo1,
				"M2M authentication information 1", ValidateItem.M2M_AUTHE_INFO_1);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo2,
				"M2M authentication information 2", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo3,
				"M2M authentication information 3", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo4,
				"M2M authentication information 4", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo5,
				"M2M authentication information 5", ValidateItem.M2M_AUTHE_INFO_2);

		return;
	}

	/**
	 * validate param for method:installControllerInstall
	 *
	 * @param param
	 *            parameter
	 */
	private void validateForInstall(InstallControllerParam param) {

		// The customer and site checked here are the ones customerExistCheck and siteExistCheck
		// later look up in the database.
		StringValidator.validate(param.customerId, "customer id", ValidateItem.CUSTOMER_ID);
		StringValidator.validate(param.siteId, "site id", ValidateItem.SITE_ID);
		ObjectValidator.validate(param.installDatetime, "install date time", ValidateItem.REQUIRED);

		return;
	}

	/**
	 * validate param for method:installControllerInstall
	 *
	 * @param param
	 *            parameter
	 */
	private void validateForInstallOptional(InstallControllerParam param) {

		// Called from installControllerCore inside the open transaction, so a failure here is
		// handled by that method's rollback and by installController's error mapping, not by
		// validate's ILLEGAL_ARGMENT wrapping.
		StringValidator.validate(param.modelId, "model id", ValidateItem.MODEL_ID);

		CommunicationAuthentication paramAuth = param.communicationAuthentication;
		ObjectValidator.validate(paramAuth, "communication authentication", ValidateItem.REQUIRED);
		ObjectValidator.validate(paramAuth.m2mPlatformCode, "M2M platform code",
				ValidateItem.REQUIRED);

		StringValidator.validate(paramAuth.m2mAuthenticationInfo1,
				"M2M authentication information 1", ValidateItem.M2M_AUTHE_INFO_1);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo2,
				"M2M authentication information 2", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo3,
				"M2M authentication information 3", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo4,
				"M2M authentication information 4", ValidateItem.M2M_AUTHE_INFO_2);
		StringValidator.validate(paramAuth.m2mAuthenticationInfo5,
				"M2M authentication information 5", ValidateItem.M2M_AUTHE_INFO_2);

		// Site and install time repeat checks validateForInstall has already made for INSTALL.
		StringValidator.validate(param.siteId, "site id", ValidateItem.SITE_ID);
		ObjectValidator.validate(param.installDatetime, "install date time", ValidateItem.REQUIRED);

		return;
	}

	/**
	 * customerExistCheck.
	 *
	 * @param session
	 *            session
	 * @param applId
	 *            application id
	 * @param customerId
	 *            customer id
	 * @throws FacilityException
	 *             exception
	 */
	private void customerExistCheck(SqlSession session, String applId, String customerId)
			throws FacilityException {
		// Delegates to CstmerMstChecker and turns a negative result into INVALID_MASTER_DATA that
		// carries the checker's message.
		DBCheckResult result = CstmerMstChecker.isAvailable(session, applId, customerId);
		if (!result.isOK) {
			// There is no operable customer information.
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA, result.message);
		}
	}

	/**
	 * siteExistCheck.
	 *
	 * @param session
	 *            session
	 * @param applId
	 *            application id
	 * @param customerId
	 *            customer id
	 * @param siteId
	 *            site id
	 * @throws FacilityException
	 *             exception
	 */
	private void siteExistCheck(SqlSession session, String applId, String customerId, String siteId)
			throws FacilityException {
		// The site is looked up within the given customer and application, so a site id belonging
		// to another customer fails here.
		DBCheckResult result = SiteMstChecker.isExists(session, applId, customerId, siteId);
		if (!result.isOK) {
			// There is no such site information.
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA, result.message);
		}
	}

	/**
	 * Controller exists check. Thrown argument physical address exists in
	 * ctrler_mst as an active data
	 *
	 * @param session
	 *            session
	 * @param physicalAddress
	 *            string of physical address
	 * @return select CtrlerMst from physicalAddress
	 * @throws FacilityException
	 *             exception
	 */
	private CtrlerMst isControllerExists(SqlSession session,
			String physicalAddress) throws FacilityException {
		CtrlerMstDao dao = new CtrlerMstDao(session);
		// A null result means no matching controller; otherwise the row is returned so
		// deleteControllerCore can reuse its physical and logical ids.
		CtrlerMst mst = dao.selectAvailableCtrlerByPhysicalAddress(physicalAddress);
		if (mst == null) {
			// Controller does not exists.
			String message;
			message = MessageManager.getMessage("COMSYS004228", new String[] { "controller" });

			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA, message);
		} else {
			return mst;
		}
	}

	/**
	 * Controller is installed checking
	 *
	 * @param session
	 *            session
	 * @param physicalAddress
	 *            string of physical address
	 * @throws FacilityException
	 *             exception
	 */
	private void isControllerInstalledOnAnySite(SqlSession session, String physicalAddress)
			throws FacilityException {
		CtrlerMstDao dao = new CtrlerMstDao(session);
		// Any non-null installed controller id for the address counts as installed, whatever the
		// site, so one controller can be installed on only one site at a time.
		if (dao.selectInstalledCtrlerIdByPhysicalAddress(physicalAddress) != null) {
			// the controller has already installed on another site.
			String message;
			message = MessageManager.getMessage("COMSYS004233",
					new String[] { "controller", "other site" });
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA, message);
		}
	}

	/**
	 * revive a logically deleted controller with a new logical id
	 * 
	 * @param programId
	 *            string of program id
	 * @param applId
	 *            applId of service define
	 * @param param
	 *            InstallControllerParam
	 * @param userId
	 *            userId
	 * @param session
	 *            db session
	 * @param revivaledCtrlerPhysicalId
	 *            string of physical id
	 * @return logical id
	 * @throws FacilityException
	 *             exception
	 */
	private String revivalController(String programId, String applId,
			InstallControllerParam param, String userId, SqlSession session,
			String revivaledCtrlerPhysicalId) throws FacilityException {

		// create logical oid
		CreateControllerOIDParam oidParam = new CreateControllerOIDParam();
		// Logical mode generates only a new logical OID; the physical OID of the revived row is
		// kept.
		oidParam.oidGenerateMode = InternalConstant.OIDGenerateMode.Logical;
		oidParam.oidClass = OIDConstant.OID_CLASS_MAC_ADDRESS;
		oidParam.physicalAddresses = Arrays.asList(param.physicalAddress);
		OIDManager oidMgr = new OIDManager();
		CreateControllerOIDResult oidResult = oidMgr.createControllerOID(oidParam, userId);
		// The result map is keyed by physical address, so the lookup uses the same address that
		// was passed in the one-element list.
		String logicalId = oidResult.physicalAddressOIDs.get(param.physicalAddress).logicalOID;

		CtrlerMstDao ctrlerDao = new CtrlerMstDao(session, applId, userId, programId);
		// Writes the new logical id and model onto the existing ctrler_mst row identified by its
		// physical id.
		ctrlerDao.updateToRevival(revivaledCtrlerPhysicalId, logicalId, param.modelId);

		DeviceMst deviceMst = new DeviceMst();
		deviceMst.setDeviceId(revivaledCtrlerPhysicalId);
		deviceMst.setModelId(param.modelId);
		DeviceMstDao deviceDao = new DeviceMstDao(session, applId, userId, programId);
		// Keeps device_mst's model in line with ctrler_mst, since both rows share the physical id
		// as key.
		deviceDao.updateByPrimaryKeySelective(deviceMst);

		CommunicationAuthentication paramAuth = param.communicationAuthentication;
		CtrlerAuthInfo authInfo = new CtrlerAuthInfo();
		authInfo.setCtrlerPhysicalId(revivaledCtrlerPhysicalId);
		authInfo.setM2mpfCd(paramAuth.m2mPlatformCode.getCode());
		authInfo.setM2mpfAuthInfo1(paramAuth.m2mAuthenticationInfo1);
		authInfo.setM2mpfAuthInfo2(paramAuth.m2mAuthenticationInfo2);
		authInfo.setM2mpfAuthInfo3(paramAuth.m2mAuthenticationInfo3);
		authInfo.setM2mpfAuthInfo4(paramAuth.m2mAuthenticationInfo4);
		authInfo.setM2mpfAuthInfo5(paramAuth.m2mAuthenticationInfo5);

		CtrlerAuthInfoDao authDao = new CtrlerAuthInfoDao(session, applId, userId, programId);
		// Overwrites the stored platform code and credentials with the ones from the parameter, so
		// later delete notices use the revived data.
		authDao.updateByPrimaryKeySelective(authInfo);

		try {
			IdentifierSendManager mgr = new IdentifierSendManager();
			// The registration notice carries the kept physical id with the new logical id; if it
			// throws, the calling core method rolls back the three updates above.
			mgr.IdntfrSendRgstrtn(revivaledCtrlerPhysicalId, logicalId, param.physicalAddress,
					paramAuth.m2mAuthenticationInfo1, paramAuth.m2mAuthenticationInfo2,
					paramAuth.m2mAuthenticationInfo3, paramAuth.m2mAuthenticationInfo4,
					paramAuth.m2mAuthenticationInfo5, paramAuth.m2mPlatformCode);
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.UNKNOWN, e.getMessage(), e);
		}

		// The new logical id becomes the controller id returned for REGIST or the id used for the
		// installation rows in INSTALL.
		return logicalId;

	}

	/**
	 * regist new controller. Creates OIDs for physical and logical.
	 *
	 * @param programId
	 *            string program id
	 * @param applId
	 *            string application id
	 * @param param
	 *            parameter
	 * @param userId
	 *            string of user id
	 * @param session
	 *            db session
	 * @return the created controller OIDs
	 * @throws FacilityException
	 *             exception
	 */
	private OIDPair registController(String programId, String applId,
			InstallControllerParam param, String userId, SqlSession session) throws FacilityException {

		// create oid
		CreateControllerOIDParam oidParam = new CreateControllerOIDParam();
		// Both mode creates a physical and a logical OID for the address in one call.
		oidParam.oidGenerateMode = InternalConstant.OIDGenerateMode.Both;
		oidParam.oidClass = OIDConstant.OID_CLASS_MAC_ADDRESS;
		oidParam.physicalAddresses = Arrays.asList(param.physicalAddress);
		OIDManager oidMgr = new OIDManager();
		CreateControllerOIDResult oidResult = oidMgr.createControllerOID(oidParam, userId);
		// The pair is looked up by the same address that was put into the request list.
		OIDPair oidPair = oidResult.physicalAddressOIDs.get(param.physicalAddress);

		// insert into ctrler_mst
		CtrlerMstModelIdBean ctrlerMst = new CtrlerMstModelIdBean();
		// The physical OID is the controller's primary key and is reused as the key in device_mst
		// and ctrler_auth_info below.
		ctrlerMst.setCtrlerPhysicalId(oidPair.physicalOID);
		ctrlerMst.setCtrlerPhysicalAddr(param.physicalAddress);
		ctrlerMst.setCtrlerLogicalId(oidPair.logicalOID);
		// A new controller always starts with the ENABLE service status.
		ctrlerMst.setServiceStatus(ControllerServiceStatus.ENABLE.getCode());
		ctrlerMst.setModelId(param.modelId);
		CtrlerMstDao ctrlerDao = new CtrlerMstDao(session, applId, userId, programId);
		ctrlerDao.insertWithModelId(ctrlerMst);

		// insert into device_mst
		DeviceMst deviceMst = new DeviceMst();
		deviceMst.setDeviceId(oidPair.physicalOID);
		// The device row points to itself as controller: device id and controller physical id are
		// both the physical OID.
		deviceMst.setCtrlerPhysicalId(oidPair.physicalOID);
		deviceMst.setModelId(param.modelId);
		DeviceMstDao deviceDao = new DeviceMstDao(session, applId, userId, programId);
		deviceDao.insertSelective(deviceMst);

		// insert into ctrler_auth_info
		CommunicationAuthentication paramAuth = param.communicationAuthentication;
		CtrlerAuthInfo authInfo = new CtrlerAuthInfo();
		authInfo.setCtrlerPhysicalId(oidPair.physicalOID);
		authInfo.setM2mpfCd(paramAuth.m2mPlatformCode.getCode());
		authInfo.setM2mpfAuthInfo1(paramAuth.m2mAuthenticationInfo1);
		authInfo.setM2mpfAuthInfo2(paramAuth.m2mAuthenticationInfo2);
		authInfo.setM2mpfAuthInfo3(paramAuth.m2mAuthenticationInfo3);
		authInfo.setM2mpfAuthInfo4(paramAuth.m2mAuthenticationInfo4);
		authInfo.setM2mpfAuthInfo5(paramAuth.m2mAuthenticationInfo5);

		CtrlerAuthInfoDao authDao = new CtrlerAuthInfoDao(session, applId, userId, programId);
		// Unlike revival, which updates an existing auth row, a new controller gets a new auth
		// row.
		authDao.insertSelective(authInfo);

		try {
			IdentifierSendManager mgr = new IdentifierSendManager();
			// The notice is sent after the three inserts and before the caller commits; if it
			// throws, the caller's rollback removes those inserts.
			mgr.IdntfrSendRgstrtn(oidPair.physicalOID, oidPair.logicalOID, param.physicalAddress,
					paramAuth.m2mAuthenticationInfo1, paramAuth.m2mAuthenticationInfo2,
					paramAuth.m2mAuthenticationInfo3, paramAuth.m2mAuthenticationInfo4,
					paramAuth.m2mAuthenticationInfo5, paramAuth.m2mPlatformCode);
		} catch (Exception e) {
			throw new FacilityException(ErrorCode.UNKNOWN, e.getMessage(), e);
		}

		// Returns both OIDs because INSTALL needs the physical OID for its installation rows while
		// REGIST uses only the logical one.
		return oidPair;

	}
}
