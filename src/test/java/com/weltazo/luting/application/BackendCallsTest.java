/*
 * Checks how CustomHttpClient.post reports backend outcomes, using the local backend that
 * TestSupport starts once for the class. A refusal sent as JSON comes back as an ordinary body. A
 * connection failure or an HTTP error status is thrown as AppException.
 */
package com.weltazo.luting.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.net.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

	@BeforeClass
	public static void backend() {
		TestSupport.server();
	}

	private static LutingApplication app() {
		return (LutingApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void aRefusedOrUnreachableBackendGivesAppException() throws Exception {
		ArrayList<NameValuePair> noKey = new ArrayList<NameValuePair>();
		// A request without a key gives back a body whose status is 0 rather than an exception.
		assertEquals(0, new JSONObject(CustomHttpClient.post(Constant.CATALOG_LIST, noKey, app()))
				.getInt("status"));
		try {
			// The failed connection must surface as AppException with the underlying IOException
			// kept as its cause.
			CustomHttpClient.post("http://127.0.0.1:1/api/catalogs", noKey, app());
			fail();
		} catch (AppException e) {
			assertTrue(e.getCause() instanceof java.io.IOException);
		}
		try {
			// An unknown path gives an error status, and the exception's message is just "HTTP "
			// followed by the code.
			CustomHttpClient.post(Constant.IP + "nothing", noKey, app());
			fail();
		} catch (AppException e) {
			assertEquals("HTTP 404", e.getMessage());
		}
	}
}
