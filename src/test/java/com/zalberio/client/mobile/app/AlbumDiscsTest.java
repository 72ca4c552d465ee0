/*
 * Tags the stub tracks in the media store with album, artist and disc-and-track values before
 * launch. It then checks that the two-disc album lists each disc under a header, with tracks in
 * track order, and that a one-disc album shows no disc header.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;

import device.Device;

public class AlbumDiscsTest extends AppTest {

	/** Tags a scanned track as the media store keeps it: disc number times 1000 plus track number. */
	static void tag(String title, String album, String artist, int discAndTrack) {
		ContentValues values = new ContentValues();
		values.put("album", album);
		values.put("artist", artist);
		values.put("track", discAndTrack);
		// Updates every row with this title; with no such row nothing changes, which is why the
		// tags follow mount.
		Device.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "title=?", new String[] {title});
	}

	@Test
	public void anAlbumOfTwoDiscsShowsEachDiscsTracksInOrderUnderItsHeaderAndOneDiscNone() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		tag("Sunrise", "Morning Songs", "Alder Quartet", 2001); // scanned first
		tag("Daybreak", "Morning Songs", "Alder Quartet", 1002);
		tag("Dusk", "Morning Songs", "Alder Quartet", 1001);
		tag("Nightfall", "Evening Pieces", "Birch Trio", 1001);
		Device.launch(1500);
		accept();
		tap(find("Albums"));
		// Expected from the values: 1001 Dusk and 1002 Daybreak under Disc 1, then 2001 Sunrise
		// under Disc 2.
		open("Morning Songs", MusicAlbumActivity.class, "Disc 1", "1", "Dusk", "2", "Daybreak", "Disc 2", "1", "Sunrise");
		tapHomeIcon();
		open("Evening Pieces", MusicAlbumActivity.class, "1", "Nightfall");
		assertFalse(Device.text().contains("Disc"));
	}
}
