package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MainPlayerTrackDetailsActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class TrackDetailsTest extends PlayerMenus {

	@Test
	public void editedTagsGoToTheMediaStoreAndTheLibrary() throws Exception {
		start();
		play("Sunrise");
		String path = MainPlayerService.currentTrack.path;
		playerMenu("Edit tags");
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerTrackDetailsActivity, 10000));
		type(R.id.player_track_details_title_value_edit_text, "Sunset");
		type(R.id.player_track_details_artist_value_edit_text, "Cedar Duo");
		type(R.id.player_track_details_album_value_edit_text, "Late Songs");
		type(R.id.player_track_details_year_value_edit_text, "1999");
		type(R.id.player_track_details_track_value_edit_text, "4");
		tap(Device.top().findViewById(R.id.player_track_details_save_image_view));
		assertTrue(toasted("Your changes were saved", 10000));

		try (Cursor row = audio("_data", path, "title", "artist", "album", "year", "track")) {
			assertEquals("Sunset", row.getString(0));
			assertEquals("Cedar Duo", row.getString(1));
			assertEquals("Late Songs", row.getString(2));
			assertEquals(1999, row.getInt(3));
			assertEquals(4, row.getInt(4));
		}

		Device.top().onBackPressed();
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity, 10000));
		assertTrue(Device.text(), find("Sunset") != null && find("Sunrise") == null);
		// The albums are rebuilt from the media store.
		tap(find("Albums"));
		assertTrue(Device.text(), find("Late Songs") != null);
	}

	static void type(int id, String text) {
		((TextView) Device.top().findViewById(id)).setText(text);
	}
}
