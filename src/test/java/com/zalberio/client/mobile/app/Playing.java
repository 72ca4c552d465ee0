package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** What the play, queue and last-played tests share: the player's controls, menus and the playing track. */
abstract class Playing extends AppTest {

	static View view(int id) {
		return Device.top().findViewById(id);
	}

	/** Taps the player's control (or another view by id). */
	static void press(int id) {
		tap(view(id));
	}

	/** Long-presses the row that shows text and picks the row of its menu that shows item. */
	static void menu(String text, String item) {
		longPress(find(text));
		pick(item);
	}

	/** Taps the row of the dialog on screen that shows text. */
	static void pick(String text) {
		View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (row != null && !row.isClickable()) row = (View) row.getParent();
		tap(row);
	}

	/** Waits until the player shows and plays the track of title, at index of a queue of size. */
	static void playing(String title, int index, int size) {
		assertTrue(title + " " + index + "/" + size + " but " + MainPlayerService.currentTrack.title + " "
				+ MainPlayerService.currentIndex + "/" + MainPlayerService.playQueue.size() + " " + MainPlayerService.playState,
				Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && MainPlayerService.playState == 202
						&& title.equals(MainPlayerService.currentTrack.title) && MainPlayerService.currentIndex == index
						&& MainPlayerService.playQueue.size() == size && Device.text().contains(title), 20000));
	}

	/** Drags a finger across view from fraction from to fraction to of its width. */
	static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float w = view.getWidth(), y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
		Device.run(300);
	}
}
