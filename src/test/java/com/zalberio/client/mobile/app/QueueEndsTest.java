package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** The ends of the queue (and of a track) with each repeat mode. */
public class QueueEndsTest extends Playing {

	static final int PLAY = R.id.player_bottom_control_play_image_view, NEXT = R.id.player_bottom_control_last_image_view,
			PREVIOUS = R.id.player_bottom_control_first_image_view, REPEAT = R.id.player_loop_image_view;

	@Test
	public void eachRepeatModeDecidesWhatFollowsTheEndsOfTheQueueAndOfATrack() throws Exception {
		start();
		tap(find("Albums"));
		menu("Morning Songs", "Play");
		playing("Sunrise", 0, 2);

		// Repeat changed while paused leaves the controls working.
		press(PLAY);
		press(REPEAT);
		assertEquals(302, MainPlayerService.repeatMode);
		press(PLAY);
		playing("Sunrise", 0, 2);

		// 302, the queue: next and previous wrap, and the end of the last track plays the first.
		press(PREVIOUS);
		playing("Daybreak", 1, 2);
		press(NEXT);
		playing("Sunrise", 0, 2);
		press(PREVIOUS);
		playing("Daybreak", 1, 2);
		end();
		playing("Sunrise", 0, 2);

		// 303, the track: next and the end of the track play it again from its start.
		press(REPEAT);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 1500, 10000));
		press(NEXT);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition < 1500, 3000));
		playing("Sunrise", 0, 2);
		end();
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition < 2000, 10000));
		playing("Sunrise", 0, 2);

		// 304, play next: the end of the album's last track plays the next album.
		press(REPEAT);
		press(NEXT);
		playing("Daybreak", 1, 2);
		end();
		playing("Dusk", 0, 2);

		// 301, off: the end of the last track stops.
		press(REPEAT);
		assertEquals(301, MainPlayerService.repeatMode);
		press(NEXT);
		playing("Nightfall", 1, 2);
		end();
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 201, 10000));
		assertEquals("Nightfall", MainPlayerService.currentTrack.title);
		Device.run(1000);
		assertEquals(201, MainPlayerService.playState);
	}

	/** Seeks the playing track to just before its end. */
	static void end() {
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 0, 10000));
		drag(((ViewGroup) view(R.id.player_progress_seek_bar_linear_layout)).getChildAt(0), 0.9f, 0.97f);
	}
}
