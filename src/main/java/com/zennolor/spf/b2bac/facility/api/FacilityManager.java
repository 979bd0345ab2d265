/*
 * Builds the facility structure of one site for the running application. The result holds the
 * controllers selected for a customer and site, and for each controller its meters, outdoor units
 * and indoor units, each with a list of property id/value pairs. getFacilityStructure validates
 * the parameters and checks that the customer is available and the site exists. It then reads the
 * controllers and walks them one by one, calling getProperties once for the controller and once
 * for every unit. All reads share one session opened at the start and closed on every exit path;
 * nothing is committed.
 */
package com.zennolor.spf.b2bac.facility.api;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconIndoorUnit;
import com.zennolor.spf.b2bac.common.dbaccess.beans.AirconOutdoorUnit;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerOfSiteBean;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclPropertyInfo;
import com.zennolor.spf.b2bac.common.dbaccess.beans.MeterUnit;
import com.zennolor.spf.b2bac.common.dbaccess.checker.CstmerMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.checker.DBCheckResult;
import com.zennolor.spf.b2bac.common.dbaccess.checker.SiteMstChecker;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AirconIndoorUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.AirconOutdoorUnitDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.CtrlerMstDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.FaclPropertyInfoDao;
import com.zennolor.spf.b2bac.common.dbaccess.dao.MeterUnitDao;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.common.util.validate.ObjectValidator;
import com.zennolor.spf.b2bac.common.util.validate.StringValidator;
import com.zennolor.spf.b2bac.common.util.validate.ValidateItem;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager of facility method for Facility Structure Management API.
 *
 */
public class FacilityManager {

    protected final Logger log = LoggerFactory.getLogger(FacilityManager.class);

    public FacilityManager() {
        // do nothing.
    }

