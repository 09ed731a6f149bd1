/*
 * Robolectric tests for Client. SmInit("") must return 0 and log the security-provider line. A
 * Register call must throw SecureMediaException, and afterwards HasRegistration must still report
 * false.
 */
package com.qualelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	@Test
	public void smInitWithoutPlayServicesRunsNativeInit() throws Exception {
		Client client = new Client(RuntimeEnvironment.getApplication());
		assertEquals(0, client.SmInit(""));
		// Only the log prefix is matched, so any provider name that follows passes.
		assertTrue(ShadowLog.getLogsForTag(Client.LOG_TAG).toString().contains("Using Security provider : "));
	}

	@Test
	public void serviceCallsAreRefused() {
		Client client = new Client(RuntimeEnvironment.getApplication());
		try {
			client.Register("user", "smr", "pw", false);
			fail();
		} catch (SecureMediaException expected) {
		}
		// Checked after the refused Register, so a failed registration must not leave a stored
		// registration behind.
		assertFalse(client.HasRegistration());
	}
}
