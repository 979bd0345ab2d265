package com.zennolor.spf.b2bac.remotecontrol.common;

import static org.junit.Assert.assertEquals;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.remotecontrol.api.asia.indoor.ACIndoorUnit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

public class LoggerImpTest {

	/** A value set through ACIndoorUnit (stub action) leaves its row in the remote-control log. */
	@Test
	public void setValueIsLogged() throws Exception {
		// The stub action reads its config and device file under user.dir: a minimal copy in a temp dir.
		Path dir = Files.createTempDirectory("rclog");
		Files.createDirectories(dir.resolve("remote_control_api_config"));
		Files.write(dir.resolve("remote_control_api_config/remote_control_api.conf"), "ACTION_TYPE=openDOFStub\n".getBytes());
		Files.createDirectories(dir.resolve("stub_data"));
		Files.write(dir.resolve("stub_data/IndoorUnitA1.properties"), "POWER=false\n".getBytes());
		String oid = "[2:{" + UUID.randomUUID().toString().substring(24) + "020000A1}]";
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			ACIndoorUnit unit = new ACIndoorUnit("APPLOG", oid, 3000);
			unit.open();
			unit.setPower(true);
			unit.close();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		assertEquals(Arrays.asList(Arrays.asList("A1", "APPLOG", "ACIndoorUnit", "setPower", "04", "01", "true", "t")),
				TestDb.rows("SELECT property_id, appl_id, exe_class_name, exe_method_name, prs_section, status, value,"
						+ " target_date IS NOT NULL FROM remote_control_data WHERE logical_oid = ?", oid));
	}
}
