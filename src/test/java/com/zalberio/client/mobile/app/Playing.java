/*
 * Helpers shared by the play tests: playing an album from the library, and waiting until the
 * player shows a given track at a given place in the queue. It also drags a finger across a view
 * such as the cover art or the seek bar.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** What the play, queue and last-played tests share: an album played, the playing track, drags across the player. */
abstract class Playing extends AppTest {

	/** Picks Play in the menu of the album in the library's Albums tab. */
	static void playAlbum(String album) {
		tap(find("Albums"));
		contextMenu(album, "Play");
	}

	/** Waits until the player shows and plays the track of title, at index of a queue of size. */
	static void playing(String title, int index, int size) {
		// Java builds the message before runUntil is called, so it shows the state at the start of
		// the wait. The wait lasts up to 20 s and needs all of these: the player screen on top,
		// state 202, the right index and queue size, and the title both in the service and on
		// screen.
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
		// The finger goes down at the vertical middle of the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		// Five moves split the way evenly, 10 ms apart: from 0.8 to 0.2 they land at 0.68, 0.56,
		// 0.44, 0.32 and 0.2 of the width.
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
		// 300 ms of device time let the view finish reacting before the caller checks it.
		Device.run(300);
	}

	/** Drags a finger along the player's seek bar from fraction from to fraction to of its width. */
	static void seek(float from, float to) {
		// The panel's first child is the seek bar itself.
		drag(((ViewGroup) view(R.id.player_progress_seek_bar_linear_layout)).getChildAt(0), from, to);
	}
}
