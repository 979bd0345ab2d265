/*
 * Runs domain-manage commands with the storage options in STORAGE prepended and captures what each
 * command prints in out for the assertions. Each test builds its own identifiers, adds nodes,
 * changes them through the commands and checks the JSON printed by get. The tests match exact
 * fragments, including indentation. Help and version go through plain without storage options.
 * After each test, one remove call clears whatever the test left, and its failure is ignored.
 */
package com.zennolor.spf.common.securityconfiguration.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * domain-manage's jobs from the command line, against the Cassandra that scripts/cassandra.sh starts: the formal
 * keyspace st02_empf, whose metadata names the domain [6:formal.spf].
 */
public class DomainManageTest {

	/**
	 * The first element is the domain argument, and the refusal test replaces it to provoke a
	 * keyspace mismatch. DomainImportExportTest also prepends this array.
	 */
	public static final String[] STORAGE = {"[6:formal.spf]", "--cassandra", "--host", "cassandra-auth.example",
			"--keyspace", "st02_empf", "--user", "cassandra", "--password", "cassandra"};
	/**
	 * Used as the key secret; the refusal test shows "{00}" rejected as too short.
	 */
	public static final String KEY = "00112233445566778899AABBCCDDEEFF00112233445566778899AABBCCDDEEFF";
	public static final String PERM = "<1:*;*;*;*>";

	private final String run = Long.toHexString(System.nanoTime());
	private final String auth = "[3:a" + run + "@spf.test]";
	private final String group = "[3:g" + run + "@spf.test]";
	private final String domain = "[3:d" + run + "@spf.test]";
	private final String initiator = "[3:i" + run + "@spf.test]";
	/**
	 * Holds what the latest plain call printed. It is set in the finally block, so it is filled
	 * even when the command throws.
	 */
	private String out;

	/** As the api's flows do: the connection stays open between commands, so the driver's session is shared. */
	@Before
	public void keepConnections() {
		DomainManage.last = false;
	}

	@After
	public void removeNodes() {
		try {
			dm("remove", "--authid", auth, "--groupid", group, "--domainid", domain);
		} catch (Exception e) {
			// some were removed by the test already
		}
	}

	/** Runs domain-manage on the formal keyspace as typed, keeping what it prints. */
	private int dm(String... command) throws Exception {
		return plain(append(STORAGE, command));
	}

