/*
 * Tests the internal device-configuration calls of FacilityManager against the test database.
 * notifyStart opens an operation for a controller and a date, the createDeviceOID calls number
 * indoor units, outdoor units and meters, topology and detail attributes are attached to those
 * numbers, and notifyCompletion closes the operation as succeeded or failed. Results are read back
 * through the public API's approved structure and by plain SQL. installedController must run first
 * in each test, because it sets the customer and site fields that approved later reads.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.USER;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.controller;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.expect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.ControllerManager;
import com.zennolor.spf.b2bac.facility.api.FacilityTestData;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam.TargetState;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult.Contoller;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult.IndoorUnit;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult.Property;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The calls of the device-configuration service, in its order, for a controller installed on a site.
 */
public class DeviceConfigurationTest {

	static {
		// Outdoor units get these defaults at completion (per application of the controller's site).
		for (String property : new String[] {"A36", "A37", "A38"}) {
			// The block runs once, when the class loads, and ON CONFLICT DO NOTHING keeps reruns
			// against the same database from failing on existing rows; the '25' here comes back as
			// A36=25.0 and the like on the outdoor unit.
			TestDb.exec("INSERT INTO sys_param (appl_id, param_id, param_value) VALUES (?, ?, '25') ON CONFLICT DO NOTHING",
					ApplicationManager.getApplicationId(), "facility.structure.default." + property);
		}
	}

	/**
	 * This is the internalapi FacilityManager of this package, not the api one that approved uses
	 * for reads.
	 */
	private final FacilityManager manager = new FacilityManager();
	private String customer;
	private String site;

	/**
	 * Gives every test a fresh customer, site and uniquely numbered controller, so rows from other
	 * tests or runs never match its queries.
	 */
	private String installedController() throws FacilityException {
		customer = FacilityTestData.customer();
		site = FacilityTestData.site(customer);
		return new ControllerManager().installController(
				controller(InstallMode.INSTALL, TestDb.uid("E"), customer, site), USER).controllerId;
	}

