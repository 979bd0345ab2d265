/*
 * Checks that OIDConverter maps a facility's logical OID and its device's physical OID both ways,
 * either at a given time or at the present when the time is null. The data is two installation
 * rows seeded in inst_facl_mst.
 */
package com.zennolor.spf.b2bac.common.oid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.TestDb;

import java.util.Date;

import org.apache.ibatis.session.SqlSession;
import org.junit.Test;

public class OIDConverterTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** A facility realised by one device, then by another: the mapping at a time and now. */
	@Test
	public void convertsAtTimeAndNow() {
		// Fresh ids keep rows left by earlier runs from matching.
		String logical = TestDb.uid("L"), oldDevice = TestDb.uid("P"), newDevice = TestDb.uid("P");
		long now = System.currentTimeMillis();
		String insert = "INSERT INTO inst_facl_mst (facl_id, device_id, valid_period_startdate) VALUES (?, ?, ?)";
		TestDb.exec(insert, logical, oldDevice, new java.sql.Timestamp(now - 10 * DAY));
		// The facility runs on oldDevice from ten days ago and on newDevice from one day ago, so
		// five days ago falls in the first row's period.
		TestDb.exec(insert, logical, newDevice, new java.sql.Timestamp(now - DAY));

		OIDConverter converter = new OIDConverter();
		SqlSession session = DBSessionManager.beginTransaction();
		try {
			Date fiveDaysAgo = new Date(now - 5 * DAY);
			assertEquals(oldDevice, converter.convrsnFromLogicalToPhysical(logical, fiveDaysAgo, session));
			assertEquals(newDevice, converter.convrsnFromLogicalToPhysical(logical, null, session));
			assertEquals(logical, converter.convrsnFromPhysicalToLogical(oldDevice, fiveDaysAgo, session));
			assertEquals(logical, converter.convrsnFromPhysicalToLogical(newDevice, null, session));
			// The replaced device no longer holds the facility.
			assertNull(converter.convrsnFromPhysicalToLogical(oldDevice, null, session));
			// Before the first installation there is nothing to convert.
			assertNull(converter.convrsnFromLogicalToPhysical(logical, new Date(now - 20 * DAY), session));
			// Five days ago newDevice was not installed yet, so the reverse lookup finds nothing.
			assertNull(converter.convrsnFromPhysicalToLogical(newDevice, fiveDaysAgo, session));
		} finally {
			DBSessionManager.closeSession(session);
		}
	}
}
