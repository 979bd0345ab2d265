/*
 * Drives IdentifierSendManager's register, update and delete calls with debug mode 0 and checks
 * both places they write. The first is authentication nodes, read back through
 * CassandraDomainAuthenticator from one keyspace for the provisional domain and one for the formal
 * domain. The second is rows of scs.auth_info_data keyed by the provisional id. Ids are built from
 * a fresh MAC, with suffix 01000000 for the provisional id and 02000000 for the formal one. Each
 * test sets the debug mode before it runs and restore puts back the old value after. mac,
 * assertNodes and row are public static so ControllerAuthTest can run the same checks on
 * controllers that installController registers.
 */
package com.zennolor.spf.b2bac.facility.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.common.util.TestSettings;
import com.zennolor.spf.b2bac.facility.FacilityConstant.M2MPlatformCode;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.common.securityconfiguration.api.ServiceException;
import com.zennolor.spf.common.securityconfiguration.cassandra.CassandraDomainAuthenticator;
import com.zennolor.spf.common.securityconfiguration.format.FormatLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFUtil;

public class IdentifierSendTest {

	/**
	 * Domains of the provisional and formal nodes, and the permission text each node is expected
	 * to hold once parsed.
	 */
	public static final String PROVISIONAL = "[6:provisional.spf]", FORMAL = "[6:formal.spf]", PERMISSION = "<1:*;*;*;*>";
	private static final M2MPlatformCode OPENDOF = M2MPlatformCode.OpenDOF;

	private final IdentifierSendManager manager = new IdentifierSendManager();
	/**
	 * Value the setting had before the test, put back by restore.
	 */
	private String debugMode;

	@Before
	public void sendForReal() {
		debugMode = TestSettings.set("authentication.debug.mode", "0");
	}

	@After
	public void restore() {
		TestSettings.set("authentication.debug.mode", debugMode);
	}

	/** A fresh MAC address: 12 upper-case hex digits. */
	public static String mac() {
		// The low 48 bits of the nanosecond clock as 12 zero-padded upper-case hex digits; a
		// masked value of 0xABC prints as 000000000ABC.
		return String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
	}

	/** The node of the keyspace read through the authenticator, or null. */
	private static DOFAuthenticator.AuthenticationNode node(String keyspace, String domain, String id) throws Exception {
		// Opens a new authenticator for each lookup on the keyspace given and destroys it in
		// finally, so none outlives the call even when getNode throws.
		CassandraDomainAuthenticator a = new CassandraDomainAuthenticator(DOFObjectID.Domain.create(domain),
				"cassandra-auth.example", 9160, "<CASSANDRA_USERNAME>", "<CASSANDRA_PASSWORD>", keyspace, 1, 1);
		try {
			// Waits up to 10000 ms for the start before reading the node.
			a.start(10000);
			return a.getNode(DOFObjectID.Authentication.create(id), (short) 1, null, null, null);
		} finally {
			a.destroy();
		}
	}

	/** The controller's provisional and formal nodes hold the permission and a 64-hex key, or are both gone. */
	public static void assertNodes(boolean present, String provisionalId, String formalId) throws Exception {
		// Provisional id read from the factory keyspace, formal id from the st02 keyspace; both
		// must match the expected presence.
		for (DOFAuthenticator.AuthenticationNode n : Arrays.asList(node("st00_factory_empf", PROVISIONAL, provisionalId),
				node("st02_empf", FORMAL, formalId))) {
			if (!present) {
				assertNull(n);
				continue;
			}
			// A present node holds exactly one permission, equal to PERMISSION parsed, and stored
			// credentials that print as 64 hex digits, i.e. 32 bytes.
			assertEquals(Arrays.asList(FormatLoader.loadPermission(PERMISSION)), new ArrayList<Object>(n.getPermissions().values()));
			assertTrue(DOFUtil.bytesToHexString(n.getCredentialsStorage()).matches("[0-9A-F]{64}"));
		}
	}

	/** The rows of scs.auth_info_data for the provisional ID. */
	public static List<Object> row(String provisionalId) {
		return TestDb.rows("SELECT formal_domain_id, formal_auth_id, activate_date FROM scs.auth_info_data"
				+ " WHERE provisional_auth_id = ?", provisionalId);
	}

	private void register(String prov, String formal, String mac) throws Exception {
		// Registers with the formal domain, the permission and "all"; the remaining optional
		// arguments are null.
		manager.IdntfrSendRgstrtn(prov, formal, mac, FORMAL, PERMISSION, "all", null, null, OPENDOF);
	}

