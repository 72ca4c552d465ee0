/*
 * Covers the rate prompt from the first launch. A launch whose saved time is over a week old
 * prompts, "Remind me later" saves the deferral, and a week later "Rate it now" opens the store
 * page. The static helpers prompted, saved and WEEK are shared with RatePromptRulesTest.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.model.SyncState;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.storage.RateAppStore;

import device.Device;

public class RatePromptTest extends AppTest {
	/**
	 * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The final factor 1000L makes
	 * the last multiplication long.
	 */
	static final long WEEK = 7 * 24 * 3600 * 1000L;

	/** Whether the rate prompt shows once the library was (re)loaded (the scan's result, command -3). */
	static boolean prompted(boolean reload) {
		if (reload) CommandDispatcher.runCommand(new Message(-3));
		// Runs the device for 300 ms so the dialog can be posted before it is checked.
		Device.run(300);
		return ShadowDialog.getLatestDialog().isShowing() && Device.text().contains("Would you mind taking a moment to rate the app?");
	}

	/**
	 * Loads the rate state from its store on each call, so the results reflect what was last
	 * written and not the AppManager copy.
	 */
	static SyncState saved() {
		return new RateAppStore(Device.app()).load();
	}

	@Test
	public void aWeekAfterTheFirstLaunchThePromptAsksToRateLaterOrRateNow() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		AppManager.syncState.lastSyncTime -= WEEK + 1000; // the rate state was first saved over a week ago
		Device.launch(1500);
		accept();
		// Passing false sends no extra command, because the launch itself loaded the library.
		assertTrue(prompted(false));
		pick("Remind me later");
		assertFalse(prompted(false));
		// "Remind me later" counts one deferral, leaves active false and stamps lastSyncTime with
		// the current time, so the next week is counted from this moment.
		assertEquals(1, saved().retryCount);
		assertFalse(saved().active);
		assertTrue(System.currentTimeMillis() - saved().lastSyncTime < 60000);
		AppManager.syncState.lastSyncTime -= WEEK + 1000; // a week later
		assertTrue(prompted(true));
		dialogRow("Rate it now").performClick();
		Intent market = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zalberio.client.mobile.app", market.getDataString());
		// Choosing to rate marks the state active, and the prompt does not return.
		assertTrue(saved().active);
		assertFalse(prompted(false));
	}
}
