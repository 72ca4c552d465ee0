/*
 * Edits every tag of the playing track on the track details screen and checks each value in the
 * media store row for the track's file. It then goes back to the music screen to see the song
 * renamed and the new album listed. editTags is called from the player screen after play, and is
 * shared with TrackDetailsRulesTest.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MainPlayerTrackDetailsActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class TrackDetailsTest extends AppTest {

	@Test
	public void editedTagsGoToTheMediaStoreAndTheLibrary() throws Exception {
		start();
		play("Sunrise");
		// The path is taken before editing because the row is looked up by file path, which the
		// tag edit leaves alone.
		String path = MainPlayerService.currentTrack.path;
		editTags();
		type(R.id.player_track_details_title_value_edit_text, "Sunset");
		type(R.id.player_track_details_artist_value_edit_text, "Cedar Duo");
		type(R.id.player_track_details_album_value_edit_text, "Late Songs");
		type(R.id.player_track_details_year_value_edit_text, "1999");
		type(R.id.player_track_details_track_value_edit_text, "4");
		tap(R.id.player_track_details_save_image_view);
		assertToast("Your changes were saved");

		try (Cursor row = audioRow("_data", path, "title", "artist", "album", "year", "track")) {
			assertEquals("Sunset", row.getString(0));
			assertEquals("Cedar Duo", row.getString(1));
			assertEquals("Late Songs", row.getString(2));
			assertEquals(1999, row.getInt(3));
			assertEquals(4, row.getInt(4));
		}

		back(MusicActivity.class);
		// The old title must be gone, not merely the new one added. The whole screen text is the
		// failure message.
		assertTrue(Device.text(), find("Sunset") != null && find("Sunrise") == null);
		// The albums are rebuilt from the media store.
		tap(find("Albums"));
		assertTrue(Device.text(), find("Late Songs") != null);
	}

	/** Picks Edit tags of the player's menu: the track details screen shows. */
	static void editTags() {
		playerMenu("Edit tags");
		// The screen comes from an intent that Device.run builds, so it is polled for up to ten
		// seconds rather than checked at once.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerTrackDetailsActivity, 10000));
	}
}
