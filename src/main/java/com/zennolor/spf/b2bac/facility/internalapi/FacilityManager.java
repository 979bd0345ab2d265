/*
 * Records a controller's device-configuration run in the facility repository, one short database
 * transaction per call. notifyStart writes the DEVICE_STRUCTURE row for a controller logical OID
 * and operation date. The createDeviceOIDFor* methods then give each reported IDU, ODU or meter a
 * logical/physical OID pair and stage it in INST_FACL_TEMP_MST, and the topology and
 * detail-attribute methods annotate those staged devices. notifyCompletion turns the staged
 * devices into model, device, installation and facility master rows and sets the final
 * registration status. The steps share no in-memory state; they find each other's data through the
 * controller logical OID and the date returned by FacilityManagerUtil.dropMillSec.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconIndoorUnit;
import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconOutdoorUnit;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DeviceMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.DeviceStructure;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclPropertyInfo;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclPropertyInfoKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.InstFaclMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.InstFaclTempMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.MeterUnit;
import com.zennolor.spf.b2bac.common.dbaccess.beans.ModelMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.ModelMstKey;
import com.zennolor.spf.b2bac.common.dbaccess.beans.SysParamKey;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.checker.FaclMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AirconIndoorUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AirconOutdoorUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CtrlerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DeviceMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.DeviceStructureDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclPropertyInfoDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.InstFaclMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.InstFaclTempMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.MeterUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.ModelMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.SysParamDao;
import com.zennolor.spf.b2bac.common.oid.OIDConstant;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.DateManager;
import com.zennolor.spf.b2bac.common.util.MessageManager;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.IDUDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.ODUDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.deviceconnection.PMDeviceConnection;
import com.zennolor.spf.b2bac.deviceconfiguration.api.internal.DataAccessForConfiguration;
import com.zennolor.spf.b2bac.deviceconfiguration.api.topology.RemoteControllerSystemTopology;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.internalapi.FacilityManagerUtil.OIDPair;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state besides the two identifiers below, so public calls are independent. Call
 * order matters only through the rows that earlier calls leave in the database.
 */
public class FacilityManager implements DataAccessForConfiguration {

	protected final Logger log = LoggerFactory.getLogger(FacilityManager.class);

	/**
	 * Application and user identifiers read once per instance from ApplicationManager; every DAO
	 * built with the four-argument constructor receives them together with the program ID.
	 */
	private final String defaultApplId = ApplicationManager
			.getDeviceConfigurationServiceDefaultApplId();
	private final String userId = ApplicationManager
			.getDeviceConfigurationServiceDefaultUserId();