	/**
	 * System.out is swapped for a buffer and restored in finally, so a failing command cannot
	 * leave the JVM's output redirected.
	 */
	private int plain(String... args) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			return DomainManage.execute(args);
		} finally {
			System.setOut(saved);
			out = buffer.toString("UTF-8");
		}
	}

	@Test
	public void authNodeJobs() throws Exception {
		assertEquals(1, dm("add", "--authid", auth));
		assertTrue(dm("list", "--authid") >= 1);
		assertEquals(1, dm("grant", "--authid", auth, "--permission", PERM, "--pgid", "all"));
		// The result here is 2 for one node with two secrets, so the count follows what the
		// command set rather than the number of nodes.
		assertEquals(2, dm("set", "--authid", auth, "--secret", "key:{" + KEY + "}", "password:secret1"));
		assertEquals(1, dm("disable", "--authid", auth));

		assertEquals(1, dm("get", "--authid", auth));
		assertTrue(out, out.contains("\"nodeid\": \"" + auth + "\""));
		assertTrue(out, out.contains("\"enabled\": false"));
		// The get output lists secrets by numeric type, with the key secret under "1" and the
		// password under "2".
		assertTrue(out, out.contains("\"1\": \"" + KEY + "\""));
		assertTrue(out, out.contains("\"2\": \""));
		// The grant with --pgid all is expected under the key 1073741823, and the check depends on
		// the exact pretty-printing: a newline and six spaces.
		assertTrue(out, out.contains("\"1073741823\": [\n      \"" + PERM + "\""));

		assertEquals(1, dm("enable", "--authid", auth));
		assertEquals(1, dm("clear", "--authid", auth, "--secret", "key"));
		assertEquals(1, dm("revoke", "--authid", auth, "--permission", PERM, "--pgid", "all"));
		assertEquals(1, dm("--silent", "get", "--authid", auth));
		// --silent still returns the count but prints nothing.
		assertEquals("", out);
		dm("get", "--authid", auth);
		assertTrue(out, out.contains("\"enabled\": true"));
		assertFalse(out, out.contains("\"1\": \""));
		assertFalse(out, out.contains(PERM));

		assertEquals(1, dm("remove", "--authid", auth, "--verbose"));
		assertTrue(out, out.contains("Removing 1 auth node(s)."));
		// get returns 0 once the node is gone, rather than throwing.
		assertEquals(0, dm("get", "--authid", auth));
	}

	@Test
	public void groupAndDomainJobs() throws Exception {
		assertEquals(4, dm("add", "--authid", auth, initiator, "--groupid", group, "--domainid", domain));
		assertEquals(1, dm("addto", "--authid", auth, "--groupid", group));
		dm("get", "--authid", auth);
		assertTrue(out, out.contains("\"groups\": [\n    \"" + group + "\""));
		assertEquals(1, dm("setgroup", "--groupid", group, "--config", "<10;100;30>"));
		assertEquals(1, dm("removefrom", "--authid", auth, "--groupid", group));
		// "*" asks for every group in the keyspace, so other groups may be counted too.
		assertTrue(dm("get", "--groupid", "*") >= 1);
		assertTrue(out, out.contains("\"nodeid\": \"" + group + "\""));
		dm("get", "--groupid", group);
		// Only the start of the config is matched, since the printed value continues after the
		// three numbers given.
		assertTrue(out, out.contains("\"groupConfig\": \"<10;100;30;"));
		assertTrue(out, out.contains("\"epoch\": 3"));
		dm("get", "--authid", auth);
		assertFalse(out, out.contains(group));

		assertEquals(1, dm("setdomain", "--domainid", domain, "--authid", auth));
		// The initiator is mapped to itself, which the check below reads back as "id": "id".
		assertEquals(1, dm("setdomain", "--domainid", domain, "--authid", initiator, "--initiator", initiator));
		dm("get", "--domainid", domain);
		assertTrue(out, out.contains("\"defaultLocalNode\": \"" + auth + "\""));
		assertTrue(out, out.contains("\"" + initiator + "\": \"" + initiator + "\""));
		// Clearing with --initiator removes only that mapping; the call without it clears the
		// default local node.
		assertEquals(1, dm("cleardomain", "--domainid", domain, "--initiator", initiator));
		assertEquals(1, dm("cleardomain", "--domainid", domain));
		dm("get", "--domainid", domain);
		assertFalse(out, out.contains(auth));
		assertFalse(out, out.contains(initiator));
		// Every node is removed here, so the remove in @After fails and its exception is
		// swallowed.
		assertEquals(4, dm("remove", "--authid", auth, initiator, "--groupid", group, "--domainid", domain));
	}

	@Test
	public void helpAndVersion() throws Exception {
		assertEquals(0, plain("--help"));
		assertTrue(out, out.contains("domain-manage <domain> [options] <command> [options]"));
		assertEquals(0, plain("grant", "--help"));
		assertTrue(out, out.contains("'grant' Command"));
		assertEquals(0, plain("--version"));
		assertEquals(DomainManage.VERSION, out.trim());
	}

	@Test
	public void refusals() throws Exception {
		assertEquals(1, dm("add", "--authid", auth));
		expect("already exists", "add", "--authid", auth);
		expect("not found", "remove", "--groupid", group);
		expect("Cannot add wildcard", "add", "--authid", "*");
		expect("Invalid permission format", "grant", "--authid", auth, "--permission", "<1:zz>", "--pgid", "1");
		expect("Invalid key length", "set", "--authid", auth, "--secret", "key:{00}");
		// The clone keeps the shared static STORAGE unchanged for other tests and for
		// DomainImportExportTest.
		String[] other = STORAGE.clone();
		other[0] = "[6:other.spf]";
		try {
			plain(append(other, "list"));
			fail("domain not matching the keyspace");
		} catch (Exception e) {
			// The mismatch is reported as the cause of the thrown exception, not in its own
			// message.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("does not match"));
		}
	}

	private void expect(String message, String... command) {
		try {
			dm(command);
			// As in the other class, the AssertionError from fail is not caught by the Exception
			// handler.
			fail(message);
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().contains(message));
		}
	}

	/**
	 * Returns a new array with more appended after args; neither input array is changed.
	 */
	public static String[] append(String[] args, String... more) {
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		all.addAll(Arrays.asList(more));
		return all.toArray(new String[0]);
	}
}
