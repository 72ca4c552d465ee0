/*
 * Checks the lock-screen player. A screen-on broadcast while music plays brings up
 * OverLockActivity only when its setting is on. The screen shows the current track, and its next,
 * play/pause and previous buttons drive MainPlayerService. Holding the unlock button long enough
 * leaves it. The setting is toggled twice from the Settings screen, which is also where the unlock
 * returns.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.SettingsActivity;
import com.zalberio.client.mobile.app.lock.OverLockActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class LockScreenTest extends PlayerSteps {

	@Test
	public void screenOnWhilePlayingShowsTheLockScreenPlayerUnlessItsOptionIsOff() throws Exception {
		start();
		play("Daybreak");
		// With the option off the screen comes on without the player.
		optionsMenu("Settings");
		tap(find("Lock-screen player"));
		Device.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Device.run(500);
		// Half a second after the broadcast the settings screen is still on top, so no lock screen
		// was shown.
		assertTrue(Device.top() instanceof SettingsActivity);
		tap(find("Lock-screen player"));
		Device.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(Device.runUntil(() -> Device.top() instanceof OverLockActivity, 3000));
		// Built before the next tap, so the later previous tap can be checked against the first
		// track.
		String current = MainPlayerService.currentTrack.artist + "\n" + MainPlayerService.currentTrack.title + "\n";
		assertTrue(Device.text(), Device.text().contains(current));
		// Its controls: next, play/pause, previous.
		String next = title(1);
		tap(R.id.over_lock_control_next_image_view);
		assertTrue(Device.runUntil(() -> Device.text().contains(next + "\n") && MainPlayerService.playState == 202, 3000));
		tap(R.id.over_lock_control_play_pause_image_view);
		// Play/pause on a playing track gives 203, checked at once; the second tap plays again.
		assertEquals(203, MainPlayerService.playState);
		tap(R.id.over_lock_control_play_pause_image_view);
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202, 3000));
		tap(R.id.over_lock_control_prev_image_view);
		assertTrue(Device.runUntil(() -> Device.text().contains(current), 3000));
		// A short press of the unlock button keeps the lock screen; a hold of 877 ms unlocks.
		View unlock = view(R.id.lock_btn_image_view);
		touch(unlock, MotionEvent.ACTION_DOWN);
		Device.run(400);
		touch(unlock, MotionEvent.ACTION_UP);
		// After a 400 ms press and a release, another second passes with the lock screen still on
		// top, so a short press does not unlock.
		Device.run(1000);
		assertTrue(Device.top() instanceof OverLockActivity);
		touch(unlock, MotionEvent.ACTION_DOWN);
		// 700 ms into the hold the lock screen still shows, and the next 2 s must bring back the
		// settings screen. The unlock therefore comes between 700 and 2700 ms of holding.
		Device.run(700);
		assertTrue(Device.top() instanceof OverLockActivity);
		assertTrue(Device.runUntil(() -> Device.top() instanceof SettingsActivity, 2000));
	}

	static void touch(View view, int action) {
		// Down and up go out as separate calls, so the test sets the hold time with Device.run
		// between them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}
}
