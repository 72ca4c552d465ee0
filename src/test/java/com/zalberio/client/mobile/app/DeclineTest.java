/*
 * Launches to the disclaimer and declines it. No activity may remain within 5000, the process must
 * be killed, and the stored PersonalStore must not record the disclaimer as accepted.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import com.zalberio.client.mobile.app.storage.PersonalStore;

import device.Device;

public class DeclineTest extends AppTest {

	@Test
	public void declineQuitsWithoutAccepting() throws Exception {
		launch();
		tap(R.id.disclaimer_decline_button);
		assertTrue(Device.runUntil(() -> Device.top() == null, 5000));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(new PersonalStore(Device.app()).load().disclaimerAccepted);
	}
}
