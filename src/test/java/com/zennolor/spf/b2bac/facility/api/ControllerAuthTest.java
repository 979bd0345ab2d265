/*
 * Checks, against the live identifier store, that installController sends a controller's
 * identifiers when authentication debug mode is 0. Each test gets a fresh customer and site and
 * switches the setting to 0. It puts back the previous value afterwards so other tests keep
 * theirs. install fills the controller parameters with the formal domain, the permission and a
 * third authentication value of "all", then calls installController. After each REGIST, DELETE and
 * INSTALL, the test checks nodes and auth_info_data rows through the static helpers of
 * IdentifierSendTest.
 */
package com.zennolor.spf.b2bac.facility.api;

import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.USER;
import static com.zennolor.spf.b2bac.facility.communication.IdentifierSendTest.FORMAL;
import static com.zennolor.spf.b2bac.facility.communication.IdentifierSendTest.assertNodes;
import static com.zennolor.spf.b2bac.facility.communication.IdentifierSendTest.mac;
import static com.zennolor.spf.b2bac.facility.communication.IdentifierSendTest.row;
import static org.junit.Assert.assertEquals;

import com.zennolor.spf.b2bac.common.util.TestSettings;
import com.zennolor.spf.b2bac.facility.FacilityConstant.M2MPlatformCode;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;
import com.zennolor.spf.b2bac.facility.communication.IdentifierSendManager;
import com.zennolor.spf.b2bac.facility.communication.IdentifierSendTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** installController sends the controller's identifiers (authentication.debug.mode=0). */
public class ControllerAuthTest {

	private final ControllerManager manager = new ControllerManager();
	/**
	 * Per-test state: the customer and site made in sendForReal, and the debug-mode value it
	 * replaced, which restore puts back.
	 */
	private String customer, site, debugMode;

	@Before
	public void sendForReal() throws FacilityException {
		// FacilityTestData, loaded here first, sets debug mode 1 for the other tests.
		customer = FacilityTestData.customer();
		site = FacilityTestData.site(customer);
		// TestSettings.set returns the value it replaced; keeping it lets restore put back
		// whatever was set before this test.
		debugMode = TestSettings.set("authentication.debug.mode", "0");
	}

	@After
	public void restore() {
		TestSettings.set("authentication.debug.mode", debugMode);
	}

	/** Controller parameters whose authentication info names the formal domain, permission and pgid. */
	private String install(InstallMode mode, String mac) throws FacilityException {
		// Only INSTALL passes the customer and site; REGIST and DELETE get nulls for both.
		boolean onSite = mode == InstallMode.INSTALL;
		InstallControllerParam param = FacilityTestData.controller(mode, mac, onSite ? customer : null, onSite ? site : null);
		param.communicationAuthentication.m2mAuthenticationInfo1 = FORMAL;
		param.communicationAuthentication.m2mAuthenticationInfo2 = IdentifierSendTest.PERMISSION;
		param.communicationAuthentication.m2mAuthenticationInfo3 = "all";
		// Returns the controller id from the result, which for REGIST and INSTALL is the logical
		// id checked below; the DELETE call ignores it.
		return manager.installController(param, USER).controllerId;
	}

	@Test
	public void registDeleteAndInstallSendIdentifiers() throws Exception {
		// The physical id wraps the MAC with suffix 01000000; assertNodes looks it up as the
		// provisional id.
		String mac = mac(), physical = "[2:{" + mac + "01000000}]";
		String logical = install(InstallMode.REGIST, mac);
		assertNodes(true, physical, logical);
		// One row, keyed by the physical id, maps it to the formal domain and the logical id, with
		// no activate date yet.
		assertEquals(Arrays.asList(Arrays.asList(FORMAL, logical, null)), row(physical));

		install(InstallMode.DELETE, mac);
		assertNodes(false, physical, logical);
		// After DELETE both nodes are gone and the row for the physical id is removed.
		assertEquals(Arrays.asList(), row(physical));

		// A second MAC, so INSTALL here registers a controller that has never existed.
		String newMac = mac(), newPhysical = "[2:{" + newMac + "01000000}]";
		String newLogical = install(InstallMode.INSTALL, newMac);
		assertNodes(true, newPhysical, newLogical);
		assertEquals(Arrays.asList(Arrays.asList(FORMAL, newLogical, null)), row(newPhysical));
		// An installed controller cannot be deleted: its identifiers are removed directly.
		new IdentifierSendManager().IdntfrSendDelete(newPhysical, newLogical, newMac, FORMAL, null, null, null, null,
				M2MPlatformCode.OpenDOF);
		// Both nodes of the installed controller are gone after the direct delete.
		assertNodes(false, newPhysical, newLogical);
	}
}
