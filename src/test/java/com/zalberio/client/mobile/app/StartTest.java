/*
 * Runs a first launch and checks that the disclaimer screen is on top. After the disclaimer is
 * accepted, the Songs tab must list four songs by title, and a failure message prints the whole
 * screen text.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.DisclaimerActivity;

import device.Device;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsTheDisclaimerAndAcceptBuildsTheLibrary() throws Exception {
		launch();
		assertTrue(Device.top() instanceof DisclaimerActivity);
		assertTrue(Device.text().contains("Disclaimer"));
		accept();
		tap(find("Songs"));
		String songs = Device.text();
		for (String title : new String[] {"Sunrise", "Daybreak", "Dusk", "Nightfall"})
			assertTrue(songs, songs.contains(title));
	}
}
