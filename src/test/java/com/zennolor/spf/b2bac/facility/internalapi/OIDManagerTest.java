/*
 * Tests OIDManager numbering. A controller's physical and logical OIDs are built from its MAC
 * address, and each generate mode gets a counter row in oid_mng_mst, keyed by the physical OID.
 * Later logical OIDs and device OIDs take the next numbers from those counters, and refused calls
 * must leave them unchanged.
 */
package com.zennolor.spf.b2bac.facility.internalapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.internalapi.InternalConstant.OIDGenerateMode;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateControllerOIDResult;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDParam;
import com.zennolor.spf.b2bac.facility.internalapi.parameter.CreateDeviceOIDResult;

import java.util.Arrays;

import org.junit.Test;

public class OIDManagerTest {

	private final OIDManager manager = new OIDManager();

	/**
	 * Builds a controller request for the given mode and OID class, with one physical address per
	 * argument; no arguments give an empty list.
	 */
	private static CreateControllerOIDParam controllerParam(OIDGenerateMode mode, String oidClass, String... addresses) {
		CreateControllerOIDParam param = new CreateControllerOIDParam();
		param.oidGenerateMode = mode;
		param.oidClass = oidClass;
		param.physicalAddresses = Arrays.asList(addresses);
		return param;
	}

	/**
	 * Device requests always use Both mode and class "2", so each requested device advances the
	 * physical and the logical counter by one.
	 */
	private static CreateDeviceOIDParam deviceParam(String address, int count) {
		CreateDeviceOIDParam param = new CreateDeviceOIDParam();
		param.oidGenerateMode = OIDGenerateMode.Both;
		param.oidClass = "2";
		param.physicalAddress = address;
		param.requiredCount = count;
		return param;
	}

	/**
	 * Returns "numbered_oid regist_user_id" for one counter row; get(0) throws when no row exists.
	 */
	private static Object counter(String physicalOID, String mode) {
		return TestDb.rows("SELECT numbered_oid || ' ' || regist_user_id FROM oid_mng_mst"
				+ " WHERE ctrler_physical_id = ? AND oid_generate_mode = ?", physicalOID, mode).get(0);
	}

	/** A controller's OIDs, a second logical OID, then device OIDs numbered after them. */
	@Test
	public void createsControllerAndDeviceOIDs() throws FacilityException {
		String mac = TestDb.uid("A");
		String physical = "[2:{" + mac + "01000000}]";

		// The Both mode creates physical number 0 (01000000) and logical number 0 (02000000), with
		// both counters at 0.
		CreateControllerOIDResult both = manager.createControllerOID(controllerParam(OIDGenerateMode.Both, "2", mac), "u1");
		assertEquals(physical, both.physicalAddressOIDs.get(mac).physicalOID);
		assertEquals("[2:{" + mac + "02000000}]", both.physicalAddressOIDs.get(mac).logicalOID);
		assertEquals("0 u1", counter(physical, "1"));
		assertEquals("0 u1", counter(physical, "2"));

		CreateControllerOIDResult again = manager.createControllerOID(controllerParam(OIDGenerateMode.Logical, "2", mac), "u1");
		// The Logical mode on the same MAC advances only the logical counter, to 1.
		assertEquals("[2:{" + mac + "02000001}]", again.physicalAddressOIDs.get(mac).logicalOID);

		// Two devices take physical 1 and 2 and logical 2 and 3, after the earlier logical 1, so
		// the counters end at "2 u1" and "3 u1".
		CreateDeviceOIDResult devices = manager.createDeviceOID(deviceParam(mac, 2), "u1");
		assertEquals("[2:{" + mac + "01000001}]", devices.oids.get(0).physicalOID);
		assertEquals("[2:{" + mac + "02000003}]", devices.oids.get(1).logicalOID);
		assertEquals("2 u1", counter(physical, "1"));
		assertEquals("3 u1", counter(physical, "2"));
	}

	@Test
	public void refusesBadParametersAndMasterData() throws FacilityException {
		String mac = TestDb.uid("B");
		// An empty address list and class "3" are refused as arguments; a count of 0 is below the
		// accepted range, whose upper bound the message gives.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.createControllerOID(controllerParam(OIDGenerateMode.Both, "2"), "u1"));
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.createControllerOID(controllerParam(OIDGenerateMode.Both, "3", mac), "u1"));
		String zero = expect(ErrorCode.ILLEGAL_ARGMENT, () -> manager.createDeviceOID(deviceParam(mac, 0), "u1")).getMessage();
		assertTrue(zero, zero.contains("required count (0) is not between 1 and "));
		// No device OIDs for a controller without OIDs.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> manager.createDeviceOID(deviceParam(mac, 1), "u1"));
		manager.createControllerOID(controllerParam(OIDGenerateMode.Both, "2", mac), "u1");
		// A controller gets its physical OID once; the failed call leaves the counter as it was.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> manager.createControllerOID(controllerParam(OIDGenerateMode.Both, "2", mac), "u1"));
		// The counter still reads "0 u1", so the refused second call numbered nothing.
		assertEquals("0 u1", counter("[2:{" + mac + "01000000}]", "2"));
	}

	interface Call {
		void run() throws FacilityException;
	}

	/**
	 * Returns the exception so callers can check its message. A different code fails assertEquals
	 * with that message as its text, no exception fails with AssertionError, and any unchecked
	 * exception passes straight through.
	 */
	static FacilityException expect(ErrorCode code, Call call) {
		try {
			call.run();
		} catch (FacilityException e) {
			assertEquals(e.getMessage(), code, e.getErrorCode());
			return e;
		}
		throw new AssertionError("expected " + code);
	}
}
