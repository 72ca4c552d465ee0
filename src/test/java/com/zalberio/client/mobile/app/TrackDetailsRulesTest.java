package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerTrackDetailsActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class TrackDetailsRulesTest extends PlayerMenus {

	@Test
	public void theDiscStaysBlankTitlesAreUnknownBadYearsClearAndUnchangedTagsAreNotWritten() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		// Sunrise is track 1 of disc 2.
		ContentValues disc = new ContentValues();
		disc.put("track", 2001);
		Device.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, disc, "title='Sunrise'", null);
		Device.launch(1500);
		accept();
		play("Sunrise");
		String path = MainPlayerService.currentTrack.path;
		editTags();
		assertEquals("1", field(R.id.player_track_details_track_value_edit_text).getText().toString());
		field(R.id.player_track_details_title_value_edit_text).setText("  ");
		field(R.id.player_track_details_year_value_edit_text).setText("19a5");
		field(R.id.player_track_details_track_value_edit_text).setText("7");
		tap(Device.top().findViewById(R.id.player_track_details_save_image_view));
		assertTrue(toasted("Your changes were saved", 10000));
		try (Cursor row = audio("_data", path, "title", "year", "track")) {
			assertEquals("Unknown", row.getString(0));
			assertTrue(row.isNull(1));
			assertEquals(2007, row.getInt(2));
		}

		// Saved without a change, the tags are not written again.
		ContentValues elsewhere = new ContentValues();
		elsewhere.put("title", "Renamed elsewhere");
		Device.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, elsewhere, "_data=?", new String[] {path});
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity, 10000));
		editTags();
		tap(Device.top().findViewById(R.id.player_track_details_save_image_view));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity, 10000));
		Device.run(1000);
		try (Cursor row = audio("_data", path, "title")) {
			assertEquals("Renamed elsewhere", row.getString(0));
		}
	}

	static void editTags() {
		playerMenu("Edit tags");
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerTrackDetailsActivity, 10000));
	}

	static TextView field(int id) {
		return (TextView) Device.top().findViewById(id);
	}
}