	/**
	 * 機器構成追加開始案内.<br />
	 * 設備構造リポジトリ更新シーケンス(開始) 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @throws FacilityException 更新異常時
	 */
	public void notifyStart(
			String logicalOIDOfCA,
			Date operationIDByDate) throws FacilityException {
		// Program ID used in the START/END log lines and passed to each writing DAO.
		String pgId = "FACFAC0001B01";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate});
		SqlSession session = null;
		try{
			// Arguments are validated before a transaction is opened, so invalid input never
			// reaches the database.
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			session = DBSessionManager.beginTransaction();
			// The logic receives the date returned by dropMillSec rather than the caller's Date.
			// Every public method does the same, so the DEVICE_STRUCTURE key written here matches
			// the keys the later calls query.
			notifyStartLogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate));
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}
	private void notifyStartLogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate) throws FacilityException{

		// FaclMstChecker must accept the controller logical OID for this date; otherwise the call
		// fails with INVALID_MASTER_DATA and nothing is inserted.
		DBCheckResult result = FaclMstChecker.isExists(
				session,
				logicalOIDOfCA,
				operationIDByDate);
		if (!result.isOK) {
			String message = MessageManager.getMessage(
					"COMSYS004228",
					new String[]{"controller logical ID \"" + logicalOIDOfCA + "\""});
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA,message);
		}

		// The new DEVICE_STRUCTURE row starts with registration status "1", current flag 0 and no
		// approval datetime; notifyCompletionLogic later overwrites status, approval datetime and
		// flag for this same key.
		DeviceStructure record = new DeviceStructure();
		record.setCtrlerLogicalId(logicalOIDOfCA);
		record.setMachineStructureDatetime(operationIDByDate);
		record.setMachineStructureApproveDatetime(null);
		record.setCurrentFlg(0);
		record.setMachineStructureRegStatus("1");

		DeviceStructureDao deviceStructureDao = new DeviceStructureDao(session, defaultApplId, userId,programId);
		deviceStructureDao.insertSelective(record);
	}

	/**
	 * 機器構成追加完了案内.<br />
	 * 設備構造リポジトリ更新シーケンス(完了) 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param isSuccess 処理結果(true：成功、false：失敗)
	 * @throws FacilityException 更新異常時
	 */
	public void notifyCompletion(
			String logicalOIDOfCA,
			Date operationIDByDate,
			boolean isSuccess) throws FacilityException {
		String pgId = "FACFAC0001B09";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{},isSuccess:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate,isSuccess});
		SqlSession session = null;
		try{
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			session = DBSessionManager.beginTransaction();
			notifyCompletionLogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate),isSuccess);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}
	private void notifyCompletionLogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate,
			boolean isSuccess) throws FacilityException {

		// 定数
		String propertyModel = "A30";
		String modelIdu = "AC-I";
		String modelOdu = "AC-O";
		String modelPm = "PM";

		FaclMstDao faclDao = new FaclMstDao(session, defaultApplId, userId,programId);

		ModelMstDao modelDao = new ModelMstDao(session, defaultApplId, userId,programId);

		DeviceMstDao deviceDao = new DeviceMstDao(session, defaultApplId, userId,programId);

		InstFaclMstDao instFaclDao = new InstFaclMstDao(session, defaultApplId, userId,programId);

		FaclPropertyInfoDao faclPropertyInfoDao = new FaclPropertyInfoDao(session, defaultApplId, userId,programId);
		// getCtrlerMst throws unless exactly one available CTRLER_MST row exists, so physicalId is
		// always that controller's physical ID; it becomes the controller of every DEVICE_MST row
		// inserted below.
		CtrlerMst ctrlerMst = getCtrlerMst(session, logicalOIDOfCA);
		String physicalId = ctrlerMst.getCtrlerPhysicalId();

		FaclMstKey key = new FaclMstKey();
		key.setFaclId(logicalOIDOfCA);
		// The controller's own FACL_MST row serves as the template for application, customer and
		// site on each new facility row, so it must exist before any staged device is processed.
		FaclMst faclMst = faclDao.selectByPrimaryKey(key);

		if ( faclMst == null ) {
			String message = MessageManager.getMessage(
					"COMSYS004228",
					new String[]{"controller logical ID(FACL_MST) \"" + logicalOIDOfCA + "\""});
			log.error(message);
			throw new FacilityException(ErrorCode.ILLEGAL_ARGMENT, message);
		}

		// 仮設備構成の機器を取得
		InstFaclTempMstDao instFaclTempMstDao = new InstFaclTempMstDao(session);
		// Staged devices are the INST_FACL_TEMP_MST rows that the createDeviceOIDFor* methods
		// inserted for this controller and date. An empty list skips the loop and only the status
		// update runs.
		List<InstFaclTempMst> targets = instFaclTempMstDao.selectByLogicalOID(logicalOIDOfCA, operationIDByDate);
		String propertyA36 = "A36";
		String propertyA37 = "A37";
		String propertyA38 = "A38";

		// Shared by all iterations; it is only used for ODU targets.
		SysParamDao sysParamDao = new SysParamDao(session);
		for ( InstFaclTempMst target : targets ) {
			// 対象機器区分からモデルIDを特定
			FaclPropertyInfoKey propInfoKey = new FaclPropertyInfoKey();
			propInfoKey.setCtrlerLogicalId(logicalOIDOfCA);
			propInfoKey.setMachineStructureDatetime(operationIDByDate);
			propInfoKey.setFaclId(target.getLogicalOid());
			propInfoKey.setStructurePropertyId(propertyModel);
			// The A30 row, if any, comes from the detail attributes stored by
			// registDetailAttribute for this device.
			FaclPropertyInfo propInfo = faclPropertyInfoDao.selectByPrimaryKey(propInfoKey);

			String modelCateg = null;
			// Type codes are the ones insertInstFaclTempMst is given: "1" from the IDU path, "2"
			// from ODU, "3" from PM. Any other value aborts the whole transaction. A null type
			// makes the string switch throw NullPointerException, which the public method wraps as
			// UNKNOWN.
			switch (target.getStructureDeviceType()) {
			case "1":
				modelCateg =  modelIdu;
				break;
			case "2":
				modelCateg =  modelOdu;
				break;
			case "3":
				modelCateg =  modelPm;
				break;
			default :
				String message = "structure device type unknown(" + target.getStructureDeviceType() + ")";
				log.error(message);
				throw new FacilityException(ErrorCode.UNKNOWN, message);
			}

			String modelId = null;
			// The category always comes from the type code, while the model ID prefers the A30
			// value. Example: type "2" with no A30 row gives model ID "AC-O" and category "AC-O";
			// type "2" with A30 value "X" gives model ID "X" under category "AC-O".
			if (propInfo == null) {
				modelId =  modelCateg;
			} else {
				modelId =  propInfo.getSetValue();
			}

			//  MODEL_MSTに追加(更新無し）
			ModelMstKey modelKey = new ModelMstKey();
			modelKey.setModelId(modelId);

			// A model row is only inserted when missing and existing models are never updated, so
			// a second device with the same model ID reuses the first row.
			if (modelDao.selectByPrimaryKey(modelKey) == null) {
				ModelMst insertModel = new ModelMst();
				insertModel.setModelId(modelId);
				insertModel.setModelCtgCd(modelCateg);
				modelDao.insertSelective(insertModel);
			}

			// DEVICE_MSTに追加
			DeviceMst insertDevice = new DeviceMst();
			// The physical OID becomes the device ID. Both brand-new OIDs and existing OIDs found
			// through INST_FACL_MST reach these inserts.
			insertDevice.setDeviceId(target.getPhysicalOid());
			insertDevice.setCtrlerPhysicalId(physicalId);
			insertDevice.setModelId(modelId);
			deviceDao.insertSelective(insertDevice);

			// INST_FACL_MSTに追加
			InstFaclMst insertInstFacl = new InstFaclMst();
			insertInstFacl.setFaclId(target.getLogicalOid());
			insertInstFacl.setDeviceId( target.getPhysicalOid());
			// The installation becomes valid from the operation date; getOIDPairByInstFaclMst in
			// later runs looks it up by this validity period.
			insertInstFacl.setValidPeriodStartdate(operationIDByDate);
			instFaclDao.insertSelective(insertInstFacl);

			// FACL_MSTに追加
			FaclMst insertFacl = new FaclMst();
			insertFacl.setFaclId(target.getLogicalOid());
			insertFacl.setApplId(faclMst.getApplId());
			insertFacl.setCstmerId(faclMst.getCstmerId());
			insertFacl.setSiteId(faclMst.getSiteId());
			insertFacl.setModelId(modelId);
			insertFacl.setFaclInstDatetime(operationIDByDate);
			insertFacl.setFaclRemvDatetime(null);
			faclDao.insertSelective(insertFacl);

			// ODUの場合は仮設備構成下の機器に対する設備構造プロパティ情報を追加
			if ("2".equals(target.getStructureDeviceType())) {
				SysParamKey sysParamKey = new SysParamKey();
				sysParamKey.setApplId(faclMst.getApplId());
				sysParamKey.setParamId("facility.structure.default.A36");
				// The same key object is reused for the three parameters; each
				// selectDoubleParameter call reads the key before its parameter ID is changed for
				// the next one.
				Double defValueA36 =  sysParamDao.selectDoubleParameter(sysParamKey);
				sysParamKey.setParamId("facility.structure.default.A37");
				Double defValueA37 =  sysParamDao.selectDoubleParameter(sysParamKey);
				sysParamKey.setParamId("facility.structure.default.A38");
				Double defValueA38 =  sysParamDao.selectDoubleParameter(sysParamKey);

				FaclPropertyInfo infoA36 = new FaclPropertyInfo();
				infoA36.setCtrlerLogicalId(logicalOIDOfCA);
				infoA36.setMachineStructureDatetime(operationIDByDate);
				infoA36.setFaclId(target.getLogicalOid());
				infoA36.setStructurePropertyId(propertyA36);
				infoA36.setSetValue(defValueA36.toString());
				faclPropertyInfoDao.insertSelective(infoA36);

				FaclPropertyInfo infoA37 = new FaclPropertyInfo();
				infoA37.setCtrlerLogicalId(logicalOIDOfCA);
				infoA37.setMachineStructureDatetime(operationIDByDate);
				infoA37.setFaclId(target.getLogicalOid());
				infoA37.setStructurePropertyId(propertyA37);
				infoA37.setSetValue(defValueA37.toString());
				faclPropertyInfoDao.insertSelective(infoA37);

				FaclPropertyInfo infoA38 = new FaclPropertyInfo();
				infoA38.setCtrlerLogicalId(logicalOIDOfCA);
				infoA38.setMachineStructureDatetime(operationIDByDate);
				infoA38.setFaclId(target.getLogicalOid());
				infoA38.setStructurePropertyId(propertyA38);
				infoA38.setSetValue(defValueA38.toString());
				faclPropertyInfoDao.insertSelective(infoA38);
			}
		}


		DeviceStructureDao dao = new DeviceStructureDao(session, defaultApplId, userId,programId);
		int count = 0;
		// On success the row gets status "2", the current UTC time passed through dropMillSec as
		// approval datetime, and current flag 1. On failure it gets status "3", no approval
		// datetime and flag 0. The staged device rows inserted above are committed in both cases.
		if(isSuccess){// 正常終了
			count = dao.updateRegistStatusOfProsessing(
					logicalOIDOfCA, operationIDByDate,
					"2",
					FacilityManagerUtil.dropMillSec(DateManager.getUtcDateTime()),
					1);
		} else{// 不正常終了
			count = dao.updateRegistStatusOfProsessing(
					logicalOIDOfCA, operationIDByDate,
					"3",
					null,
					0);
		}

		// Exactly one DEVICE_STRUCTURE row must change; zero (for example when notifyStart was
		// never called for this date) or several roll back the entire completion, device inserts
		// included.
		if(count != 1){
			String message = MessageManager.getMessage("FACFAC004007", new String[]{logicalOIDOfCA, operationIDByDate.toString()});
			throw new FacilityException(ErrorCode.UNKNOWN,message);
		}

		// 正常終了の場合、現在使用している機器構成に関する論理リポジトリのカレントフラグを「OFF」に変更
		if(isSuccess){
			// resetCurrentFlag runs only after this run's row has been marked current and is given
			// the same controller and date.
			dao.resetCurrentFlag(logicalOIDOfCA, operationIDByDate);
		}
	}


	/**
	 * 室内機OID登録.<br />
	 * 機器構造リポジトリ登録シーケンス(IDU) 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param deviceConnectionMapList 接続機器情報マップのリスト<br />
	 * (マップは {@link IDUDeviceConnection}参照)
	 * @return 機器OIDリスト(OIDペアの配列のリスト)
	 * @throws FacilityException 更新異常時
	 */
	public List<String[]> createDeviceOIDForIDU(
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		String pgId = "FACFAC0001B02";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{},deviceConnectionMapList:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate,deviceConnectionMapList});

		// Stays null only when an exception is thrown, so callers never receive null.
		List<String[]> result = null;
		SqlSession session = null;
		try{
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			// Map validation happens before the transaction, so a bad map fails without touching
			// the database.
			FacilityManagerUtil.validateIduDeviceMapList(deviceConnectionMapList);
			session = DBSessionManager.beginTransaction();
			result = createDeviceOIDForIDULogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate),deviceConnectionMapList);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
		return result;
	}
	/**
	 * For each connection map, either reuses the OID pair of an IDU already known at the same link
	 * address, IDU address in the link and refrigerant circuit, or creates a new pair. It then
	 * writes an AIRCON_INDOOR_UNIT row and a type "1" staging row, and returns one OID array per
	 * input map in input order.
	 */
	private List<String[]> createDeviceOIDForIDULogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {

		List<String[]> result = new ArrayList<String[]>();

		// Fails with INVALID_MASTER_DATA unless the DEVICE_STRUCTURE registration status written
		// by notifyStart exists for this controller and date.
		deviceStructureRegStatusCheck(session, logicalOIDOfCA, operationIDByDate);
		CtrlerMst ctrlerMst = getCtrlerMst(session, logicalOIDOfCA);
		// The controller's physical address is the input for OID generation when a device is new.
		String physicalAddr = ctrlerMst.getCtrlerPhysicalAddr();
		DeviceStructureDao deviceStructureDao = new DeviceStructureDao(session);
		AirconIndoorUnitDao iduDao = new AirconIndoorUnitDao(session, defaultApplId, userId,programId);

		for(Map<String, String>device :deviceConnectionMapList){
			String linkAddr = device.get(IDUDeviceConnection.LINK_ADDRESS.getDataNo());
			String refCircuitId = device.get(IDUDeviceConnection.REFRIGERANT_CIRCUIT_ID.getDataNo());
			String iduAddrInLink = device.get(IDUDeviceConnection.INDOOR_UNIT_ADDRESS_IN_LINK.getDataNo());
			String cntrCtrAddr = device.get(IDUDeviceConnection.CENTRAL_CONTROL_ADDRESS.getDataNo());
			// Existing facility IDs for this controller at this connection position: none means a
			// new device, one means reuse, more means the data is ambiguous and getOID throws with
			// errorMsg.
			List<String> list = deviceStructureDao.selectIduIdByCtrlerLogicalId(logicalOIDOfCA,linkAddr,iduAddrInLink,refCircuitId);
			String errorMsg = MessageManager.getMessage("FACFAC004001", new String[]{logicalOIDOfCA,linkAddr,iduAddrInLink,refCircuitId});
			// The message is built before the lookup result is known because getOID needs it only
			// for the many-matches case.
			OIDPair oidPair = getOID(session, list, physicalAddr, operationIDByDate, errorMsg);
			AirconIndoorUnit idu = new AirconIndoorUnit();
			idu.setCtrlerLogicalId(logicalOIDOfCA);
			idu.setMachineStructureDatetime(operationIDByDate);
			// The connection type comes from FacilityManagerUtil.getConnectType applied to the
			// link address, which is also stored as the connect number.
			idu.setConnectType(FacilityManagerUtil.getConnectType(linkAddr));
			idu.setConnectNumber(linkAddr);
			idu.setConnectIduAddr(iduAddrInLink);
			idu.setRefrigCircuitGrpNo(refCircuitId);
			// Main-IDU fields start empty; registTopologyForRemoteControllerSystem fills them
			// later for the same controller, date and facility ID.
			idu.setMainIduFlg(null);
			idu.setCntrlCtrAddr(cntrCtrAddr);
			idu.setFaclId(oidPair.logicalOID);
			iduDao.insertSelective(idu);

			// Type "1" marks the staged row as an IDU for the switch in notifyCompletionLogic and
			// for selectIduByPhysicalOID.
			insertInstFaclTempMst(session, logicalOIDOfCA, operationIDByDate, oidPair,
					"1", programId);

			// Any FacilityException from a later map rolls back every row already inserted for
			// earlier maps, so the returned list is all-or-nothing.
			result.add(oidPair.toArray());
		}
		return result;
	}

	/**
	 * 室外機OID登録.<br />
	 * 機器構造リポジトリ登録シーケンス(ODU) 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param deviceConnectionMapList 接続機器情報マップのリスト<br />
	 * (マップは {@link ODUDeviceConnection}参照)
	 * @return 機器OIDリスト(OIDペアの配列のリスト)
	 * @throws FacilityException 更新異常時
	 */
	public List<String[]> createDeviceOIDForODU(
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		String pgId = "FACFAC0001B03";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{},deviceConnectionMapList:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate,deviceConnectionMapList});
		List<String[]> result = null;
		SqlSession session = null;
		try{
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			FacilityManagerUtil.validateOduDeviceMapList(deviceConnectionMapList);
			session = DBSessionManager.beginTransaction();
			result = createDeviceOIDForODULogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate),deviceConnectionMapList);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
		return result;
	}
	/**
	 * Same flow as the IDU logic, keyed instead by link address, refrigerant circuit group and ODU
	 * ID within that group, and writing AIRCON_OUTDOOR_UNIT rows.
	 */
	private List<String[]> createDeviceOIDForODULogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {

		List<String[]> result = new ArrayList<String[]>();
		deviceStructureRegStatusCheck(session, logicalOIDOfCA, operationIDByDate);
		CtrlerMst ctrlerMst = getCtrlerMst(session, logicalOIDOfCA);
		String physicalAddr = ctrlerMst.getCtrlerPhysicalAddr();
		DeviceStructureDao deviceStructureDao = new DeviceStructureDao(session);
		AirconOutdoorUnitDao oduDao = new AirconOutdoorUnitDao(session, defaultApplId, userId,programId);

		for(Map<String, String>device :deviceConnectionMapList){
			String linkAddr = device.get(ODUDeviceConnection.LINK_ADDRESS.getDataNo());
			String refrigCircuitGrpNo = device.get(ODUDeviceConnection.REFRIGERANT_CIRCUIT_ID.getDataNo());
			String refrigCircuitGrpOduId = device.get(ODUDeviceConnection.OUTDOOR_UNIT_ID_IN_REFRIGERANT_CIRCUIT_GROUP.getDataNo());
			List<String> list = deviceStructureDao.selectOduIdByCtrlerLogicalId(
					logicalOIDOfCA,
					linkAddr,
					refrigCircuitGrpNo,
					refrigCircuitGrpOduId);
			String errorMsg = MessageManager.getMessage("FACFAC004003",
					new String[]{logicalOIDOfCA,linkAddr,refrigCircuitGrpNo,refrigCircuitGrpOduId});
			// With one match, the physical OID comes from the INST_FACL_MST row valid at the
			// operation date; with none, a new pair is generated from the controller's physical
			// address.
			OIDPair oidPair = getOID(session, list, physicalAddr, operationIDByDate, errorMsg);
			AirconOutdoorUnit odu = new AirconOutdoorUnit();
			odu.setCtrlerLogicalId(logicalOIDOfCA);
			odu.setMachineStructureDatetime(operationIDByDate);
			odu.setConnectType(FacilityManagerUtil.getConnectType(linkAddr));
			odu.setConnectNumber(linkAddr);
			odu.setRefrigCircuitGrpNo(refrigCircuitGrpNo);
			odu.setRefrigCircuitGrpOduId(refrigCircuitGrpOduId);
			odu.setFaclId(oidPair.logicalOID);
			oduDao.insertSelective(odu);

			// Type "2" is what triggers the A36 to A38 default properties in
			// notifyCompletionLogic.
			insertInstFaclTempMst(session, logicalOIDOfCA, operationIDByDate, oidPair,
					"2", programId);

			result.add(oidPair.toArray());
		}
		return result;
	}

	/**
	 * メーターOID登録.<br />
	 * 機器構造リポジトリ登録シーケンス(PM) 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param deviceConnectionMapList 接続機器情報マップのリスト<br />
	 * (マップは {@link PMDeviceConnection}参照)
	 * @return 機器OIDリスト(OIDペアの配列のリスト)
	 * @throws FacilityException 更新異常時
	 */
	public List<String[]> createDeviceOIDForPM(
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {
		String pgId = "FACFAC0001B04";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{},deviceConnectionMapList:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate,deviceConnectionMapList});
		List<String[]> result = null;
		SqlSession session = null;
		try{
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			FacilityManagerUtil.validatePmDeviceMapList(deviceConnectionMapList);
			session = DBSessionManager.beginTransaction();
			result = createDeviceOIDForPMLogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate),deviceConnectionMapList);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
		return result;
	}
	/**
	 * Same flow for meters, keyed by communication adapter address and port number, writing
	 * METER_UNIT rows and type "3" staging rows.
	 */
	private List<String[]> createDeviceOIDForPMLogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> deviceConnectionMapList) throws FacilityException {

		List<String[]> result = new ArrayList<String[]>();

		deviceStructureRegStatusCheck(session, logicalOIDOfCA, operationIDByDate);
		CtrlerMst ctrlerMst = getCtrlerMst(session, logicalOIDOfCA);
		String physicalAddr = ctrlerMst.getCtrlerPhysicalAddr();
		DeviceStructureDao deviceStructureDao = new DeviceStructureDao(session);
		MeterUnitDao meterDao = new MeterUnitDao(session, defaultApplId, userId,programId);

		for(Map<String, String>device :deviceConnectionMapList){
			String adapterAddr = device.get(PMDeviceConnection.COMMUNICATION_ADAPTER_ADDRESS.getDataNo());
			String portNo = device.get(PMDeviceConnection.PORT_NO.getDataNo());
			List<String> list = deviceStructureDao.selectPmIdByCtrlerLogicalId(logicalOIDOfCA,adapterAddr,portNo);
			String errorMsg = MessageManager.getMessage("FACFAC004004",new String[]{logicalOIDOfCA,adapterAddr,portNo});
			OIDPair oidPair = getOID(session, list, physicalAddr, operationIDByDate, errorMsg);
			MeterUnit meter = new MeterUnit();
			meter.setCtrlerLogicalId(logicalOIDOfCA);
			meter.setMachineStructureDatetime(operationIDByDate);
			// Meters always get connect type "0"; unlike IDUs and ODUs, it is not derived from an
			// address.
			meter.setConnectType("0");
			meter.setAdapterNumber(adapterAddr);
			meter.setPortNumber(portNo);
			// Meter type starts empty; registDetailAttributeForPM fills it when its attribute map
			// contains key M6.
			meter.setMeterType(null);
			meter.setFaclId(oidPair.logicalOID);
			meterDao.insertSelective(meter);

			insertInstFaclTempMst(session, logicalOIDOfCA, operationIDByDate, oidPair,
					"3", programId);

			result.add(oidPair.toArray());
		}
		return result;
	}

	/**
	 * 集中リモコントポロジ登録.<br />
	 * 集中リモコントポロジ登録シーケンス 外部パッケージからの呼び出し
	 * @param logicalOIDOfCA CA論理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param topologyMapList トポロジ情報マップのリスト<br />
	 * (マップは {@link RemoteControllerSystemTopology}参照)
	 * @throws FacilityException 更新異常時
	 */
	public void registTopologyForRemoteControllerSystem(
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> topologyMapList) throws FacilityException {
		String pgId = "FACFAC0001B05";
		log.info("START {},applId:{},logicalOIDOfCA:{},operationIDByDate:{},topologyMapList:{}",
				new Object[] {pgId,defaultApplId,logicalOIDOfCA,operationIDByDate,topologyMapList});
		SqlSession session = null;
		try{
			FacilityManagerUtil.validateLogicalOIDAndDate(logicalOIDOfCA, operationIDByDate);
			FacilityManagerUtil.validateRegistTopologyForRemoteControllerSystem(topologyMapList);
			session = DBSessionManager.beginTransaction();
			registTopologyForRemoteControllerSystemLogic(pgId,session,logicalOIDOfCA,FacilityManagerUtil.dropMillSec(operationIDByDate),topologyMapList);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}
	/**
	 * Each topology map names an IDU facility by ID and, optionally, the facility of its main IDU.
	 * The method updates the AIRCON_INDOOR_UNIT row that createDeviceOIDForIDU inserted for that
	 * facility.
	 */
	private void registTopologyForRemoteControllerSystemLogic(
			String programId,
			SqlSession session,
			String logicalOIDOfCA,
			Date operationIDByDate,
			List<Map<String, String>> topologyMapList) throws FacilityException {

		deviceStructureRegStatusCheck(session, logicalOIDOfCA, operationIDByDate);
		AirconIndoorUnitDao iduDao = new AirconIndoorUnitDao(session, defaultApplId, userId,programId);

		for(Map<String, String> topology:topologyMapList){
			String oid = topology.get(RemoteControllerSystemTopology.ID.toString());
			String optionalId = topology.get(RemoteControllerSystemTopology.OPTIONAL_ID.toString());
			// An empty or missing OPTIONAL_ID means the IDU is itself the main unit: flag 1 and no
			// main address.
			int mainIduFlg = 1;
			String mainIduAddr = null;
			if(!StringUtils.isEmpty(optionalId)){
				mainIduFlg = 0;
				// The main IDU must already have a row for the same controller and date, so its
				// IDU map must have been registered first.
				List<AirconIndoorUnit> list = iduDao.selectByControllerIdAndFaclId(logicalOIDOfCA, operationIDByDate, optionalId);
				// Zero or several matches for the main IDU abort the whole call, including updates
				// already made for earlier maps.
				if(CollectionUtils.isEmpty(list) || list.size() != 1){
					String message = MessageManager.getMessage(
							"FACFAC004005",
							new String[]{logicalOIDOfCA,operationIDByDate.toString(),optionalId});
					log.error(message);
					throw new FacilityException(ErrorCode.UNKNOWN,message);
				}
				// Example: an entry with ID L2 and OPTIONAL_ID L1, where L1's row has connect IDU
				// address "05", leaves L2 with main flag 0 and main address "05".
				mainIduAddr = list.get(0).getConnectIduAddr();
			}

			AirconIndoorUnit idu = new AirconIndoorUnit();
			idu.setCtrlerLogicalId(logicalOIDOfCA);
			idu.setMachineStructureDatetime(operationIDByDate);
			idu.setFaclId(oid);
			idu.setMainIduFlg(mainIduFlg);
			idu.setMainIduAddr(mainIduAddr);
			// Exactly one row must be updated; an ID with no IDU row for this controller and date
			// fails with FACFAC004006.
			int count = iduDao.updateMainIduInfo(idu);
			if(count != 1){
				String message = MessageManager.getMessage(
						"FACFAC004006",
						new String[]{logicalOIDOfCA,operationIDByDate.toString(),oid});
				log.error(message);
				throw new FacilityException(ErrorCode.UNKNOWN,message);
			}
		}
	}

	/**
	 * 機器OID付与済の室内機の端末性能情報登録.<br />
	 * 機器構造リポジトリ登録シーケンス(IDU) 外部パッケージからの呼び出し
	 * @param physicalOIDOfDevice 室内機の物理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param detailAttributeMap 端末性能情報マップ
	 * @throws FacilityException 更新異常時
	 */
	public void registDetailAttributeForIDU(
			String physicalOIDOfDevice,
			Date operationIDByDate,
			Map<String, String> detailAttributeMap) throws FacilityException {
		String pgId = "FACFAC0001B06";
		log.info("START {},applId:{},physicalOIDOfDevice:{},operationIDByDate:{},detailAttributeMap:{}",
				new Object[] {pgId,defaultApplId,physicalOIDOfDevice,operationIDByDate,detailAttributeMap});
		SqlSession session = null;
		try{
			// These three methods are keyed by a device's physical OID, not by the controller; the
			// staging row supplies the controller and logical OID.
			FacilityManagerUtil.validatePhysicalOIDAndDate(physicalOIDOfDevice, operationIDByDate);
			FacilityManagerUtil.validateRegistDetailAttribute(detailAttributeMap);
			session = DBSessionManager.beginTransaction();
			Date wkOperationIDByDate = FacilityManagerUtil.dropMillSec(operationIDByDate);
			InstFaclTempMstDao instFaclDao = new InstFaclTempMstDao(session);
			// Only staging rows for IDUs at this date are searched, so the ODU and PM variants
			// each see only their own device type.
			List<InstFaclTempMst> list = instFaclDao.selectIduByPhysicalOID(physicalOIDOfDevice, wkOperationIDByDate);
			registDetailAttribute(session,physicalOIDOfDevice,wkOperationIDByDate,detailAttributeMap,list,pgId);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}

	/**
	 * 機器OID付与済の室外機の端末性能情報登録.<br />
	 * 機器構造リポジトリ登録シーケンス(ODU) 外部パッケージからの呼び出し
	 * @param physicalOIDOfDevice 室外機の物理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param detailAttributeMap 端末性能情報マップ
	 * @throws FacilityException 更新異常時
	 */
	public void registDetailAttributeForODU(
			String physicalOIDOfDevice,
			Date operationIDByDate,
			Map<String, String> detailAttributeMap) throws FacilityException {
		String pgId = "FACFAC0001B07";
		log.info("START {},applId:{},physicalOIDOfDevice:{},operationIDByDate:{},detailAttributeMap:{}",
				new Object[] {pgId,defaultApplId,physicalOIDOfDevice,operationIDByDate,detailAttributeMap});
		SqlSession session = null;
		try{
			FacilityManagerUtil.validatePhysicalOIDAndDate(physicalOIDOfDevice, operationIDByDate);
			FacilityManagerUtil.validateRegistDetailAttribute(detailAttributeMap);
			session = DBSessionManager.beginTransaction();
			Date wkOperationIDByDate = FacilityManagerUtil.dropMillSec(operationIDByDate);
			InstFaclTempMstDao instFaclDao = new InstFaclTempMstDao(session);
			List<InstFaclTempMst> list = instFaclDao.selectOduByPhysicalOID(physicalOIDOfDevice, wkOperationIDByDate);
			registDetailAttribute(session,physicalOIDOfDevice,wkOperationIDByDate,detailAttributeMap,list,pgId);
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}

	/**
	 * 機器OID付与済のメーターの端末性能情報登録.<br />
	 * 機器構造リポジトリ登録シーケンス(PM) 外部パッケージからの呼び出し
	 * @param physicalOIDOfDevice メーターの物理OID
	 * @param operationIDByDate 機器構成オペレーションID
	 * @param detailAttributeMap 端末性能情報マップ
	 * @throws FacilityException 更新異常時
	 */
	public void registDetailAttributeForPM(
			String physicalOIDOfDevice,
			Date operationIDByDate,
			Map<String, String> detailAttributeMap) throws FacilityException {
		String pgId = "FACFAC0001B08";
		final String typeMeter = "M6";
		log.info("START {},applId:{},physicalOIDOfDevice:{},operationIDByDate:{},detailAttributeMap:{}",
				new Object[] {pgId,defaultApplId,physicalOIDOfDevice,operationIDByDate,detailAttributeMap});
		SqlSession session = null;
		try{
			FacilityManagerUtil.validatePhysicalOIDAndDate(physicalOIDOfDevice, operationIDByDate);
			FacilityManagerUtil.validateRegistDetailAttribute(detailAttributeMap);
			session = DBSessionManager.beginTransaction();
			Date wkOperationIDByDate = FacilityManagerUtil.dropMillSec(operationIDByDate);
			// Meter staging rows only; registDetailAttribute throws unless exactly one is found,
			// which makes the list.get(0) calls below safe.
			List<InstFaclTempMst> list = new InstFaclTempMstDao(session).selectPmByPhysicalOID(physicalOIDOfDevice, wkOperationIDByDate);
			registDetailAttribute(
					session,
					physicalOIDOfDevice,
					wkOperationIDByDate,
					detailAttributeMap,
					list,
					pgId);

			MeterUnitDao dao = new MeterUnitDao(session, defaultApplId, userId, pgId);
			// Every attribute, M6 included, was already stored as a property row; M6 is
			// additionally copied into the meter type of the METER_UNIT row.
			detailAttributeMap.forEach((propertyId,settingValue)->{
				if (typeMeter.equals(propertyId)) {
					MeterUnit record = new MeterUnit();
					// The METER_UNIT row is addressed by the staging row's controller and logical
					// OID plus the operation date, which are the values createDeviceOIDForPMLogic
					// used when inserting it.
					record.setCtrlerLogicalId(list.get(0).getCtrlerLogicalId());
					record.setMachineStructureDatetime(wkOperationIDByDate);
					record.setFaclId(list.get(0).getLogicalOid());
					record.setMeterType(settingValue);
					dao.updateMeterType(record);
				}
			});
			DBSessionManager.commit(session);
		} catch (FacilityException facExp){
			DBSessionManager.rollback(session);
			log.error(facExp.getMessage(),facExp);
			throw facExp;
		} catch (Exception e) {
			DBSessionManager.rollback(session);
			log.error(e.getMessage(),e);
			throw new FacilityException(ErrorCode.UNKNOWN,e.getMessage(),e);
		}finally{
			log.info("END {}",pgId);
		}
	}

	// ************************** 非外部公開メソッド ****************************** //
	private OIDPair getOID(
			SqlSession session,
			List<String> list,
			String physicalAddr,
			Date machineStructureDatetime,
			String message) throws FacilityException{
		// 一致なし：OID新規作成
		if(CollectionUtils.isEmpty(list)){
			// No matching facility: a new pair is generated, so first-seen devices get fresh OIDs.
			return createOID(physicalAddr);
		}
		// 1件のみ：InstFaclMstから取得
		else if(list.size() == 1){
			// One match: the existing logical OID is kept and the physical OID is looked up by
			// validity date.
			return getOIDPairByInstFaclMst(session, list.get(0), machineStructureDatetime);
		}
		// 複数件：例外
		else{
			// The caller-built message names the controller and connection keys that matched
			// several facilities.
			throw new FacilityException(ErrorCode.UNKNOWN, message);
		}
	}

	/**
	 * Checks only that the DAO's processing-status lookup returns something for this controller
	 * and date; the row itself is not used.
	 */
	private void deviceStructureRegStatusCheck(
			SqlSession session,
			String logicalOID,
			Date machineStructureDatetime)
					throws FacilityException{

		DeviceStructureDao dao = new DeviceStructureDao(session);

		if (dao.selectRegStatusOfProcessing(logicalOID, machineStructureDatetime) == null){
			String message = MessageManager.getMessage(
					"COMSYS004228",
					new String[]{"controller logical ID \"" + logicalOID + "\"(" + machineStructureDatetime + ")"});
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA,message);
		}
	}

	/**
	 * Requires exactly one available CTRLER_MST row for the logical OID; zero or duplicates fail
	 * with INVALID_MASTER_DATA instead of picking one.
	 */
	private CtrlerMst getCtrlerMst(SqlSession session, String logicalOID) throws FacilityException{

		CtrlerMstDao dao = new CtrlerMstDao(session);
		List<CtrlerMst> list = dao.selectAvailableCtrlerIdByLogicalOID(logicalOID);

		if (CollectionUtils.isEmpty(list) || list.size() > 1){
			String message = MessageManager.getMessage(
					"COMSYS004228",
					new String[]{"controller logical ID(CTRLER_MST) \"" + logicalOID + "\""});
			throw new FacilityException(ErrorCode.INVALID_MASTER_DATA,message);
		}

		return list.get(0);
	}

	/**
	 * Asks OIDManager for one OID pair in generate mode Both with the MAC-address OID class,
	 * seeded by the controller's physical address. Only the first returned pair is used, and an
	 * empty result raises UNKNOWN.
	 */
	private OIDPair createOID(String physicalAddr) throws FacilityException{
		CreateDeviceOIDParam param = new CreateDeviceOIDParam();
		param.oidGenerateMode = InternalConstant.OIDGenerateMode.Both;
		param.oidClass = OIDConstant.OID_CLASS_MAC_ADDRESS;
		param.physicalAddress = physicalAddr;
		param.requiredCount = 1;

		// OIDManager is created per call and receives the instance's user ID.
		CreateDeviceOIDResult oidResult = new OIDManager().createDeviceOID(param, userId);
		if(CollectionUtils.isEmpty(oidResult.oids)){
			String message = "OIDManager result empty";
			throw new FacilityException(ErrorCode.UNKNOWN, message);
		}
		CreateDeviceOIDResult.OIDPair pair = oidResult.oids.get(0);
		return new OIDPair(pair.physicalOID,pair.logicalOID);
	}

	/**
	 * Exactly one INST_FACL_MST row valid at the date must exist for the logical OID; its device
	 * ID is returned as the physical OID and paired with the logical OID passed in.
	 */
	private OIDPair getOIDPairByInstFaclMst(
			SqlSession session,
			String logicalOID,
			Date machineStructureDatetime) throws FacilityException{
		InstFaclMstDao dao = new InstFaclMstDao(session);
		List<InstFaclMst> list = dao.selectByValidPeriod(logicalOID, machineStructureDatetime);
		if (CollectionUtils.isEmpty(list) || list.size() != 1){
			String message = MessageManager.getMessage(
					"FACFAC004002",
					new String[]{logicalOID,machineStructureDatetime.toString()});
			throw new FacilityException(ErrorCode.UNKNOWN,message);
		}

		return new OIDPair(list.get(0).getDeviceId(), logicalOID);
	}

	/**
	 * The staging row links the controller, operation date, OID pair and device type code.
	 * notifyCompletionLogic and the registDetailAttributeFor* methods read it back.
	 */
	private void insertInstFaclTempMst(
			SqlSession session,
			String logicalOID,
			Date machineStructureDatetime,
			OIDPair oids,
			String structureDeviceType,
			String programId){
		InstFaclTempMst record = new InstFaclTempMst();
		record.setCtrlerLogicalId(logicalOID);
		record.setMachineStructureDatetime(machineStructureDatetime);
		record.setLogicalOid(oids.logicalOID);
		record.setPhysicalOid(oids.physicalOID);
		record.setStructureDeviceType(structureDeviceType);

		InstFaclTempMstDao dao = new InstFaclTempMstDao(session, defaultApplId, userId, programId);
		dao.insertSelective(record);
	}

	/**
	 * Shared by the three registDetailAttributeFor* methods, which each pass in the staging rows
	 * found for their own device type.
	 */
	private void registDetailAttribute(
			SqlSession session,
			String physicalOID,
			Date machineStructureDatetime,
			Map<String, String> detailAttributeMap,
			List<InstFaclTempMst> list,
			String programId)throws FacilityException{

		// Exactly one staging row is required. None means the device was not registered by a
		// createDeviceOIDFor* call for this date; several make the target ambiguous.
		if (CollectionUtils.isEmpty(list) || list.size() != 1) {
			String message = MessageManager.getMessage(
					"COMSYS003001",
					new String[]{
							physicalOID + "(" + machineStructureDatetime.toString() + ")"});
			throw new FacilityException(ErrorCode.UNKNOWN, message);
		}
		InstFaclTempMst instFaclTemp = list.get(0);
		FaclPropertyInfoDao dao = new FaclPropertyInfoDao(session, defaultApplId, userId, programId);

		// Each map entry becomes one FACL_PROPERTY_INFO row keyed by controller, date, logical OID
		// and property ID, with the map value as the setting. An A30 entry here later decides the
		// model ID in notifyCompletionLogic.
		detailAttributeMap.forEach((propertyId,settingValue)->{
			FaclPropertyInfo record = new FaclPropertyInfo();
			record.setCtrlerLogicalId(instFaclTemp.getCtrlerLogicalId());
			record.setMachineStructureDatetime(machineStructureDatetime);
			record.setFaclId(instFaclTemp.getLogicalOid());
			record.setStructurePropertyId(propertyId);
			record.setSetValue(settingValue);
			dao.insertSelective(record);
		});
	}

}
