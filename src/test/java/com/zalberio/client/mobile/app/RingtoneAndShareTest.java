/*
 * Sets the playing track first as ringtone and then as notification sound from the player's menu,
 * checking each default sound through sound. It then shares the track from the long-press dialog
 * and queries the share intent's stream back to confirm that it points at the track's own file.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

import org.junit.Test;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class RingtoneAndShareTest extends AppTest {

	@Test
	public void theTrackBecomesRingtoneAndNotificationSoundAndIsShared() throws Exception {
		start();
		play("Sunrise");
		File track = new File(MainPlayerService.currentTrack.path);

		playerMenu("Set as ringtone");
		assertToast("Set as ringtone");
		// After the ringtone step, the default ringtone's row is flagged as ringtone only.
		sound(RingtoneManager.TYPE_RINGTONE, track, 1, 0);
		playerMenu("Set as notification sound");
		assertToast("Set as notification sound");
		// The notification default is a row flagged as notification only, with is_ringtone 0.
		sound(RingtoneManager.TYPE_NOTIFICATION, track, 0, 1);

		longPress(view(R.id.player_top_main_relative_layout));
		dialogRow("Share").performClick();
		Intent chooser = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		// Resolves the shared content URI to its _data path, which must be the track's own path
		// and not a copy.
		try (Cursor row = Device.app().getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM),
				new String[] {"_data"}, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(track.getPath(), row.getString(0));
		}
	}

	/** The device's default sound of the type is a copy of the track in a media store row with these flags. */
	static void sound(int type, File track, int ringtone, int notification) {
		// The default URI set for the type points at a media store row.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(Device.app(), type);
		try (Cursor row = Device.app().getContentResolver().query(uri, new String[] {"_data", "is_ringtone", "is_notification", "is_music"},
				null, null, null)) {
			assertTrue(row.moveToFirst());
			File copy = new File(row.getString(0));
			// The copy keeps the file name and size but lives at another path.
			assertTrue(copy.getName().equals(track.getName()) && !copy.equals(track) && copy.length() == track.length());
			assertEquals(ringtone, row.getInt(1));
			assertEquals(notification, row.getInt(2));
			// With is_music 0, the copy stays out of the library, which takes only music rows.
			assertEquals(0, row.getInt(3));
		}
	}
}
