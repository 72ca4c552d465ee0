/*
 * Sends headset-plug and media-button broadcasts and shadow phone-call states to the running app,
 * and checks through MainPlayerService's static state how playback reacts. The steps build on each
 * other: titles are read from the queue before each skip, and the last part relies on the stop
 * made just before it.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class HeadsetAndCallTest extends PlayerSteps {

	@Test
	public void unplugAndCallsPauseAndResumeAndMediaButtonsControlThePlayer() throws Exception {
		start();
		play("Daybreak");
		// Unplugging the headset stops the music; plugging it back in plays on.
		plug(0);
		assertEquals(201, MainPlayerService.playState);
		plug(1);
		assertPlaying("Daybreak");
		// Media buttons: next and previous at once, a double press of play/pause skips to the next track.
		String next = title(1);
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPlaying(next);
		String afterNext = title(1);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		// A double press can only be judged after its second press, so the test polls for up to 3
		// s instead of asserting at once.
		assertTrue(Device.runUntil(() -> afterNext.equals(MainPlayerService.currentTrack.title), 3000));
		String previous = title(-1);
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertPlaying(previous);
		// A call stops the music, which the play button cannot start until the call ends.
		TelephonyManager phone = Device.app().getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Device.run(300);
		assertEquals(201, MainPlayerService.playState);
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		// A full second of device time passes, so a start that came late would still show.
		Device.run(1000);
		assertEquals(201, MainPlayerService.playState);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertPlaying(previous);
		// A single press of play/pause stops; then a re-plug does not start what the user stopped.
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 201, 3000));
		// Repeats the unplug and re-plug, this time after the user has stopped playback.
		plug(0);
		plug(1);
		Device.run(500);
		assertEquals(201, MainPlayerService.playState);
		// With headset control off in the settings, media buttons do nothing.
		optionsMenu("Settings");
		// The tap turns the option off; it was on until now, as the earlier media buttons worked.
		tap(find("Headset controls"));
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		Device.run(1000);
		assertEquals(201, MainPlayerService.playState);
		assertEquals(previous, MainPlayerService.currentTrack.title);
	}

	static void plug(int state) {
		// State 0 is unplugged and 1 is plugged in; 300 ms of device time lets the receiver act.
		Device.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		Device.run(300);
	}

	static void press(int key) {
		// Each key goes out as a down event and then an up event, as a real button press gives
		// both.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			Device.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
		Device.run(100);
	}

	static void assertPlaying(String title) {
		// Both the state and the title must match within 3 s, because skips and resumes finish
		// asynchronously.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202 && title.equals(MainPlayerService.currentTrack.title), 3000));
	}
}
