/*
 * Checks when the rate prompt may show. Instead of waiting, it moves the saved sync time back and
 * reloads the library to trigger the check, using prompted and saved from RatePromptTest.
 */
package com.zalberio.client.mobile.app;

import static com.zalberio.client.mobile.app.RatePromptTest.WEEK;
import static com.zalberio.client.mobile.app.RatePromptTest.prompted;
import static com.zalberio.client.mobile.app.RatePromptTest.saved;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalberio.client.mobile.app.model.SyncState;

public class RatePromptRulesTest extends AppTest {

	@Test
	public void notBeforeAWeekNotAfterTheThirdLaterNorAfterNoThanks() throws Exception {
		start();
		assertFalse(prompted(false)); // the first launch
		AppManager.syncState.lastSyncTime -= WEEK - 3600000; // an hour short of a week later
		assertFalse(prompted(true));
		for (int later = 1; later <= 3; later++) {
			// Each round moves the time back past one more week, and the third "Remind me later"
			// sets active, which ends prompting.
			AppManager.syncState.lastSyncTime -= WEEK + 1000;
			assertTrue(prompted(true));
			pick("Remind me later");
			assertTrue(saved().active == (later == 3));
		}
		AppManager.syncState.lastSyncTime -= WEEK + 1000;
		// After three deferrals no prompt shows, even more than a week on.
		assertFalse(prompted(true));
		AppManager.syncState = new SyncState(); // a state never answered
		assertTrue(prompted(true));
		pick("No, thanks");
		// "No, thanks" sets active at once, so a week later no prompt shows.
		assertTrue(saved().active);
		AppManager.syncState.lastSyncTime -= WEEK + 1000;
		assertFalse(prompted(true));
	}
}
