/*
 * Builds a distinct player state, stops the service and restarts the app with restart, then checks
 * that the service's static fields come back as they were and that playback resumes from the saved
 * position. The state combines a second track, shuffle, three repeat taps, an equalizer preset and
 * a paused position past 3 s, so each field differs from its starting value.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerEqualizerActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class RestoreTest extends Playing {

	@Test
	public void queueTrackPositionShuffleRepeatEqualizerAndBrowseModeComeBackAfterARestart() throws Exception {
		start();
		playAlbum("Evening Pieces");
		playing("Dusk", 0, 2);
		// Next from Dusk moves to Nightfall at index 1.
		tap(R.id.player_bottom_control_last_image_view);
		playing("Nightfall", 1, 2);
		tap(R.id.player_shuffle_image_view);
		// Three repeat taps step the mode to 304, as checked below.
		for (int i = 0; i < 3; i++) tap(R.id.player_loop_image_view);
		open(view(R.id.player_equalizer_image_view), MainPlayerEqualizerActivity.class);
		tap(R.id.music_equalizer_presets_button);
		pick("Rock");
		// Closes the preset picker, then the equalizer screen.
		ShadowDialog.getLatestDialog().onBackPressed();
		Device.top().onBackPressed();
		// With shuffle on, the queue shown is the shuffled one, where Nightfall sits at index 0.
		playing("Nightfall", 0, 2);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 3000, 10000));
		// Pauses after more than 3 s so that a nonzero position is saved, and the 300 ms run lets
		// the pause settle before the values are read.
		tap(R.id.player_bottom_control_play_image_view);
		Device.run(300);
		int position = MainPlayerService.playPosition, preset = MainPlayerService.eqPreset;
		String album = MainPlayerService.browseAlbum;
		// The message lists the values so that a failure shows which one differed.
		assertTrue(position + " " + preset + " " + MainPlayerService.repeatMode + " " + MainPlayerService.playMode + " " + MainPlayerService.playState,
				position > 3000 && preset > 0 && MainPlayerService.repeatMode == 304 && MainPlayerService.playMode == 401);

		restart();
		assertEquals("Nightfall", MainPlayerService.currentTrack.title);
		assertEquals(0, MainPlayerService.currentIndex);
		assertEquals(2, MainPlayerService.playQueue.size());
		// Shuffle comes back as its own play queue, a different object from queue.
		assertTrue(MainPlayerService.shuffle && MainPlayerService.playQueue != MainPlayerService.queue);
		assertEquals(304, MainPlayerService.repeatMode);
		// The position is restored exactly.
		assertEquals(position, MainPlayerService.playPosition);
		assertEquals(preset, MainPlayerService.eqPreset);
		assertEquals(401, MainPlayerService.playMode);
		assertEquals(album, MainPlayerService.browseAlbum);

		// The library's now-playing bar shows it; the player opens on it and plays on from there.
		assertTrue(Device.text().contains("Nightfall\nBirch Trio"));
		// Tapping the bar opens the player on the restored track, shown as 1 of 2.
		tap(((BaseActivity) Device.top()).playedSongRelativeLayout);
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && Device.text().contains("1 of 2"), 10000));
		tap(R.id.player_bottom_control_play_image_view);
		playing("Nightfall", 0, 2);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition != position, 10000));
		// Playing on moves the position forward from the restored one.
		assertTrue(MainPlayerService.playPosition > position);
	}

	/**
	 * The app's process ends (its service and screens go) and starts again: the Application loads the
	 * library, which starts the player service, and the launcher icon opens the library.
	 */
	static void restart() {
		// Keeps the old instance so the wait below can tell a new service from it.
		MainPlayerService service = MainPlayerService.instance;
		Device.run(1000);
		service.stopSelf();
		assertTrue(Device.runUntil(() -> !Device.services.containsKey(MainPlayerService.class.getName()), 10000));
		// Drops the screens, since an ended process leaves none.
		Device.activities.clear();
		// Only a saved state sets the preset.
		MainPlayerService.eqPreset = 0;
		// Clearing the ready flag makes the wait below hold until the new onCreate has loaded the
		// library.
		AppManager.setReady(false);
		Device.app().onCreate();
		Device.launch(500);
		// Waits up to 40 s for a new, non-null service instance, a ready app and the library on
		// screen.
		assertTrue(Device.runUntil(() -> MainPlayerService.instance != service && MainPlayerService.instance != null
				&& AppManager.isReady() && Device.text().contains("Create new playlist"), 40000));
	}
}
