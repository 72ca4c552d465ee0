/*
 * Reads ActivityStack's static idleTimer by reflection to check when it is set. The timer must
 * exist only while the app is in the background and not playing, and it is cleared when the app
 * comes back. Running IdleTimeoutTask directly must finish every activity and kill the process.
 */
package com.zalberio.client.mobile.app.command;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import com.zalberio.client.mobile.app.AppTest;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class IdleShutdownTest extends AppTest {

	static Timer idleTimer() throws Exception {
		Field timer = ActivityStack.class.getDeclaredField("idleTimer");
		timer.setAccessible(true);
		// get(null) works because the field is static. A null result means no timer is pending.
		return (Timer) timer.get(null);
	}

	@Test
	public void inTheBackgroundWhileNotPlayingTheIdleTimerQuitsTheApp() throws Exception {
		start();
		play("Sunrise");
		ActivityController<? extends Activity> player = home();
		// Sent home while a track plays, the app keeps no timer.
		assertNull(idleTimer());
		player.restart().resume();
		tap(R.id.player_bottom_control_play_image_view);
		// The assert only requires the state to differ from 202 after the tap.
		assertTrue(MainPlayerService.playState != 202);
		home();
		assertNotNull(idleTimer());
		player.restart().resume();
		assertNull(idleTimer());
		home();
		assertNotNull(idleTimer());
		new IdleTimeoutTask().run(); // what the timer runs 30 minutes later
		assertTrue(Device.runUntil(() -> Device.top() == null, 5000));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
