/*
 * Helpers for tests that control the player from outside its screen: reading the notification the
 * service posts, and the titles of the current track's neighbours in the queue.
 */
package com.zalberio.client.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** What the background-control tests add: the posted notification, the queue's neighbours. */
abstract class PlayerSteps extends AppTest {

	/** The service's posted notification as it shows; null when none is posted. */
	static View notification() {
		// The notification is looked up under id 777. Its content view is inflated into a new
		// FrameLayout so its text views can be read.
		Notification posted = shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(777);
		return posted == null ? null : posted.contentView.apply(Device.app(), new FrameLayout(Device.app()));
	}

	/** The title of the queue's track step places from the current one (wrapping). */
	static String title(int step) {
		int size = MainPlayerService.playQueue.size();
		// Adding size keeps the index non-negative for steps down to -size: current 0, step -1 and
		// size 4 give (0 - 1 + 4) % 4 = 3, the last track.
		return ((MediaItem) MainPlayerService.playQueue.get((MainPlayerService.currentIndex + step + size) % size)).title;
	}
}
