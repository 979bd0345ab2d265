/*
 * Checks installController against the database for each install mode and for refused input. A
 * controller's physical address is a fresh MAC. The tests read ctrler_mst by that address, and the
 * device, auth, install and facility master tables by the physical or logical id built from it.
 * The lifecycle test shows that each REGIST or INSTALL after a DELETE revives the controller under
 * a new logical id whose last digit counts up, while the physical id stays the same. Refusals go
 * through FacilityTestData.expect, which fails unless the call throws a FacilityException with the
 * given error code.
 */
package com.zennolor.spf.b2bac.facility.api;

import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.USER;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.controller;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.parameter.DeleteSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ControllerManagerTest {

	/**
	 * Shared by all tests; each test works on its own new customer, site and MAC, so no test
	 * depends on another's rows.
	 */
	private final ControllerManager manager = new ControllerManager();

	private String install(InstallControllerParam param) throws FacilityException {
		// Returns only the controller id, which is null after DELETE.
		return manager.installController(param, USER).controllerId;
	}

	/**
	 * Takes the MAC, not the bracketed id, since ctrler_physical_addr is matched against the raw
	 * physicalAddress. Returns one list per row: logical id, model, service status and delete
	 * flag, all as strings.
	 */
	private static List<Object> controllerRow(String address) {
		return TestDb.rows("SELECT ctrler_logical_id, model_id, service_status, del_flg FROM ctrler_mst"
				+ " WHERE ctrler_physical_addr = ?", address);
	}

	/** REGIST, DELETE, REGIST again (revival), DELETE, then INSTALL (revival on a site). */
	@Test
	public void registDeleteReviveAndInstall() throws FacilityException {
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		String mac = TestDb.uid("D");
		// device_mst and ctrler_auth_info key the controller by this physical id, built from the
		// MAC with suffix 01000000.
		String physical = "[2:{" + mac + "01000000}]";

		// First REGIST: logical suffix 02000000, service status 2, delete flag 0, model taken from
		// the REGIST parameters.
		assertEquals("[2:{" + mac + "02000000}]", install(controller(InstallMode.REGIST, mac, null, null)));
		assertEquals(Arrays.asList(Arrays.asList("[2:{" + mac + "02000000}]", "MODEL-REGIST", "2", "0")), controllerRow(mac));
		assertEquals(Arrays.asList(Arrays.asList(physical, "MODEL-REGIST")),
				TestDb.rows("SELECT ctrler_physical_id, model_id FROM device_mst WHERE device_id = ?", physical));
		// The authentication row records m2mpf_cd 1 for the OpenDOF code set by the helper, the
		// first authentication value and the registering user.
		assertEquals(Arrays.asList(Arrays.asList("1", "auth1", USER)), TestDb.rows(
				"SELECT m2mpf_cd, m2mpf_auth_info1, regist_user_id FROM ctrler_auth_info WHERE ctrler_physical_id = ?", physical));

		assertNull(install(controller(InstallMode.DELETE, mac, null, null)));
		// DELETE keeps the row and sets del_flg, the fourth column, to 1.
		assertEquals("1", ((List<?>) controllerRow(mac).get(0)).get(3));

		// Revival: the same MAC gets logical suffix 02000001, one above before, and the single
		// ctrler_mst row is active again with flag 0.
		assertEquals("[2:{" + mac + "02000001}]", install(controller(InstallMode.REGIST, mac, null, null)));
		assertEquals(Arrays.asList(Arrays.asList("[2:{" + mac + "02000001}]", "MODEL-REGIST", "2", "0")), controllerRow(mac));

		install(controller(InstallMode.DELETE, mac, null, null));
		InstallControllerParam param = controller(InstallMode.INSTALL, mac, customer, site);
		// The START log line shows the platform code but none of the authentication values.
		String logged = param.toString();
		assertTrue(logged, logged.contains("m2mPlatformCode=OpenDOF") && !logged.contains("auth1") && !logged.contains("auth2"));
		// Third revival, so the suffix is now 02000002.
		String logical = "[2:{" + mac + "02000002}]";
		assertEquals(logical, install(param));
		assertEquals(Arrays.asList(Arrays.asList(logical, "MODEL-INSTALL", "2", "0")), controllerRow(mac));
		// INSTALL also updates the device model; rows returns a bare value per row when only one
		// column is selected.
		assertEquals(Arrays.asList("MODEL-INSTALL"), TestDb.rows("SELECT model_id FROM device_mst WHERE device_id = ?", physical));
		// Installing writes the controller into the install, facility and installed-facility
		// tables, each keyed by the logical id.
		assertEquals(Arrays.asList(Arrays.asList(customer, site, physical)), TestDb.rows(
				"SELECT cstmer_id, site_id, ctrler_physical_id FROM inst_ctrler_mst WHERE ctrler_logical_id = ?", logical));
		assertEquals(Arrays.asList(Arrays.asList(customer, site, "MODEL-INSTALL")),
				TestDb.rows("SELECT cstmer_id, site_id, model_id FROM facl_mst WHERE facl_id = ?", logical));
		assertEquals(Arrays.asList(physical), TestDb.rows("SELECT device_id FROM inst_facl_mst WHERE facl_id = ?", logical));
	}

	/** INSTALL of a controller never registered registers it on the way. */
	@Test
	public void installsNewController() throws FacilityException {
		// INSTALL of an unknown MAC registers it, so the logical id starts at suffix 02000000 and
		// the installed device is the 01000000 physical id.
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		String mac = TestDb.uid("E");
		String logical = install(controller(InstallMode.INSTALL, mac, customer, site));
		assertEquals("[2:{" + mac + "02000000}]", logical);
		assertEquals(Arrays.asList(Arrays.asList(logical, "MODEL-INSTALL", "2", "0")), controllerRow(mac));
		assertEquals(Arrays.asList(site), TestDb.rows("SELECT site_id FROM inst_ctrler_mst WHERE ctrler_logical_id = ?", logical));
		assertEquals(Arrays.asList("[2:{" + mac + "01000000}]"),
				TestDb.rows("SELECT device_id FROM inst_facl_mst WHERE facl_id = ?", logical));
	}

	@Test
	public void refusesBadIdsAndMasterData() throws FacilityException {
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		String mac = TestDb.uid("F");
		// A missing address, or INSTALL without a site, is an argument error; unknown or
		// conflicting master data is a master-data error.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> install(controller(InstallMode.REGIST, null, null, null)));
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> install(controller(InstallMode.INSTALL, mac, customer, null)));
		// DELETE of a MAC that was never registered.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.DELETE, mac, null, null)));
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.INSTALL, mac, customer + "X", site)));
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.INSTALL, mac, customer, site + "X")));

		install(controller(InstallMode.REGIST, mac, null, null));
		// A second REGIST of an active controller is refused.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.REGIST, mac, null, null)));
		install(controller(InstallMode.INSTALL, mac, customer, site));
		// Installed on a site: it cannot be installed again, nor deleted, nor its site deleted.
		String otherSite = FacilityTestData.site(customer);
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.INSTALL, mac, customer, otherSite)));
		expect(ErrorCode.INVALID_MASTER_DATA, () -> install(controller(InstallMode.DELETE, mac, null, null)));
		DeleteSiteParam deleteSite = new DeleteSiteParam();
		deleteSite.customerId = customer;
		deleteSite.siteId = site;
		expect(ErrorCode.INVALID_MASTER_DATA, () -> new SiteManager().deleteSite(deleteSite, USER));
		// None of the refusals deleted the controller: its del_flg is still 0.
		assertEquals("0", ((List<?>) controllerRow(mac).get(0)).get(3));
	}
}
