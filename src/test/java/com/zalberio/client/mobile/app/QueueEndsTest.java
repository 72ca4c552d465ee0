/*
 * Drives the player through its four repeat modes on a two-track album, using the tap and playing
 * helpers from Playing and the end helper below to reach each track's end. Each tap on the repeat
 * control steps to the next mode, so the sections must run in this order: queue, track, play next,
 * off. The service's static fields are read directly to check the mode, position and state after
 * each step.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** The ends of the queue (and of a track) with each repeat mode. */
public class QueueEndsTest extends Playing {

	/**
	 * Resource ids of the bottom controls: NEXT is the view named last and PREVIOUS the one named
	 * first.
	 */
	static final int PLAY = R.id.player_bottom_control_play_image_view, NEXT = R.id.player_bottom_control_last_image_view,
			PREVIOUS = R.id.player_bottom_control_first_image_view, REPEAT = R.id.player_loop_image_view;

	@Test
	public void eachRepeatModeDecidesWhatFollowsTheEndsOfTheQueueAndOfATrack() throws Exception {
		start();
		playAlbum("Morning Songs");
		playing("Sunrise", 0, 2);

		// Repeat changed while paused leaves the controls working.
		tap(PLAY);
		tap(REPEAT);
		assertEquals(302, MainPlayerService.repeatMode);
		// Resuming after the mode change must still give Sunrise at index 0 of 2.
		tap(PLAY);
		playing("Sunrise", 0, 2);

		// 302, the queue: next and previous wrap, and the end of the last track plays the first.
		tap(PREVIOUS);
		// Previous from index 0 wraps to the last index, 1.
		playing("Daybreak", 1, 2);
		tap(NEXT);
		playing("Sunrise", 0, 2);
		tap(PREVIOUS);
		playing("Daybreak", 1, 2);
		end();
		playing("Sunrise", 0, 2);

		// 303, the track: next and the end of the track play it again from its start, and no next track is chained
		// to start by itself there.
		tap(REPEAT);
		// Reads the shadow of the service's private static mediaPlayer and checks that its next
		// field is null, so no following player is chained while a track repeats.
		assertNull(ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getStaticField(MainPlayerService.class, "mediaPlayer")), "next"));
		// Waits until more than 1500 ms has played, so the later drop below 1500 shows that Next
		// restarted the track.
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 1500, 10000));
		tap(NEXT);
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition < 1500, 3000));
		playing("Sunrise", 0, 2);
		end();
		// The end of the track restarts it: the position falls below 2000 and the track is still
		// Sunrise.
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition < 2000, 10000));
		playing("Sunrise", 0, 2);

		// 304, play next: the end of the album's last track plays the next album.
		tap(REPEAT);
		tap(NEXT);
		playing("Daybreak", 1, 2);
		// Under 304 the end of the album's last track loads the next album as a new two-track
		// queue, starting at index 0.
		end();
		playing("Dusk", 0, 2);

		// 301, off: the end of the last track stops.
		tap(REPEAT);
		// The mode wraps after 304, so four taps from the first one bring it back to 301.
		assertEquals(301, MainPlayerService.repeatMode);
		tap(NEXT);
		playing("Nightfall", 1, 2);
		end();
		// Playback stops at state 201 with Nightfall still current.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 201, 10000));
		assertEquals("Nightfall", MainPlayerService.currentTrack.title);
		// One more second of device time shows that the state stays 201 and nothing starts again.
		Device.run(1000);
		assertEquals(201, MainPlayerService.playState);
	}

	/** Seeks the playing track to just before its end. */
	static void end() {
		// Waits until playback has a position above zero before seeking, then seek from Playing
		// jumps within the bounds 0.9 and 0.97, so the track's end arrives soon after.
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 0, 10000));
		seek(0.9f, 0.97f);
	}
}
