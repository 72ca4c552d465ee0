/*
 * Sends the app to the background and drives the player through the buttons of its posted
 * notification. It reads the notification's views to check the shown track, alongside
 * MainPlayerService's state.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class NotificationControlsTest extends PlayerSteps {

	@Test
	public void notificationButtonsActWhileTheAppIsInTheBackground() throws Exception {
		start();
		play("Daybreak");
		// In the foreground no notification shows; Home puts the app in the background and the player posts one.
		assertNull(notification());
		home();
		assertEquals("Daybreak", track(notification()));
		assertEquals("Alder Quartet", ((TextView) notification().findViewById(R.id.notification_artist_text_view)).getText());
		// Both titles are read while the first track plays: title(0) is that track, which previous
		// must bring back after next.
		String next = title(1), previous = title(0);
		notification().findViewById(R.id.notification_next_image_view).performClick();
		// A click only starts the change, so each check polls for up to 5 s for the new title and
		// state.
		assertTrue(Device.runUntil(() -> next.equals(track(notification())) && MainPlayerService.playState == 202, 5000));
		// Play/pause pauses and keeps the notification; again, it plays on.
		notification().findViewById(R.id.notification_play_pause_image_view).performClick();
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 203, 5000));
		// Pausing keeps the notification posted and its title unchanged.
		assertEquals(next, track(notification()));
		notification().findViewById(R.id.notification_play_pause_image_view).performClick();
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202, 5000));
		notification().findViewById(R.id.notification_prev_image_view).performClick();
		assertTrue(Device.runUntil(() -> previous.equals(track(notification())), 5000));
	}

	static String track(View notification) {
		// Returns null while nothing is posted, so it can be polled before the notification shows.
		return notification == null ? null : ((TextView) notification.findViewById(R.id.notification_track_text_view)).getText().toString();
	}
}
