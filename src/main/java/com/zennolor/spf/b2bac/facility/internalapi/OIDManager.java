/*
 * Allocates controller and device OIDs and keeps per-controller counters in oid_mng_mst, one row
 * per controller physical OID and mode, where "1" holds the physical counter and "2" the logical
 * one. createControllerOID derives a base physical OID for each address, inserts a fresh physical
 * counter and inserts or advances the logical counter. createDeviceOID needs those counter rows to
 * exist for the controller already, and it reserves requiredCount OIDs after the stored counter.
 * Each public method first validates, then does its reads and writes in one transaction. On any
 * exception it rolls back and rethrows as FacilityException.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.OidMngMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.OidMngMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.dao.OidMngMstDao;
import com.zennolor.spf.b2bac.common.oid.OIDConstant;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.common.util.validate.NumericValidator;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDResult;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OID管理API
 */
public class OIDManager {
	/**
	 * Shared by both public methods for their START/END lines and error logs.
	 */
	protected final Logger log = LoggerFactory.getLogger(OIDManager.class);

	/**
	 * コントローラーのOIDを生成する。
	 * @param param        パラメータ
	 * @param userId       API実行ユーザID
	 * @return             OID生成結果
	 * @throws FacilityException
	 */
    public CreateControllerOIDResult createControllerOID(CreateControllerOIDParam param, String userId) throws FacilityException {

		// Identifies this operation in the log lines and is handed to the DAO.
		final String PROGRAM_ID = "FACFAC4002B01";
		CreateControllerOIDResult result = null;
		// Stays null until beginTransaction, and the catch blocks pass it to rollback even when
		// validation or OID generation failed before any transaction began.
		SqlSession session = null;

		try {
			// START
	        String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

			// validation
			validate(param, userId);

			// generate physical OID(without counter value)
			Map<String, String> physOIDMap = new HashMap<String, String>(); // <physical_address, physical_OID>
			// First pass, before the transaction, builds each address's base physical OID with
			// counter 0 and count 1. Duplicate addresses collapse to a single map entry.
			for (String physAddr : param.physicalAddresses) {
				AbstractOIDGenerator oidGen = null;
				switch(param.oidClass) {
				case OIDConstant.OID_CLASS_MAC_ADDRESS:
					// Only the MAC address class has a generator; validate rejects every other
					// class, so oidGen is set by the time it is used.
					oidGen = new MacAddressOIDGenerator(physAddr, 0, 1);
					break;
				}
				oidGen.generatePhysicalOID();
				// Index 0 is the only OID, because the generator was built with count 1.
				physOIDMap.put(physAddr, oidGen.getGeneratedPhysicalOID(0));
			}

			// begin transaction
			session = DBSessionManager.beginTransaction();
			OidMngMstDao dao = new OidMngMstDao(session, applId, userId, PROGRAM_ID);

			// select record(lock)
			dao.selectByPhysicalOIDWithLock(physOIDMap.values());

			// generate
			result = new CreateControllerOIDResult();
			result.physicalAddressOIDs = new HashMap<String, CreateControllerOIDResult.OIDPair>();
			for (String physAddr : param.physicalAddresses) {

				// get physical OID(without counter value)
				String physOID = physOIDMap.get(physAddr);

				// physical
				if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Physical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {
					// Mode "1" is the physical counter row. An existing row means this controller
					// was already registered, which is an error; otherwise a row with "0" is
					// inserted as its first counter.
					OidMngMst mst = selectOidMngMst(dao, physOID, "1");

					// If oid_mng_mst table has record, error!
					if (mst != null) {
						String message = MessageManager.getMessage("COMSYS004226", new String[]{"controller id"});
						throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
					}
					// insert 0: next counter value
					insertOidMngMst(dao, physOID, "1", "0");

					// set result
					result.addPhysicalAddressPhysicalOID(physAddr, physOID);
				}

				// logical
				if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Logical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {
					// Mode "2" holds the last logical counter handed out for this controller, or
					// null if none has been issued yet.
					OidMngMst mst = selectOidMngMst(dao, physOID, "2");

					AbstractOIDGenerator oidGen = null;
					switch(param.oidClass) {
					case OIDConstant.OID_CLASS_MAC_ADDRESS:
						// If data does not exist, set counter value(for logical OID) to 0. That is, the first OID.
						if(mst == null) {
							oidGen = new MacAddressOIDGenerator(physAddr, 0, 1);

						// If data already exists, add 1 counter value. (last counter value + 1)
						} else {
							// Continues from the stored counter: a stored "4" makes this generator
							// start at 5. A non-numeric stored value makes parseInt throw, which
							// the generic catch reports as UNKNOWN.
							oidGen = new MacAddressOIDGenerator(physAddr, Integer.parseInt(mst.getNumberedOid()) + 1, 1);
						}
						break;
					}

					// If counter value is over max value, fail.
					if(!oidGen.isGeneratable()) {
						// Raised when the generator cannot produce the next counter. The whole
						// transaction rolls back, including rows already written for earlier
						// addresses in this call.
						String message = MessageManager.getMessage("FACFAC404001", new String[]{"controller"});
						throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, message);
					}
					oidGen.generateLogicalOID();

					// set result
					result.addPhysicalAddressLogicalOID(physAddr, oidGen.getGeneratedLogicalOID(0));

					// insert or update current(ex. first) counter value
					if (mst == null) {
						 // The counter the generator actually used is stored, so the next call
						 // resumes after it. A new row is inserted the first time, and the
						 // existing row is updated afterwards.
						 insertOidMngMst(dao, physOID, "2", oidGen.getNumberedLogicalOID());
					} else {
						updateOidMngMst(dao, physOID, "2", oidGen.getNumberedLogicalOID());
					}
				}
			}
			// Commits only after every address has succeeded, so either all counters change or
			// none do.
			DBSessionManager.commit(session);

		} catch (FacilityException e) {
			// FacilityException passes through unchanged, while any other exception below is
			// wrapped with the UNKNOWN code.
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw e;

		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			// END
			log.info("END {}", PROGRAM_ID);
		}

