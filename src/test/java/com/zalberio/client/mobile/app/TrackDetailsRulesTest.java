/*
 * Checks the save rules of the track details screen against the media store. The track field shows
 * only the number within its disc, and the disc part survives an edit. A blank title is stored as
 * Unknown, and a year that is not a number is cleared. A save with no edits writes nothing. The
 * rows are read back with audioRow by the track's file path.
 */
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
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class TrackDetailsRulesTest extends AppTest {

	@Test
	public void theDiscStaysBlankTitlesAreUnknownBadYearsClearAndUnchangedTagsAreNotWritten() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		// Sunrise is track 1 of disc 2.
		ContentValues disc = new ContentValues();
		disc.put("track", 2001);
		Device.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, disc, "title='Sunrise'", null);
		// The row is changed before launch and accept, so the library built afterwards reads the
		// new track value.
		Device.launch(1500);
		accept();
		play("Sunrise");
		String path = MainPlayerService.currentTrack.path;
		TrackDetailsTest.editTags();
		// The field shows only the number within the disc: 2001 shows 1. Saving 7 then stores
		// 2007, keeping the disc in the thousands.
		assertEquals("1", ((TextView) view(R.id.player_track_details_track_value_edit_text)).getText().toString());
		type(R.id.player_track_details_title_value_edit_text, "  ");
		type(R.id.player_track_details_year_value_edit_text, "19a5");
		type(R.id.player_track_details_track_value_edit_text, "7");
		tap(R.id.player_track_details_save_image_view);
		assertToast("Your changes were saved");
		try (Cursor row = audioRow("_data", path, "title", "year", "track")) {
			assertEquals("Unknown", row.getString(0));
			assertTrue(row.isNull(1));
			assertEquals(2007, row.getInt(2));
		}

		// Saved without a change, the tags are not written again.
		ContentValues elsewhere = new ContentValues();
		elsewhere.put("title", "Renamed elsewhere");
		// The title is changed behind the app's back. Any tag write from the save below would
		// overwrite it, so finding it unchanged shows that nothing was written.
		Device.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, elsewhere, "_data=?", new String[] {path});
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity, 10000));
		TrackDetailsTest.editTags();
		tap(R.id.player_track_details_save_image_view);
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity, 10000));
		// An extra second lets a write that lands after the return to the player finish before the
		// row is read.
		Device.run(1000);
		try (Cursor row = audioRow("_data", path, "title")) {
			assertEquals("Renamed elsewhere", row.getString(0));
		}
	}

}
