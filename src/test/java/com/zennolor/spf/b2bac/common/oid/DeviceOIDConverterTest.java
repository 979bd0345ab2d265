package com.zennolor.spf.b2bac.common.oid;

import static org.junit.Assert.assertEquals;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.remotecontrol.communication.DeviceOIDConverter;

import java.sql.Timestamp;
import java.util.ServiceLoader;

import org.junit.Test;

public class DeviceOIDConverterTest {

	/** The converter the M2M action finds through ServiceLoader maps a unit's logical OID to its physical OID and back. */
	@Test
	public void serviceLoaderConverterMapsStoredOids() throws Exception {
		String logical = TestDb.uid("L"), physical = TestDb.uid("P");
		// Valid from a minute ago, so the mapping already holds when the converter looks it up.
		TestDb.exec("INSERT INTO inst_facl_mst (facl_id, device_id, valid_period_startdate) VALUES (?, ?, ?)",
				logical, physical, new Timestamp(System.currentTimeMillis() - 60000));
		DeviceOIDConverter converter = null;
		// The action takes the last one registered.
		for (DeviceOIDConverter c : ServiceLoader.load(DeviceOIDConverter.class)) {
			converter = c;
		}
		// With no converter registered, converter is still null and the test fails here with a
		// NullPointerException.
		converter.open();
		try {
			assertEquals(physical, converter.getPhysicalOID(logical));
			assertEquals(logical, converter.getLogicalOID(physical));
		} finally {
			converter.close();
		}
	}
}
