/*
 * Walks through playing one song from the library. It covers its place in a queue of four, the
 * play, next and previous buttons, shuffle, the repeat cycle, a swipe on the cover art, seeking,
 * and the library's now-playing bar. It ends with a song whose file no longer decodes. The test
 * works on a copy of the music folder, so the last step can overwrite a file.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class PlayTest extends Playing {

	@Test
	public void aTappedSongPlaysInThePlayerWhoseControlsAndTheNowPlayingBarDriveIt() throws Exception {
		File music = copyMusic();
		start(music);
		play("Dusk");
		playing("Dusk", 1, 4);
		// The screen counts from 1, so index 1 shows as "2 of 4".
		assertTrue(Device.text().contains("2 of 4"));

		tap(R.id.player_bottom_control_play_image_view);
		assertEquals(203, MainPlayerService.playState);
		tap(R.id.player_bottom_control_play_image_view);
		playing("Dusk", 1, 4);
		tap(R.id.player_bottom_control_last_image_view);
		playing("Nightfall", 2, 4);
		assertTrue(Device.text().contains("3 of 4"));
		tap(R.id.player_bottom_control_first_image_view);
		playing("Dusk", 1, 4);

		// Shuffle puts the playing track first; unshuffle gives back the order.
		tap(R.id.player_shuffle_image_view);
		assertTrue(MainPlayerService.shuffle);
		assertToast("Play queue shuffled");
		// Shuffling moves the playing track to index 0; unshuffling puts it back at index 1.
		playing("Dusk", 0, 4);
		tap(R.id.player_shuffle_image_view);
		assertTrue(!MainPlayerService.shuffle);
		assertToast("Play queue order restored");
		playing("Dusk", 1, 4);

		String[] toasts = {"Repeat play queue", "Repeat track", "Play next", "Repeat off"};
		// Each tap steps the repeat mode by one from 301, and after 304 it goes back to 301. The
		// loop checks that wrap as mode 305, and picks its toast at mode - 302.
		for (int mode = 302; mode <= 305; mode++) {
			tap(R.id.player_loop_image_view);
			assertEquals(mode == 305 ? 301 : mode, MainPlayerService.repeatMode);
			assertToast(toasts[mode - 302]);
		}

		// A swipe from 80% to 20% of the cover art's width moves to the next track.
		drag(view(R.id.player_art_view_pager), 0.8f, 0.2f);
		playing("Nightfall", 2, 4);

		// Seeking plays on from there; near the end, the next track follows.
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 0, 10000));
		// Just after the track starts, its position is under 3 s, so the check after the seek
		// shows the seek moved it.
		assertTrue(MainPlayerService.playPosition < 3000);
		seek(0.65f, 0.7f);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 6500, 2000));
		playing("Nightfall", 2, 4);
		// Seeking to 90–97% lets the track end, and Sunrise follows at index 3.
		seek(0.9f, 0.97f);
		playing("Sunrise", 3, 4);

		// The now-playing bar on the library shows the track, pauses it and opens the player.
		back(MusicActivity.class);
		assertTrue(Device.text().contains("Sunrise\nAlder Quartet"));
		tap(((BaseActivity) Device.top()).playedSongIcon);
		assertEquals(203, MainPlayerService.playState);
		tap(((BaseActivity) Device.top()).playedSongRelativeLayout);
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && Device.text().contains("Sunrise"), 10000));
		assertEquals(203, MainPlayerService.playState);

		// A song whose file no longer decodes stops playback instead of showing it as playing.
		Files.write(new File(music, "Birch/Evening/Nightfall.mp3").toPath(), new byte[] {0});
		back(MusicActivity.class);
		tap(find("Nightfall"));
		assertTrue(Device.runUntil(() -> "Nightfall".equals(MainPlayerService.currentTrack.title), 10000));
		// One second after the track becomes current, the state must be 201.
		Device.run(1000);
		assertEquals(201, MainPlayerService.playState);
	}
}
