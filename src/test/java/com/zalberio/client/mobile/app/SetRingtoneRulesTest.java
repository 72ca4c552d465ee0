/*
 * Runs SetRingtoneTask.compute directly and checks its result array and the default sound it sets.
 * song builds a MediaItem whose path is absolute and whose uri is the file name. Kinds 101 and 102
 * give the ringtone and notification texts seen in the results.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.task.SetRingtoneTask;

import device.Device;

/** Task 3 as the dispatcher runs it: its result is {3, the toast's text}. */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneRulesTest {

	static MediaItem song(String path) {
		MediaItem song = new MediaItem();
		song.path = new File(path).getAbsolutePath();
		song.uri = new File(path).getName();
		song.title = "Sunrise";
		song.artist = "Alder Quartet";
		return song;
	}

	@Test
	public void aSecondTimeTheCopyAndRowMadeTheFirstTimeAreFoundAgain() {
		Device.install();
		MediaItem song = song("stubs/music/Alder/Morning/01 Sunrise.mp3");
		// Kind 101 sets the ringtone, and compute returns the byte 3 followed by the toast text.
		assertArrayEquals(new Object[] {(byte) 3, "Set as ringtone"}, (Object[]) new SetRingtoneTask(song, 101).compute());
		Uri first = RingtoneManager.getActualDefaultRingtoneUri(Device.app(), RingtoneManager.TYPE_RINGTONE);
		// Clearing the default makes the second run set it again, and it sets the same URI.
		RingtoneManager.setActualDefaultRingtoneUri(Device.app(), RingtoneManager.TYPE_RINGTONE, null);
		assertArrayEquals(new Object[] {(byte) 3, "Set as ringtone"}, (Object[]) new SetRingtoneTask(song, 101).compute());
		assertEquals(first, RingtoneManager.getActualDefaultRingtoneUri(Device.app(), RingtoneManager.TYPE_RINGTONE));
		try (Cursor rows = Device.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				"_data LIKE '%/01 Sunrise.mp3'", null, null)) {
			// Only one media store row ends with the file name, so the second run reused the first
			// row instead of inserting another.
			assertEquals(1, rows.getCount());
		}
	}

	@Test
	public void aTrackThatCannotBeCopiedIsNotSet() {
		Device.install();
		MediaItem song = song("stubs/music/Alder/Morning/gone.mp3");
		// With kind 102 and a file that cannot be copied, the text reports the failure and no
		// notification default is set.
		assertArrayEquals(new Object[] {(byte) 3, "Could not set as notification sound"},
				(Object[]) new SetRingtoneTask(song, 102).compute());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(Device.app(), RingtoneManager.TYPE_NOTIFICATION));
	}
}
