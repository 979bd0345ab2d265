/*
 * Checks getFacilityStructure, which returns a site's controllers, each with the structure of one
 * stored date and the units and properties of that date. The test installs a controller and writes
 * three structure rows for it straight into device_structure. One is approved and current, a later
 * one is in status 1 and the newest is in status 3; units and properties are tied to the first two
 * dates. APPROVED_LATEST must then return the approved date's units, LATEST the status-1 date's,
 * and the status-3 row is never picked. A controller id list narrows the result, and an id not on
 * the site gives an empty list.
 */
package com.zennolor.spf.b2bac.facility.api;

import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.USER;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.controller;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam.TargetState;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureResult.Contoller;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FacilityManagerTest {

	private final FacilityManager manager = new FacilityManager();

	/**
	 * Builds the query; the test below passes null controllerIds to ask for the whole site.
	 */
	private static GetFacilityStructureParam param(TargetState state, String customerId, String siteId,
			List<String> controllerIds) {
		GetFacilityStructureParam param = new GetFacilityStructureParam();
		param.targetState = state;
		param.customerId = customerId;
		param.siteId = siteId;
		param.controllerIds = controllerIds;
		return param;
	}

	/**
	 * Whole minutes back from now in milliseconds; the long constant keeps the product in long
	 * arithmetic, e.g. 90 minutes is 5,400,000 ms.
	 */
	private static Timestamp minutesAgo(long now, int minutes) {
		return new Timestamp(now - minutes * 60000L);
	}

	/** An approved structure and a later one in progress (and a failed one after it): each as asked. */
	@Test
	public void structureOfControllerApprovedAndLatest() throws FacilityException {
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		String ctrl = new ControllerManager().installController(
				controller(InstallMode.INSTALL, TestDb.uid("G"), customer, site), USER).controllerId;
		// Truncated to whole seconds: 12,345,678 ms becomes 12,345,000.
		long now = System.currentTimeMillis() / 1000 * 1000;
		Timestamp approved = minutesAgo(now, 90), approvedAt = minutesAgo(now, 80), latest = minutesAgo(now, 30);
		String structure = "INSERT INTO device_structure (ctrler_logical_id, machine_structure_datetime,"
				+ " machine_structure_approve_datetime, current_flg, machine_structure_reg_status) VALUES (?, ?, ?, ?, ?)";
		// Structure taken 90 minutes ago and approved 10 minutes later, current flag 1, status 2.
		TestDb.exec(structure, ctrl, approved, approvedAt, 1, "2");
		// Newer, unapproved and not current, status 1.
		TestDb.exec(structure, ctrl, latest, null, 0, "1");
		// Newest row, status 3; LATEST below still returns the 30-minute one, so this status is
		// passed over.
		TestDb.exec(structure, ctrl, minutesAgo(now, 10), null, 0, "3");
		// The indoor unit and meter belong to the approved date, the outdoor unit to the later
		// one, so each query shows only its own date's units.
		TestDb.exec("INSERT INTO aircon_indoor_unit (ctrler_logical_id, machine_structure_datetime, facl_id, connect_type,"
				+ " connect_number, connect_idu_addr, refrig_circuit_grp_no, main_idu_flg, cntrl_ctr_addr)"
				+ " VALUES (?, ?, 'I1', '0', '1', '10', '3', 1, '5')", ctrl, approved);
		TestDb.exec("INSERT INTO meter_unit (ctrler_logical_id, machine_structure_datetime, facl_id, connect_type,"
				+ " adapter_number, port_number) VALUES (?, ?, 'P1', '0', '2', '1')", ctrl, approved);
		TestDb.exec("INSERT INTO aircon_outdoor_unit (ctrler_logical_id, machine_structure_datetime, facl_id, connect_type,"
				+ " connect_number, refrig_circuit_grp_no, refrig_circuit_grp_odu_id) VALUES (?, ?, 'O1', '0', '1', '3', '1')",
				ctrl, latest);
		String property = "INSERT INTO facl_property_info (ctrler_logical_id, machine_structure_datetime, facl_id,"
				+ " structure_property_id, set_value) VALUES (?, ?, ?, ?, ?)";
		// Properties at the approved date: one keyed by the controller id itself, one by the
		// indoor unit; they come back on the controller and on the unit.
		TestDb.exec(property, ctrl, approved, ctrl, "A30", "CA-1");
		TestDb.exec(property, ctrl, approved, "I1", "A1", "22");

		GetFacilityStructureResult result = manager.getFacilityStructure(
				param(TargetState.APPROVED_LATEST, customer, site, Arrays.asList(ctrl)));
		assertEquals(1, result.controllers.size());
		Contoller c = result.controllers.get(0);
		// Model and service status 2 come from the installed controller.
		assertEquals(Arrays.asList(ctrl, "MODEL-INSTALL", "2"), Arrays.asList(c.controllerId, c.modelId, c.serviceStatus));
		assertEquals(approved.getTime(), c.structureDatetime.getTime());
		assertEquals(approvedAt.getTime(), c.structureApproveDatetime.getTime());
		assertEquals("A30=CA-1", c.properties.get(0).propertyId + "=" + c.properties.get(0).value);
		GetFacilityStructureResult.IndoorUnit idu = c.indoorUnits.get(0);
		assertEquals(Arrays.asList("I1", "1", "10", "3", "5", "A1"), Arrays.asList(idu.facilityId, idu.connectionNumber,
				idu.connectionIduAddress, idu.refrigCircuitNo, idu.centralControlAddress, idu.properties.get(0).propertyId));
		assertEquals(Integer.valueOf(1), idu.mainIduFlag);
		assertEquals(Arrays.asList("P1", "2", "1"),
				Arrays.asList(c.meters.get(0).facilityId, c.meters.get(0).adapterNumber, c.meters.get(0).portNumber));
		// The outdoor unit sits on the later date, so it is absent here.
		assertTrue(c.outdoorUnits.isEmpty());

		// Without controller ids the site's controller is still returned, and LATEST takes the
		// status-1 structure.
		c = manager.getFacilityStructure(param(TargetState.LATEST, customer, site, null)).controllers.get(0);
		assertEquals(latest.getTime(), c.structureDatetime.getTime());
		assertEquals(Arrays.asList("O1", "3", "1"), Arrays.asList(c.outdoorUnits.get(0).facilityId,
				c.outdoorUnits.get(0).refrigCircuitNo, c.outdoorUnits.get(0).refrigCircuitGroupOduId));
		assertTrue(c.indoorUnits.isEmpty() && c.meters.isEmpty() && c.properties.isEmpty());

		// An id that is not the site's controller gives no controllers rather than an error.
		assertTrue(manager.getFacilityStructure(param(TargetState.LATEST, customer, site, Arrays.asList(ctrl + "X")))
				.controllers.isEmpty());
	}

	@Test
	public void refusesBadIdsAndMasterData() throws FacilityException {
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		// A missing target state or site is an argument error; an unknown customer or site is a
		// master-data error.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.getFacilityStructure(param(null, customer, site, null)));
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.getFacilityStructure(param(TargetState.LATEST, customer, null, null)));
		expect(ErrorCode.INVALID_MASTER_DATA,
				() -> manager.getFacilityStructure(param(TargetState.LATEST, customer + "X", site, null)));
		expect(ErrorCode.INVALID_MASTER_DATA,
				() -> manager.getFacilityStructure(param(TargetState.LATEST, customer, site + "X", null)));
	}
}
