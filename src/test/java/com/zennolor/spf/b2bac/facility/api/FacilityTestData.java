package com.zennolor.spf.b2bac.facility.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.common.util.TestSettings;
import com.zennolor.spf.b2bac.facility.FacilityConstant.M2MPlatformCode;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.InstallControllerParam.InstallMode;

import java.util.Date;

/**
 * Test helper for the facility APIs: template masters, customers with a site, controller
 * parameters, and the expectation of a refusal.
 */
public class FacilityTestData {

	/**
	 * Written as registrant or updater in the rows; tests compare the rows against it.
	 */
	public static final String USER = "tester";

	static {
		// Identifiers are sent only where a test sets debug mode 0 (ControllerAuthTest).
		TestSettings.set("authentication.debug.mode", "1");
	}

	/** A new customer; returns its id. */
	public static String customer() throws FacilityException {
		CreateCustomerParam param = new CreateCustomerParam();
		param.customerId = TestDb.uid("C");
		new CustomerManager().createCustomer(param, USER);
		return param.customerId;
	}

	/** A new site of the customer; returns its id. */
	public static String site(String customerId) throws FacilityException {
		CreateSiteParam param = new CreateSiteParam();
		param.customerId = customerId;
		param.siteId = TestDb.uid("S");
		new SiteManager().createSite(param, USER);
		return param.siteId;
	}

	/** installController parameters: REGIST/INSTALL get a model and authentication, INSTALL a site. */
	public static InstallControllerParam controller(InstallMode mode, String address, String customerId, String siteId) {
		InstallControllerParam param = new InstallControllerParam();
		param.installMode = mode;
		param.physicalAddress = address;
		// For example "MODEL-INSTALL", which the structure tests expect back.
		param.modelId = "MODEL-" + mode;
		param.communicationAuthentication = new InstallControllerParam.CommunicationAuthentication();
		param.communicationAuthentication.m2mPlatformCode = M2MPlatformCode.OpenDOF;
		param.communicationAuthentication.m2mAuthenticationInfo1 = "auth1";
		param.communicationAuthentication.m2mAuthenticationInfo2 = "auth2";
		param.customerId = customerId;
		param.siteId = siteId;
		// Whole seconds, so the install time keeps no milliseconds.
		param.installDatetime = new Date(System.currentTimeMillis() / 1000 * 1000);
		return param;
	}

	public interface Call {
		void run() throws FacilityException;
	}

	/** The call fails with that error code. */
	public static void expect(ErrorCode code, Call call) {
		try {
			call.run();
			// fail throws an AssertionError, which the catch below does not take, so a call that
			// succeeds fails the test.
			fail("expected " + code);
		} catch (FacilityException e) {
			// The exception message becomes the assertion message, so a wrong code shows its
			// cause.
			assertEquals(e.getMessage(), code, e.getErrorCode());
		}
	}
}
