/*
 * Launches on an empty temporary folder with the last sync moved back past a week, then accepts
 * the disclaimer. It checks that the no-music message shows, that no rating prompt does, and that
 * the Songs tab has no duration rows.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import device.Device;

public class EmptyLibraryTest extends AppTest {

	@Test
	public void withNoMusicAcceptTellsToCopyMusicAndAsksNoRating() throws Exception {
		Device.install();
		Device.mount(Files.createTempDirectory("music").toFile());
		AppManager.syncState.lastSyncTime -= RatePromptTest.WEEK + 1000; // a prompt would be due
		Device.launch(1500);
		accept();
		assertTrue(Device.runUntil(() -> Device.text().contains("No music found. Copy music files to your device."), 5000));
		assertFalse(Device.text().contains("rate the app"));
		tap(find("Songs"));
		assertFalse(Device.text().contains("0:"));
	}
}