    /**
     * Every list in the result is non-null: with no matching controllers the controllers list is
     * empty, and each unit list is empty when its query returns nothing. Query count grows with
     * units. For one controller with 2 meters, 1 outdoor unit and 3 indoor units, there is 1
     * controller query, 3 unit queries and 1+2+1+3 = 7 property queries.
     */
    public GetFacilityStructureResult getFacilityStructure(final GetFacilityStructureParam param)
            throws FacilityException {

        // Created before the try, so the early empty return and the normal return hand back the
        // same object.
        GetFacilityStructureResult result = new GetFacilityStructureResult();

        final String PROGRAM_ID = "FACFAC5000B01";
        SqlSession session = null;
        try {
            final String applId = ApplicationManager.getApplicationId();
            log.info("START {},applId:{},param:{}", PROGRAM_ID, applId, param);

            // VALIDATION
            validate(param);

            // DATABASE ACCESS
            session = DBSessionManager.beginTransaction();

            // Customer exist check
            customerExistCheck(session, applId, param.customerId);

            // Site exist check
            siteExistCheck(session, applId, param.customerId, param.siteId);

            // Target state 判定
            CtrlerMstDao ctrlerMstDao = new CtrlerMstDao(session, applId, null, PROGRAM_ID);
            boolean isApprove = false;
            // Only APPROVED_LATEST passes true to the controller query; any other target state
            // passes false.
            if (GetFacilityStructureParam.TargetState.APPROVED_LATEST.equals(param.targetState)) {
                isApprove = true;
            }

            // controllerIds is passed straight to the query as a filter, together with the
            // customer and site ids.
            List<CtrlerOfSiteBean> ctrlerResults = ctrlerMstDao.selectControllerOfSite(applId, param.customerId,
                    param.siteId, isApprove, param.controllerIds);

            // The session is closed before this early return, and finally still logs END.
            if (CollectionUtils.isEmpty(ctrlerResults)) {
                result.controllers = new ArrayList<GetFacilityStructureResult.Contoller>();
                DBSessionManager.closeSession(session);
                return result;
            }

            // controllerごとの情報を取得
            result.controllers = new ArrayList<GetFacilityStructureResult.Contoller>();
            for (CtrlerOfSiteBean ctrlerResult : ctrlerResults) {
                GetFacilityStructureResult.Contoller contoller = new GetFacilityStructureResult.Contoller();

                // controller work
                contoller.controllerId = ctrlerResult.getCtrlerId();
                contoller.modelId = ctrlerResult.getCtrlerType();
                contoller.serviceStatus = ctrlerResult.getServiceStatus();
                // This machine structure datetime is also used to select the controller's units
                // and every property row, so all of them are read for the same datetime.
                contoller.structureDatetime = ctrlerResult.getMachineStructureDatetime();
                contoller.structureApproveDatetime = ctrlerResult.getMachineStructureApproveDatetime();

                // The controller's own properties are looked up with its controller id passed in
                // the facility id position.
                contoller.properties = getProperties(session, contoller.controllerId, contoller.structureDatetime,
                        contoller.controllerId);

                // meter work
                MeterUnitDao meterUnitDao = new MeterUnitDao(session);
                List<MeterUnit> meterUnits = meterUnitDao.selectByControllerId(ctrlerResult.getCtrlerId(),
                        ctrlerResult.getMachineStructureDatetime());
                // Assigned before the empty check, so a controller with no meters reports an empty
                // list, not null; the outdoor and indoor lists follow the same pattern.
                contoller.meters = new ArrayList<GetFacilityStructureResult.Meter>();
                if (CollectionUtils.isNotEmpty(meterUnits)) {
                    for (MeterUnit meterUnit : meterUnits) {

                        GetFacilityStructureResult.Meter meter = new GetFacilityStructureResult.Meter();
                        meter.facilityId = meterUnit.getFaclId();
                        meter.connectionType = meterUnit.getConnectType();
                        meter.adapterNumber = meterUnit.getAdapterNumber();
                        meter.portNumber = meterUnit.getPortNumber();
                        // Unit properties are keyed by controller id, the controller's structure
                        // datetime and the unit's facility id, so the same facility id under
                        // another controller or datetime reads different rows.
                        meter.properties = getProperties(session, contoller.controllerId, contoller.structureDatetime,
                                meter.facilityId);
                        contoller.meters.add(meter);
                    }
                }

                // Outdoor Unit work
                AirconOutdoorUnitDao oduDao = new AirconOutdoorUnitDao(session);
                List<AirconOutdoorUnit> oduResults = oduDao.selectByControllerId(ctrlerResult.getCtrlerId(),
                        ctrlerResult.getMachineStructureDatetime());
                contoller.outdoorUnits = new ArrayList<GetFacilityStructureResult.OutdoorUnit>();
                if (CollectionUtils.isNotEmpty(oduResults)) {
                    for (AirconOutdoorUnit oduResult : oduResults) {
                        GetFacilityStructureResult.OutdoorUnit outdoorUnit = new GetFacilityStructureResult.OutdoorUnit();
                        outdoorUnit.facilityId = oduResult.getFaclId();
                        outdoorUnit.connectionType = oduResult.getConnectType();
                        outdoorUnit.connectionNumber = oduResult.getConnectNumber();
                        outdoorUnit.refrigCircuitNo = oduResult.getRefrigCircuitGrpNo();
                        outdoorUnit.refrigCircuitGroupOduId = oduResult.getRefrigCircuitGrpOduId();
                        outdoorUnit.properties = getProperties(session, contoller.controllerId,
                                contoller.structureDatetime, outdoorUnit.facilityId);
                        contoller.outdoorUnits.add(outdoorUnit);
                    }
                }

                // Indoor Unit work
                AirconIndoorUnitDao iduDao = new AirconIndoorUnitDao(session);
                List<AirconIndoorUnit> iduResults = iduDao.selectByControllerId(ctrlerResult.getCtrlerId(),
                        ctrlerResult.getMachineStructureDatetime());
                contoller.indoorUnits = new ArrayList<GetFacilityStructureResult.IndoorUnit>();
                if (CollectionUtils.isNotEmpty(iduResults)) {
                    for (AirconIndoorUnit iduResult : iduResults) {
                        GetFacilityStructureResult.IndoorUnit indoorUnit = new GetFacilityStructureResult.IndoorUnit();
                        indoorUnit.facilityId = iduResult.getFaclId();
                        indoorUnit.connectionType = iduResult.getConnectType();
                        indoorUnit.connectionNumber = iduResult.getConnectNumber();
                        indoorUnit.connectionIduAddress = iduResult.getConnectIduAddr();
                        indoorUnit.refrigCircuitNo = iduResult.getRefrigCircuitGrpNo();
                        indoorUnit.mainIduFlag = iduResult.getMainIduFlg();
                        indoorUnit.mainIduAddress = iduResult.getMainIduAddr();
                        indoorUnit.centralControlAddress = iduResult.getCntrlCtrAddr();
                        indoorUnit.properties = getProperties(session, contoller.controllerId,
                                contoller.structureDatetime, indoorUnit.facilityId);
                        contoller.indoorUnits.add(indoorUnit);
                    }
                }

                // Add controller
                result.controllers.add(contoller);
            }

            // Reached after all controllers are built. Success closes normally, while both catches
            // close with closeSessionOnError.
            DBSessionManager.closeSession(session);
        }
        catch (FacilityException facExp) {
            // A FacilityException from validation or the existence checks keeps its code; other
            // exceptions become UNKNOWN below.
            DBSessionManager.closeSessionOnError(session);
            log.error(facExp.getMessage(), facExp);
            throw facExp;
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
     * validate parameters.
     *
     * @param param
     * @throws FacilityException
     */
    private void validate(final GetFacilityStructureParam param) throws FacilityException {
        // Checks run in order and stop at the first failure: param, target state, customer id,
        // site id, then controller ids under NOT_REQUIRED together with CONTROLLER_ID. Whatever a
        // validator throws becomes ILLEGAL_ARGMENT carrying its message.
        try {
            ObjectValidator.validate(param, "param", ValidateItem.REQUIRED);
            ObjectValidator.validate(param.targetState, "target state", ValidateItem.REQUIRED);
            StringValidator.validate(param.customerId, "customer id", ValidateItem.CUSTOMER_ID);
            StringValidator.validate(param.siteId, "site id", ValidateItem.SITE_ID);
            StringValidator.validate(param.controllerIds, "controller id", ValidateItem.NOT_REQUIRED,
                    ValidateItem.CONTROLLER_ID);
        }
        catch (Exception e) {
            throw new FacilityException(FacilityException.ErrorCode.ILLEGAL_ARGMENT, e.getMessage(), e);
        }

    }

    /**
     * Check customer master data.
     *
     * @param applId
     * @param customerId
     * @throws FacilityException
     */
    private void customerExistCheck(SqlSession session, String applId, String customerId) throws FacilityException {
        // Uses the same availability checker as customer deletion; a failed result's message
        // becomes the exception text.
        DBCheckResult result = CstmerMstChecker.isAvailable(session, applId, customerId);
        if (!result.isOK) {
            throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, result.message);
        }
    }

    /**
     * checkSiteExist.
     *
     * @param applId
     * @param customerId
     * @param siteId
     * @throws FacilityException
     */
    private void siteExistCheck(SqlSession session, String applId, String customerId, String siteId)
            throws FacilityException {
        // SiteMstChecker.isExists receives both customer id and site id; a failed result's message
        // becomes the INVALID_MASTER_DATA text.
        DBCheckResult result = SiteMstChecker.isExists(session, applId, customerId, siteId);
        if (!result.isOK) {
            throw new FacilityException(FacilityException.ErrorCode.INVALID_MASTER_DATA, result.message);
        }

    }

    /**
     * Maps property rows for one facility under one controller structure to id/value pairs, in DAO
     * order. It always returns a new list, empty when the DAO returns null or no rows. DAO
     * exceptions propagate to getFacilityStructure, whose catch wraps them as UNKNOWN.
     */
    private List<GetFacilityStructureResult.Property> getProperties(SqlSession session, String controllerId,
            Date structureDatetime, String facilityId) {

        List<GetFacilityStructureResult.Property> properties = new ArrayList<GetFacilityStructureResult.Property>();

        // A new DAO is built on the shared session for each call, once per controller and once per
        // unit.
        FaclPropertyInfoDao dao = new FaclPropertyInfoDao(session);
        List<FaclPropertyInfo> results = dao.selectByFacilityId(controllerId, structureDatetime, facilityId);
        if (CollectionUtils.isNotEmpty(results)) {
            for (FaclPropertyInfo result : results) {
                GetFacilityStructureResult.Property property = new GetFacilityStructureResult.Property();
                property.propertyId = result.getStructurePropertyId();
                property.value = result.getSetValue();
                properties.add(property);
            }
        }

        return properties;
    }

}
