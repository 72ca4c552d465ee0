package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicPlayListActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.storage.PlayListStore;

import device.Device;

public class PlaylistTest extends AppTest {

	/** Taps the row of the shown dialog (a context menu) that reads text. */
	static void pick(String text) {
		View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertTrue(text + " not in\n" + Device.text(), row != null);
		tap((View) row.getParent());
	}

	/** Long-presses the row that reads item, then picks the menu rows in turn. */
	static void menu(String item, String... rows) {
		longPress(find(item));
		for (String row : rows) pick(row);
	}

	/** Types name into the shown playlist name dialog and saves. */
	static void name(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.play_list_edit_text_box)).setText(name);
		tap(dialog.findViewById(R.id.play_list_edit_button_save));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void createRenameFillClearDeleteRemoveAndRecentPersist() throws Exception {
		start();
		tap(find("Create new playlist"));
		assertTrue(Device.text(), Device.text().contains("Playlist name"));
		name(" ");
		assertEquals("Please enter a list name", toast());
		name("Road");
		assertEquals("New playlist created", toast());
		menu("Road", "Rename");
		name("Trip");
		assertEquals("List renamed", toast());
		assertTrue(find("Trip") != null && find("Road") == null);

		tap(find("Albums"));
		menu("Morning Songs", "Add to playlist", "Trip");
		assertEquals("Added to Trip", toast());
		tap(find("Songs"));
		menu("Dusk", "Add to playlist", "Quick list");
		assertEquals("Added to Quick list", toast());
		menu("Nightfall", "Add to playlist", "Create new playlist");
		name("Night");
		assertEquals("Added to Night", toast());

		tap(find("Playlists"));
		menu("Quick list", "Clear list");
		assertEquals("List cleared", toast());
		menu("Night", "Delete");
		assertEquals("List deleted", toast());
		assertTrue(find("Night") == null);

		tap(find("Trip"));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicPlayListActivity, 10000));
		SearchTest.shows("Trip", "2 songs", "Sunrise", "Daybreak");
		menu("Sunrise", "Remove from list");
		assertEquals("Removed from list", toast());
		assertTrue(Device.runUntil(() -> find("Sunrise") == null && Device.text().contains("1 song"), 10000));
		SearchTest.back(MusicActivity.class);

		tap(find("Songs"));
		tap(find("Dusk"));
		assertTrue(Device.runUntil(() -> PlaylistRulesTest.stored(0).items.size() == 1, 10000));
		assertEquals("Dusk", ((MediaItem) PlaylistRulesTest.stored(0).items.get(0)).title);
		assertTrue(PlaylistRulesTest.stored(1).items.isEmpty());
		SmartPlaylist trip = PlaylistRulesTest.stored(2);
		assertEquals("Trip", trip.getTitle());
		assertEquals(1, trip.items.size());
		assertEquals("Daybreak", ((MediaItem) trip.items.get(0)).title);
		assertEquals(3, new PlayListStore(Device.app()).loadPlaylists().size());
	}
}
