/*
 * Drives the export and import commands of DomainManage on the storage named by
 * DomainManageTest.STORAGE, using two authentication nodes, a secure group and a remote domain
 * whose identifiers carry a per-instance suffix. Commands are written as one string and split on
 * spaces. The round-trip test adds and configures the nodes, records their get output, exports
 * them, removes them, imports them and expects the same output. The other tests check refusals and
 * partial imports. After each test, the temporary files are deleted and each node kind is removed
 * on its own.
 */
package com.zennolor.spf.common.securityconfiguration.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * domain-manage export and import from the command line, on the formal keyspace st02_empf of the
 * Cassandra that scripts/cassandra.sh starts.
 */
public class DomainImportExportTest {


	/**
	 * JUnit makes a new instance for each test method, so each test gets its own node identifiers
	 * and leftovers from one run do not collide with the next.
	 */
	private final String run = Long.toString(System.nanoTime(), 36);
	private final String auth1 = "[3:a1-" + run + "@imp.test]";
	private final String auth2 = "[3:a2-" + run + "@imp.test]";
	private final String group = "[3:g-" + run + "@imp.test]";
	private final String domain = "[3:d-" + run + "@imp.test]";
	/**
	 * The expected count of 4 in several assertions is the four identifiers listed here.
	 */
	private final String nodes = "--authid " + auth1 + " " + auth2 + " --domainid " + domain + " --groupid " + group;
	private final List<File> files = new ArrayList<File>();

	@Before
	public void keepConnections() {
		// The field is static and shared with DomainManageTest, so it is set again before every
		// test rather than relying on the other class.
		DomainManage.last = false;
	}

	@After
	public void cleanUp() {
		// Files that file(null) deleted are also in the list; deleting them again just returns
		// false.
		for (final File f : files)
			f.delete();
		// Each kind gets its own remove and try, so a kind the test already removed does not stop
		// the others from being removed.
		for (final String id : Arrays.asList("--authid " + auth1 + " " + auth2, "--domainid " + domain, "--groupid " + group)) {
			try {
				run("remove " + id);
			} catch (final Exception e) {
				// already removed
			}
		}
	}

	/**
	 * Splitting on single spaces means no argument may contain a space; every identifier and
	 * secret used here has none.
	 */
	private static int run(final String line) throws Exception {
		return DomainManage.execute(DomainManageTest.append(DomainManageTest.STORAGE, line.split(" ")));
	}

	/** What get prints for the nodes, less the identifiers and epoch that storage assigns anew. */
	private String get() throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			assertEquals(4, run("get " + nodes));
		} finally {
			System.setOut(out);
		}
		// The pattern drops a storage-assigned field only when a comma comes before it. For
		// example, ",\n  \"epoch\": 3" is removed, with \s* taking the newline and indent, and the
		// text before it is kept.
		return buf.toString("UTF-8").replaceAll(",\\s*\"(sourceIdentifier|stateIdentifier|epoch|rdid)\": -?\\d+", "");
	}

	private File file(final String content) throws Exception {
		final File f = File.createTempFile("nodes", ".json");
		files.add(f);
		// createTempFile has already made an empty file. Deleting it leaves a fresh path that
		// export can write without --force, while "" keeps an existing empty file for the refusal
		// test.
		if (content == null)
			f.delete();
		else
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private void addNodes() throws Exception {
		// Only the add count is checked; the configuring commands below run for their effect on
		// the compared get output.
		assertEquals(4, run("add " + nodes));
		run("set --authid " + auth1 + " --secret 1:{" + DomainManageTest.KEY + "}");
		run("set --authid " + auth2 + " --secret 2:secret");
		run("grant --authid " + auth1 + " --permission <1:*;*;*;*> <3:" + auth2 + "> --pgid all 3");
		run("grant --groupid " + group + " --permission <128> --pgid 1");
		run("addto --authid " + auth1 + " --groupid " + group);
		run("setgroup --groupid " + group + " --config <6;70;61>");
		run("setdomain --domainid " + domain + " --authid " + auth1);
		run("setdomain --domainid " + domain + " --authid " + auth2 + " --initiator " + auth1);
		// Disabling auth2 puts an "enabled": false value into the compared output as well.
		run("disable --authid " + auth2);
	}

	@Test
	public void exportedNodesImportAsTheyWere() throws Exception {
		addNodes();
		final String before = get();
		final File some = file(null);
		final File all = file(null);
		assertEquals(4, run("export --file " + some.getPath() + " " + nodes));
		// The whole export may contain other nodes from the keyspace, hence at least 4 and the
		// per-identifier search.
		assertTrue(run("export --file " + all.getPath()) >= 4);
		final String allJson = new String(Files.readAllBytes(all.toPath()), StandardCharsets.UTF_8);
		for (final String id : Arrays.asList(auth1, auth2, domain, group))
			assertTrue(id, allJson.contains("\"nodeid\": \"" + id + "\""));

		assertEquals(4, run("remove " + nodes));
		// Only the four-node file is imported. The check after it only passes if ids, epochs and
		// rdids are the sole differences left after a fresh import.
		assertEquals(4, run("import --file " + some.getPath()));
		assertEquals(before, get());
	}

	@Test
	public void refusesExistingNodesAndFilesAndNonNodeJson() throws Exception {
		assertEquals(1, run("add --authid " + auth1));
		final File exported = file("");
		expectError("export --file " + exported.getPath() + " --authid " + auth1, "already exists");
		// --force lets export overwrite the file that was just refused.
		assertEquals(1, run("export --file " + exported.getPath() + " --authid " + auth1 + " --force"));

		expectError("import --file " + exported.getPath(), "Node " + auth1 + " already exists.");
		assertEquals(1, run("import --file " + exported.getPath() + " --force"));

		// The node before the bad entry is not imported either: the whole file is read first.
		final File bad = file("[{\"nodeType\": \"authentication\", \"nodeid\": \"" + auth2 + "\", \"enabled\": true}, {\"a\": 1}]");
		expectError("import --file " + bad.getPath(), "is not node JSON");
		expectError("import --file " + file("not json").getPath(), "is not node JSON");
		// The "not found" shows that auth2, which came before the bad entry, was never created.
		expectError("remove --authid " + auth2, "not found");
	}

	/** A member of a group that is nowhere is an error of its own; the nodes after it are still imported. */
	@Test
	public void importGoesOnPastAMissingGroup() throws Exception {
		final String node = "{\"nodeType\": \"authentication\", \"nodeid\": \"%s\", \"enabled\": true, \"groups\": [%s]}";
		final File f = file("[" + String.format(node, auth1, "\"" + group + "\"") + ", " + String.format(node, auth2, "") + "]");
		expectError("import --file " + f.getPath(), "ERROR: Secure group node " + group + " not found.");
		// A count of 2 shows that both auth1, despite its group error, and auth2 after it were
		// created.
		assertEquals(2, run("remove --authid " + auth1 + " " + auth2));
	}

	private static void expectError(final String line, final String message) {
		try {
			run(line);
			// fail throws AssertionError, an Error rather than an Exception, so it escapes the
			// catch below and fails the test when no error occurs.
			fail(line);
		} catch (final Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
