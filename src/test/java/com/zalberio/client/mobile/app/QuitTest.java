/*
 * Quits from the options menu of an album screen opened over the library, then checks that no
 * screen, process or service is left. It then imitates a fresh launch on the same saved files and
 * waits for the library screen to come up directly.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;

import device.Device;

public class QuitTest extends AppTest {

	@Test
	public void quitFromTheMenuEndsTheAppAndALaterLaunchSkipsTheDisclaimer() throws Exception {
		start();
		tap(find("Albums"));
		open("Morning Songs", MusicAlbumActivity.class);
		optionsMenu("Quit"); // from a screen above the library: both close
		assertTrue(Device.runUntil(() -> Device.top() == null, 5000));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(Device.services.isEmpty());
		// A later launch: a new process on the files the first one saved.
		AppManager.setReady(false);
		Device.app().onCreate();
		Device.launch(1500);
		// The wait ends only when the library screen is on top and ready, and it allows up to 15 s
		// for the library to load.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity && AppManager.isReady()
				&& Device.text().contains("Create new playlist"), 15000));
	}
}
