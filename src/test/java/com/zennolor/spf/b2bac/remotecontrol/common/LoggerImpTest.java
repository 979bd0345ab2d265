/*
 * Checks that remote-control calls leave rows in remote_control_data: one set through ACIndoorUnit
 * on the stub action, and forty direct LoggerImp calls from a thread pool. Each test makes its own
 * logical OID from the last 12 hex characters of a random UUID, so its query counts only that
 * run's rows.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

import static org.junit.Assert.assertEquals;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.ACIndoorUnit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class LoggerImpTest {

	/** A value set through ACIndoorUnit (stub action) leaves its row in the remote-control log. */
	@Test
	public void setValueIsLogged() throws Exception {
		// The stub action reads its config and device file under user.dir: a minimal copy in a temp dir.
		Path dir = Files.createTempDirectory("rclog");
		Files.createDirectories(dir.resolve("remote_control_api_config"));
		// The stub action needs both a configuration and a unit file under user.dir; the file's A1
		// suffix matches the end of the OID.
		Files.write(dir.resolve("remote_control_api_config/remote_control_api.conf"), "ACTION_TYPE=openDOFStub\n".getBytes());
		Files.createDirectories(dir.resolve("stub_data"));
		Files.write(dir.resolve("stub_data/IndoorUnitA1.properties"), "POWER=false\n".getBytes());
		String oid = "[2:{" + UUID.randomUUID().toString().substring(24) + "020000A1}]";
		String userDir = System.getProperty("user.dir");
		// user.dir is restored in finally, so a failure here cannot redirect later tests.
		System.setProperty("user.dir", dir.toString());
		try {
			ACIndoorUnit unit = new ACIndoorUnit("APPLOG", oid, 3000);
			unit.open();
			unit.setPower(true);
			unit.close();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// Expected: one row holding the set value "true", status "01" and section "04"; the
		// target_date check comes back as "t", meaning it is set.
		assertEquals(Arrays.asList(Arrays.asList("A1", "APPLOG", "ACIndoorUnit", "setPower", "04", "01", "true", "t")),
				TestDb.rows("SELECT property_id, appl_id, exe_class_name, exe_method_name, prs_section, status, value,"
						+ " target_date IS NOT NULL FROM remote_control_data WHERE logical_oid = ?", oid));
	}

	/** Calls at once on one logger each keep their own session, so every row lands. */
	@Test
	public void concurrentCallsEachLogTheirRow() throws Exception {
		LoggerImp logger = new LoggerImp();
		String oid = "[2:{" + UUID.randomUUID().toString().substring(24) + "020000A2}]";
		// 40 events over 8 threads. Each get() rethrows a task's failure as ExecutionException, so
		// every log call must complete without error before the row count is checked.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<?>> calls = new ArrayList<Future<?>>();
		for (int i = 0; i < 40; i++) {
			Logger.Event event = new Logger.Event.Builder("APPLOG", oid, Logger.Event.Action.SET, Logger.Event.Result.SUCCESS,
					"LoggerImpTest", "log").setParameter("A2").setValue(String.valueOf(i)).build();
			calls.add(pool.submit(() -> logger.log(event)));
		}
		for (Future<?> call : calls) {
			call.get();
		}
		pool.shutdown();
		assertEquals(40, TestDb.rows("SELECT value FROM remote_control_data WHERE logical_oid = ?", oid).size());
	}
}