	@Test
	public void registersUpdatesAndDeletes() throws Exception {
		String mac = mac(), prov = "[2:{" + mac + "01000000}]", formal = "[2:{" + mac + "02000000}]";
		// A lower-case MAC is accepted while the ids keep upper case.
		register(prov, formal, mac.toLowerCase());
		assertNodes(true, prov, formal);
		assertEquals(Arrays.asList(Arrays.asList(FORMAL, formal, null)), row(prov));

		String newMac = mac(), newProv = "[2:{" + newMac + "01000000}]";
		// Update moves the formal id from the old provisional id to a new one: the old node and
		// row go, the new provisional node and row appear.
		manager.IdntfrSendUpdate(newProv, prov, formal, newMac, null, null, null, null, null, OPENDOF);
		assertNodes(true, newProv, formal);
		assertNull(node("st00_factory_empf", PROVISIONAL, prov));
		assertEquals(Arrays.asList(), row(prov));
		assertEquals(Arrays.asList(Arrays.asList(FORMAL, formal, null)), row(newProv));

		// Delete removes both nodes and the row.
		manager.IdntfrSendDelete(newProv, formal, newMac, FORMAL, null, null, null, null, OPENDOF);
		assertNodes(false, newProv, formal);
		assertEquals(Arrays.asList(), row(newProv));
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Accepts either exception type, since argument checks raise FacilityException and the later
	 * checks ServiceException; equals also compares the enum type, so the code's type must match.
	 */
	private static void expect(Object code, Call call) throws Exception {
		try {
			call.run();
			fail("expected " + code);
		} catch (FacilityException e) {
			assertEquals(code, e.getErrorCode());
		} catch (ServiceException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void refusesBadArguments() throws Exception {
		String mac = mac(), prov = "[2:{" + mac + "01000000}]", formal = "[2:{" + mac + "02000000}]";
		FacilityException.ErrorCode illegal = FacilityException.ErrorCode.ILLEGAL_ARGMENT;
		// A null platform code is refused on each of the three calls, as are an empty MAC, old
		// provisional id or formal domain.
		expect(illegal, () -> manager.IdntfrSendRgstrtn(prov, formal, mac, FORMAL, PERMISSION, "all", null, null, null));
		expect(illegal, () -> manager.IdntfrSendUpdate(prov, prov, formal, mac, null, null, null, null, null, null));
		expect(illegal, () -> manager.IdntfrSendDelete(prov, formal, mac, FORMAL, null, null, null, null, null));
		expect(illegal, () -> register(prov, formal, ""));
		expect(illegal, () -> manager.IdntfrSendUpdate(prov, "", formal, mac, null, null, null, null, null, OPENDOF));
		expect(illegal, () -> manager.IdntfrSendDelete(prov, formal, mac, "", null, null, null, null, OPENDOF));
		// A MAC one digit short, one with a non-hex digit, or one in colon form with ten digits
		// gets ILLEGAL_PARAMETER.
		expect(ServiceException.ErrorCode.ILLEGAL_PARAMETER, () -> register(prov, formal, mac.substring(1)));
		expect(ServiceException.ErrorCode.ILLEGAL_PARAMETER, () -> register(prov, formal, mac.substring(1) + "G"));
		expect(ServiceException.ErrorCode.ILLEGAL_PARAMETER,
				() -> manager.IdntfrSendUpdate(prov, prov, formal, "00:11:22:33:44", null, null, null, null, null, OPENDOF));
		// None of the refused calls wrote a node.
		assertNodes(false, prov, formal);

		// An update of an ID without a row writes the new node, then fails in the RDB.
		String oldProv = "[2:{" + mac() + "01000000}]";
		// oldProv has no row, so the update fails with RDB_FAULT after writing the new provisional
		// node.
		expect(ServiceException.ErrorCode.RDB_FAULT,
				() -> manager.IdntfrSendUpdate(prov, oldProv, formal, mac, null, null, null, null, null, OPENDOF));
		assertEquals(Arrays.asList(), row(prov));
		// Removes the node left behind; the assertion after it shows it gone.
		manager.IdntfrSendDelete(prov, formal, mac, FORMAL, null, null, null, null, OPENDOF);
		assertNull(node("st00_factory_empf", PROVISIONAL, prov));
	}

	@Test
	public void debugModeSendsNothing() throws Exception {
		// With debug mode 1, no call raises an error, even with null or bad arguments; restore
		// resets the mode afterwards.
		TestSettings.set("authentication.debug.mode", "1");
		String mac = mac(), prov = "[2:{" + mac + "01000000}]", formal = "[2:{" + mac + "02000000}]";
		register(prov, formal, mac);
		manager.IdntfrSendUpdate(null, null, null, "bad", null, null, null, null, null, null);
		manager.IdntfrSendDelete(null, null, null, null, null, null, null, null, null);
		// Nothing was written: no nodes and no row.
		assertNodes(false, prov, formal);
		assertEquals(Arrays.asList(), row(prov));
	}
}
