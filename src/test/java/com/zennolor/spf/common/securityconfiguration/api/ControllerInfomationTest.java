/*
 * For each of the three request kinds, an empty request is refused with ILLEGAL_PARAMETER, and its
 * conn must still be closed afterwards; the simple class name is the assertion message, so it
 * names the request that left its connection open.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class ControllerInfomationTest {

	/** A request refused by the parameter check still closes its database connection. */
	@Test
	public void refusedRequestsCloseTheirConnection() throws Exception {
		for (ControllerInfomation request : Arrays.asList(new PutControllerInfomation(), new UpdControllerInfomation(),
				new DelControllerInfomation())) {
			try {
				request.executeControllerInfomation();
				fail("expected ILLEGAL_PARAMETER");
			} catch (ServiceException e) {
				assertEquals(ServiceException.ErrorCode.ILLEGAL_PARAMETER, e.getErrorCode());
			}
			assertTrue(request.getClass().getSimpleName(), request.conn.isClosed());
		}
	}
}