	/** Maps of data number (or key) to value, one per group of the given size. */
	private static List<Map<String, String>> maps(String[] keys, String... values) {
		// Values are taken in consecutive groups of keys.length, one map per group: maps(ODU, "1",
		// "3", "1") gives a single map {T2=1, T3=3, T4=1}, and eight IDU values give two maps. No
		// values give an empty list, null values are stored as null entries, and a short last
		// group throws ArrayIndexOutOfBoundsException.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < values.length; i += keys.length) {
			Map<String, String> map = new HashMap<String, String>();
			for (int k = 0; k < keys.length; k++) {
				map.put(keys[k], values[i + k]);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * The group sizes that maps uses are set by these arrays: four values per indoor unit, three
	 * per outdoor unit, two per meter and two per topology entry.
	 */
	private static final String[] IDU = {"T2", "T3", "T5", "T11"}, ODU = {"T2", "T3", "T4"}, PM = {"T12", "T13"},
			TOPOLOGY = {"ID", "OPTIONAL_ID"};

	/**
	 * Reads back only this controller, in the APPROVED_LATEST state, under the customer and site
	 * of the last installedController call.
	 */
	private Contoller approved(String ctrl) throws FacilityException {
		GetFacilityStructureParam param = new GetFacilityStructureParam();
		param.targetState = TargetState.APPROVED_LATEST;
		param.customerId = customer;
		param.siteId = site;
		param.controllerIds = Arrays.asList(ctrl);
		return new com.zennolor.spf.b2bac.facility.api.FacilityManager().getFacilityStructure(param).controllers.get(0);
	}

	/**
	 * Renders properties as "id=value" pairs joined by spaces, in list order, so the assertions
	 * compare a whole property set in one string; an empty list gives "".
	 */
	private static String properties(List<Property> properties) {
		StringBuilder text = new StringBuilder();
		for (Property p : properties) {
			text.append(p.propertyId).append('=').append(p.value).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * Configures a controller, then configures it again with one indoor unit more: the devices it
	 * had keep their OIDs, and both structures complete in turn.
	 */
	@Test
	public void configurationAndReconfiguration() throws FacilityException {
		String ctrl = installedController();
		// op1s drops the milliseconds because the stored structure datetime comes back at whole
		// seconds: 5678 ms becomes 5000 ms.
		Date op1 = new Date(System.currentTimeMillis() + 1234);
		Date op1s = new Date(op1.getTime() / 1000 * 1000);

		manager.notifyStart(ctrl, op1);
		// Each returned array pairs the device's id (index 0, used for detail attributes and
		// device_mst) with its facility id (index 1, used in topology and the structure).
		List<String[]> idus = manager.createDeviceOIDForIDU(ctrl, op1, maps(IDU, "1", "3", "10", "5", "1", "3", "11", null));
		List<String[]> odus = manager.createDeviceOIDForODU(ctrl, op1, maps(ODU, "1", "3", "1"));
		List<String[]> pms = manager.createDeviceOIDForPM(ctrl, op1, maps(PM, "2", "1"));
		assertEquals(2, idus.size());
		assertNotEquals(idus.get(0)[1], idus.get(1)[1]);
		assertNotEquals(idus.get(0)[0], idus.get(0)[1]);
		// The first unit has no OPTIONAL_ID and the second names the first, which makes the first
		// the main unit (mainIduFlag 1) and gives the sub unit the main's T5 address "10".
		manager.registTopologyForRemoteControllerSystem(ctrl, op1,
				maps(TOPOLOGY, idus.get(0)[1], null, idus.get(1)[1], idus.get(0)[1]));
		manager.registDetailAttributeForIDU(idus.get(0)[0], op1, maps(new String[] {"A30", "A1"}, "IDU-M1", "22").get(0));
		manager.registDetailAttributeForODU(odus.get(0)[0], op1, maps(new String[] {"A30"}, "ODU-M1").get(0));
		manager.registDetailAttributeForPM(pms.get(0)[0], op1, maps(new String[] {"M6"}, "1").get(0));
		manager.notifyCompletion(ctrl, op1, true);

		Contoller c = approved(ctrl);
		assertEquals(op1s, c.structureDatetime);
		IndoorUnit main = c.indoorUnits.get(0), sub = c.indoorUnits.get(1);
		// The values trace back to the first IDU map: T5 "10" is the connection address, T3 "3"
		// the refrigerant circuit and T11 "5" the central control address. mainIduFlag is an
		// Integer, so the expected 1 must stay an int for the list equality.
		assertEquals(Arrays.asList(idus.get(0)[1], "0", "10", "3", "5", 1, null), Arrays.asList(main.facilityId,
				main.connectionType, main.connectionIduAddress, main.refrigCircuitNo, main.centralControlAddress,
				main.mainIduFlag, main.mainIduAddress));
		assertEquals(Arrays.asList(idus.get(1)[1], 0, "10"), Arrays.asList(sub.facilityId, sub.mainIduFlag, sub.mainIduAddress));
		assertEquals("A1=22 A30=IDU-M1", properties(main.properties));
		assertEquals("A30=ODU-M1 A36=25.0 A37=25.0 A38=25.0", properties(c.outdoorUnits.get(0).properties));
		assertEquals(Arrays.asList(pms.get(0)[1], "M6=1"), Arrays.asList(c.meters.get(0).facilityId,
				properties(c.meters.get(0).properties)));
		assertEquals(Arrays.asList("1"), TestDb.rows("SELECT meter_type FROM meter_unit WHERE facl_id = ?", pms.get(0)[1]));
		// Masters of the devices: the model of the A30 property, else the category.
		assertEquals(Arrays.asList(Arrays.asList("IDU-M1", "AC-I"), Arrays.asList("AC-I", "AC-I")), TestDb.rows(
				"SELECT d.model_id, m.model_ctg_cd FROM device_mst d JOIN model_mst m ON m.model_id = d.model_id"
				+ " WHERE d.device_id IN (?, ?) ORDER BY d.device_id", idus.get(0)[0], idus.get(1)[0]));
		// The outdoor unit's facility is filed under the controller's site.
		assertEquals(Arrays.asList(site), TestDb.rows("SELECT site_id FROM facl_mst WHERE facl_id = ?", odus.get(0)[1]));

		// One minute later, so the second structure's datetime is op1s plus 60000 ms.
		Date op2 = new Date(op1.getTime() + 60000);
		manager.notifyStart(ctrl, op2);
		// The first two units are sent again with unchanged data, so they keep their arrays, while
		// the third (T5 "12") gets a new facility id.
		List<String[]> idus2 = manager.createDeviceOIDForIDU(ctrl, op2,
				maps(IDU, "1", "3", "10", "5", "1", "3", "11", null, "1", "3", "12", null));
		assertArrayEquals(idus.get(0), idus2.get(0));
		assertArrayEquals(idus.get(1), idus2.get(1));
		assertNotEquals(idus.get(1)[1], idus2.get(2)[1]);
		assertArrayEquals(odus.get(0), manager.createDeviceOIDForODU(ctrl, op2, maps(ODU, "1", "3", "1")).get(0));
		assertArrayEquals(pms.get(0), manager.createDeviceOIDForPM(ctrl, op2, maps(PM, "2", "1")).get(0));
		// An empty OPTIONAL_ID stands for the main unit here, as null did in the first run; both
		// sub units now name it.
		manager.registTopologyForRemoteControllerSystem(ctrl, op2,
				maps(TOPOLOGY, idus.get(0)[1], "", idus.get(1)[1], idus.get(0)[1], idus2.get(2)[1], idus.get(0)[1]));
		manager.registDetailAttributeForIDU(idus.get(0)[0], op2, maps(new String[] {"A30"}, "IDU-M1").get(0));
		manager.notifyCompletion(ctrl, op2, true);

		c = approved(ctrl);
		assertEquals(new Date(op1s.getTime() + 60000), c.structureDatetime);
		assertEquals(3, c.indoorUnits.size());
		// After the second success there are two structure rows, both with status "2": the first
		// is no longer current ("0") and the second is ("1").
		assertEquals(Arrays.asList(Arrays.asList("0", "2"), Arrays.asList("1", "2")), TestDb.rows("SELECT current_flg,"
				+ " machine_structure_reg_status FROM device_structure WHERE ctrler_logical_id = ? ORDER BY 1", ctrl));
	}

	/** A failed operation is closed as failed and takes no further calls; and the calls' checks. */
	@Test
	public void failedOperationAndRefusals() throws FacilityException {
		String ctrl = installedController();
		Date op = new Date();
		List<Map<String, String>> pm = maps(PM, "2", "1");

		// Before notifyStart there is no open operation, so device numbering is refused as
		// master-data trouble rather than as a bad argument.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> manager.createDeviceOIDForPM(ctrl, op, pm));
		// A controller id that was never installed is refused in the same way.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> manager.notifyStart("[2:{" + TestDb.uid("F") + "02000000}]", op));
		manager.notifyStart(ctrl, op);
		// A nine-digit T2 and a null T12 are refused as arguments, and the later valid call shows
		// that these refusals leave the operation open.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.createDeviceOIDForIDU(ctrl, op,
				maps(IDU, "123456789", "3", "10", "5")));
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.createDeviceOIDForPM(ctrl, op, maps(PM, null, "1")));
		manager.createDeviceOIDForPM(ctrl, op, pm);
		manager.notifyCompletion(ctrl, op, false);

		// A failed completion leaves the structure with status "3", not current and without an
		// approve time, so approved() sees no structure datetime and the closed operation refuses
		// further calls.
		assertEquals(Arrays.asList(Arrays.asList("3", "0", null)), TestDb.rows("SELECT machine_structure_reg_status,"
				+ " current_flg, machine_structure_approve_datetime FROM device_structure WHERE ctrler_logical_id = ?", ctrl));
		assertNull(approved(ctrl).structureDatetime);
		expect(ErrorCode.INVALID_MASTER_DATA, () -> manager.createDeviceOIDForPM(ctrl, op, pm));
	}
}
