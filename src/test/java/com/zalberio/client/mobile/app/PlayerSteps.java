package com.zalberio.client.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** What the background-control and library-update tests add: Home, the MENU-key menu, the posted notification, the queue's neighbours. */
abstract class PlayerSteps extends PlayerMenus {

	/** The Home key: the app's screen goes to the background. */
	static void home() {
		Device.activities.get(Device.activities.size() - 1).pause().stop();
		Device.run(300);
	}

	/** Opens the options menu with the MENU key: its row that shows item. */
	static View options(String item) {
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			Device.top().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		Device.run(300);
		return row(item);
	}

	/** The service's posted notification as it shows; null when none is posted. */
	static View notification() {
		Notification posted = shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(777);
		return posted == null ? null : posted.contentView.apply(Device.app(), new FrameLayout(Device.app()));
	}

	/** The title of the queue's track step places from the current one (wrapping). */
	static String title(int step) {
		int size = MainPlayerService.playQueue.size();
		return ((MediaItem) MainPlayerService.playQueue.get((MainPlayerService.currentIndex + step + size) % size)).title;
	}
}