        // Non-null here, because any failure has already been rethrown.
        return result;
    }

    /**
     * デバイスのOIDを生成する。
     * @param param   パラメータ
     * @param userId  API実行ユーザID
     * @return        OID生成結果
     * @throws FacilityException
     */
    public CreateDeviceOIDResult createDeviceOID(CreateDeviceOIDParam param, String userId) throws FacilityException {

		final String PROGRAM_ID = "FACFAC4002B02";
		CreateDeviceOIDResult result = null;
		SqlSession session = null;

		try {
			// START
	        String applId = ApplicationManager.getApplicationId();
			log.info("START {} applId:{},param:{},userId:{}", PROGRAM_ID, applId, param, userId);

			// validation
			validate(param, userId);

			// generate physical OID(without counter value) for controller
			AbstractOIDGenerator ctrlOIDGen = null;
			switch(param.oidClass) {
			case OIDConstant.OID_CLASS_MAC_ADDRESS:
				// The controller's base physical OID (counter 0) is only used as the key to its
				// counter rows, not returned.
				ctrlOIDGen = new MacAddressOIDGenerator(param.physicalAddress, 0, 1);
				break;
			}
			ctrlOIDGen.generatePhysicalOID();
			String ctrlPhysOID = ctrlOIDGen.getGeneratedPhysicalOID(0);

			// begin transaction
			session = DBSessionManager.beginTransaction();
			OidMngMstDao dao = new OidMngMstDao(session, applId, userId, PROGRAM_ID);

			// select record(lock)
			dao.selectByPhysicalOIDWithLock(Arrays.asList(ctrlPhysOID));


			// get next counter value
			AbstractOIDGenerator physOIDGen = null;
			AbstractOIDGenerator logiOIDGen = null;

			// physical
			// If requested mode is "Physical" or "Both"
			if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Physical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {

				// If data does not exist, error!
				// If data already exists, add 1 counter value. (last counter value + 1)
				OidMngMst mst = selectOidMngMst(dao, ctrlPhysOID, "1");
				// Unlike controller creation, a missing counter row is an error here: the
				// controller must already have been created in the matching mode.
				if(mst == null) {
					String message = MessageManager.getMessage("COMSYS004228", new String[]{"controller id"});
					throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
				}
				switch(param.oidClass) {
				case OIDConstant.OID_CLASS_MAC_ADDRESS:
					// Asks for requiredCount OIDs starting after the stored counter. For example,
					// a stored "9" and a count of 3 start at 10. The check below fails when the
					// generator reports it cannot produce them.
					physOIDGen = new MacAddressOIDGenerator(param.physicalAddress, Integer.parseInt(mst.getNumberedOid()) + 1, param.requiredCount);
					break;
				}

				// If index value is out of range, fail.
				if(!physOIDGen.isGeneratable()) {
					String message = MessageManager.getMessage("FACFAC404001", new String[]{"device"});
					throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, message);
				}
			}

			// logical
			// If requested mode is "Logical" or "Both"
			if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Logical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {

				// If data does not exist, error!
				// If data already exists, add 1 counter value. (last counter value + 1)
				OidMngMst mst = selectOidMngMst(dao, ctrlPhysOID, "2");
				// The same rule as the physical branch, applied to the mode "2" row.
				if (mst == null) {
					String message = MessageManager.getMessage("COMSYS004228", new String[]{"controller id"});
					throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, message);
				}
				switch(param.oidClass) {
				case OIDConstant.OID_CLASS_MAC_ADDRESS:
					logiOIDGen = new MacAddressOIDGenerator(param.physicalAddress, Integer.parseInt(mst.getNumberedOid()) + 1, param.requiredCount);
					break;
				}

				// If index value is out of range, fail.
				if(!logiOIDGen.isGeneratable()) {
					String message = MessageManager.getMessage("FACFAC404001", new String[]{"device"});
					throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, message);
				}
			}

			// create null list
			List<String> physOIDs = new ArrayList<String>();
			// Both lists are pre-filled with requiredCount nulls, so a mode that was not requested
			// leaves null on its side of every pair and the indexed loop below stays in range.
			for(int i = 0; i < param.requiredCount; i++) { physOIDs.add(null); }
			List<String> logiOIDs = new ArrayList<String>();
			for(int i = 0; i < param.requiredCount; i++) { logiOIDs.add(null); }

			// physical
			if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Physical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {
				// Generation and counter updates run only after both modes have passed their
				// checks, so a range failure in either mode leaves both counters unwritten.
				physOIDGen.generatePhysicalOID();
				// The generator's numbered value becomes the new stored counter for mode "1",
				// which the next device request continues from.
				physOIDs = physOIDGen.getGeneratedPhysicalOIDs();

				// update counter value
				updateOidMngMst(dao, ctrlPhysOID, "1", physOIDGen.getNumberedPhysicalOID());
			}

			// logical
			if ((param.oidGenerateMode == InternalConstant.OIDGenerateMode.Logical) || (param.oidGenerateMode == InternalConstant.OIDGenerateMode.Both)) {
				// The logical side mirrors the physical one and updates the mode "2" counter with
				// the generator's numbered value.
				logiOIDGen.generateLogicalOID();
				logiOIDs = logiOIDGen.getGeneratedLogicalOIDs();

				// update counter value
				updateOidMngMst(dao, ctrlPhysOID, "2", logiOIDGen.getNumberedLogicalOID());
			}

			// set result
			result = new CreateDeviceOIDResult();
			result.oids = new ArrayList<CreateDeviceOIDResult.OIDPair>();
			// Pairs the physical and logical OIDs by position, one pair per requested device.
			for (int i = 0; i < param.requiredCount; i++) {
				result.oids.add(new CreateDeviceOIDResult.OIDPair(physOIDs.get(i), logiOIDs.get(i)));
			}
			// Commit happens after both counter updates, so they become visible together.
			DBSessionManager.commit(session);

		} catch (FacilityException e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw e;

		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(), e);
			throw new FacilityException(FacilityException.ErrorCode.UNKNOWN, e.getMessage(), e);

		} finally {
			// END
			log.info("END {}", PROGRAM_ID);
		}

        return result;
    }

	/**
	 * パラメタの単項目チェックを行う。
	 * @param param
	 * @param userId
	 * @throws FacilityException
	 */
	private void validate(CreateControllerOIDParam param, String userId) throws FacilityException {

		try {
			// Any validator failure, or the unsupported-class exception below, is rethrown as
			// ILLEGAL_ARGMENT carrying the original message.
			StringValidator.validate(userId, "execution user id", ValidateItem.USER_ID);
			ObjectValidator.validate(param.oidGenerateMode, "generate mode", ValidateItem.REQUIRED);
			StringValidator.validate(param.oidClass, "OID class", ValidateItem.OID_CLASS);

			switch(param.oidClass) {
			case OIDConstant.OID_CLASS_MAC_ADDRESS:
				// Each element of the address list is checked against the MAC-based format, and
				// the REQUIRED item is also applied.
				StringValidator.validate(param.physicalAddresses, "physical address", ValidateItem.REQUIRED, ValidateItem.PHYSICAL_ADDRESS_FOR_MAC_ADDRESS_OID);
				break;
			default:
				String message = MessageManager.getMessage("COMSYS004004", new String[]{});
				throw new RuntimeException(message);
			}

		} catch (Exception e) {
			throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * パラメタの単項目チェックを行う。
	 * @param param
	 * @param userId
	 * @throws FacilityException
	 */
	private void validate(CreateDeviceOIDParam param, String userId) throws FacilityException {

		try {
			StringValidator.validate(userId, "execution user id", ValidateItem.USER_ID);
			ObjectValidator.validate(param.oidGenerateMode, "generate mode", ValidateItem.REQUIRED);
			StringValidator.validate(param.oidClass, "OID class", ValidateItem.OID_CLASS);
			// requiredCount is checked here, and createDeviceOID uses it directly as the size of
			// its result lists.
			NumericValidator.validate(param.requiredCount, "required count", ValidateItem.REQUIRED_OID_COUNT);

			switch(param.oidClass) {
			case OIDConstant.OID_CLASS_MAC_ADDRESS:
				// Only the format item is passed for the single controller address, with no
				// REQUIRED item as in the controller overload.
				StringValidator.validate(param.physicalAddress, "controller physical address", ValidateItem.PHYSICAL_ADDRESS_FOR_MAC_ADDRESS_OID);
				break;
			default:
				String message = MessageManager.getMessage("COMSYS004004", new String[]{});
				// This overload also logs the message before throwing, so the error appears in the
				// log twice, once here and once in the caller's catch.
				log.error(message);
				throw new RuntimeException(message);
			}

		} catch (Exception e) {
			throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
		}
	}

	/**
	 * oid_mng_mstに対してselect実行する。
	 * @param dao
	 * @param physOID
	 * @param genMode
	 * @return
	 */
	private OidMngMst selectOidMngMst(OidMngMstDao dao, String physOID, String genMode) {
		// The key is the controller physical OID together with the mode string "1" or "2".
		OidMngMstKey key = new OidMngMstKey();
		key.setCtrlerPhysicalId(physOID);
		key.setOidGenerateMode(genMode);
		// A null result means no counter row exists, and both public methods branch on that.
		return dao.selectByPrimaryKey(key);
	}

	/**
	 * oid_mng_mstに対してinsert実行する。
	 * @param dao
	 * @param physOID
	 * @param genMode
	 * @param numberedOID
	 */
	private void insertOidMngMst(OidMngMstDao dao, String physOID, String genMode, String numberedOID) {
		// Builds the full row from the key fields plus the counter value as a string.
		OidMngMst mst = new OidMngMst();
		mst.setCtrlerPhysicalId(physOID);
		mst.setOidGenerateMode(genMode);
		mst.setNumberedOid(numberedOID);
		dao.insert(mst);
	}

	/**
	 * oid_mng_mstに対してupdate実行する。
	 * @param dao
	 * @param physOID
	 * @param genMode
	 * @param numberedOID
	 */
	private void updateOidMngMst(OidMngMstDao dao, String physOID, String genMode, String numberedOID) {
		// Targets the same key as the select and writes the new counter value.
		OidMngMst mst = new OidMngMst();
		mst.setCtrlerPhysicalId(physOID);
		mst.setOidGenerateMode(genMode);
		mst.setNumberedOid(numberedOID);
		dao.update(mst);
	}
}
