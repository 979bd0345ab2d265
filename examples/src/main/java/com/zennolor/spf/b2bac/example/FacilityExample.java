/*
 * Runs the facility API end to end against live stores, with ids that are unique to each run. Each
 * step reuses ids set by an earlier one: the site names the customer, the controller names both,
 * and the structure query names both again, so the calls must stay in this order. The indoor unit
 * is addressed by its own fixed identifier. It is opened before use and closed in a finally block.
 */
package com.zennolor.spf.b2bac.example;

import java.util.Date;

import com.google.gson.GsonBuilder;
import com.zennolor.spf.b2bac.facility.FacilityConstant.M2MPlatformCode;
import com.zennolor.spf.b2bac.facility.api.ControllerManager;
import com.zennolor.spf.b2bac.facility.api.CustomerManager;
import com.zennolor.spf.b2bac.facility.api.FacilityManager;
import com.zennolor.spf.b2bac.facility.api.SiteManager;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetFacilityStructureParam.TargetState;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.ACIndoorUnit;

/**
 * The library driven by a caller: creates a customer and a site, registers and installs a controller
 * (its identifiers go to Cassandra and the RDB), prints the site's facility structure, then reads and
 * changes the power of the shipped stub indoor unit. Run from the repository root (scripts/example.sh).
 */
public class FacilityExample {

	/**
	 * Acting user passed to every manager call and to the indoor unit.
	 */
	private static final String USER = "example";

	public static void main(String[] args) throws Exception {
		// Current epoch milliseconds in upper-case hex; 1700000000000 gives 18BCFE56800, so the
		// customer is C18BCFE56800 and the site S18BCFE56800.
		String stamp = Long.toHexString(System.currentTimeMillis()).toUpperCase();

		CreateCustomerParam customer = new CreateCustomerParam();
		customer.customerId = "C" + stamp;
		new CustomerManager().createCustomer(customer, USER);

		CreateSiteParam site = new CreateSiteParam();
		site.customerId = customer.customerId;
		site.siteId = "S" + stamp;
		new SiteManager().createSite(site, USER);

		InstallControllerParam controller = new InstallControllerParam();
		controller.installMode = InstallMode.INSTALL;
		// The clock again, zero-padded to twelve hex digits: 1700000000000 becomes 018BCFE56800.
		controller.physicalAddress = String.format("%012X", System.currentTimeMillis());
		controller.modelId = "MODEL-1";
		controller.communicationAuthentication = new InstallControllerParam.CommunicationAuthentication();
		controller.communicationAuthentication.m2mPlatformCode = M2MPlatformCode.OpenDOF;
		// The three authentication strings are passed through exactly as written.
		controller.communicationAuthentication.m2mAuthenticationInfo1 = "[6:formal.spf]";
		controller.communicationAuthentication.m2mAuthenticationInfo2 = "<1:*;*;*;*>";
		controller.communicationAuthentication.m2mAuthenticationInfo3 = "all";
		controller.customerId = customer.customerId;
		controller.siteId = site.siteId;
		// Integer division drops the milliseconds: 1700000000123 becomes 1700000000000.
		controller.installDatetime = new Date(System.currentTimeMillis() / 1000 * 1000);
		// The controller id is read from the install result, not from the parameter object.
		String controllerId = new ControllerManager().installController(controller, USER).controllerId;
		System.out.println("Controller " + controllerId + " installed on site " + site.siteId);

		GetFacilityStructureParam structure = new GetFacilityStructureParam();
		structure.targetState = TargetState.LATEST;
		structure.customerId = customer.customerId;
		structure.siteId = site.siteId;
		// Gson pretty-printing puts each nested level of the returned structure on its own lines.
		System.out.println(new GsonBuilder().setPrettyPrinting().create()
				.toJson(new FacilityManager().getFacilityStructure(structure)));

		ACIndoorUnit unit = new ACIndoorUnit(USER, "[2:{AABBCCDDEEFF02000001}]");
		unit.open();
		try {
			boolean power = unit.getPower();
			System.out.println("Indoor unit power before: " + power);
			// Writes the opposite of the value just read, and the next line reads it back to show
			// the change.
			unit.setPower(!power);
			System.out.println("Indoor unit power after: " + unit.getPower());
		} finally {
			// Runs even when getPower or setPower throws, so the unit is closed whenever open
			// succeeded.
			unit.close();
		}
		// The Cassandra sessions that identifier sending leaves open would keep the JVM running.
		System.exit(0);
	}
}
