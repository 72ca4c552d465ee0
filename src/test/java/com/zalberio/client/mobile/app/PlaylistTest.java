/*
 * Goes through playlists in the library UI. It creates a list, first with a blank name and then a
 * real one, and renames it. It fills lists from an album, from a song and through a new list made
 * from the add menu. It then clears a list, deletes one, and removes a song inside a list. Last
 * comes Recently played, filled by playback. At the end it reads the lists back from
 * PlayListStore, to check that what was saved matches the screen.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicPlayListActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.storage.PlayListStore;

import device.Device;

public class PlaylistTest extends AppTest {

	/** Types name into the shown playlist name dialog and saves. */
	static void name(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.play_list_edit_text_box)).setText(name);
		tap(dialog.findViewById(R.id.play_list_edit_button_save));
	}

	@Test
	public void createRenameFillClearDeleteRemoveAndRecentPersist() throws Exception {
		start();
		tap(find("Create new playlist"));
		assertTrue(Device.text(), Device.text().contains("Playlist name"));
		// A name made of only a space is refused with a toast.
		name(" ");
		assertToast("Please enter a list name");
		name("Road");
		assertToast("New playlist created");
		contextMenu("Road", "Rename");
		name("Trip");
		assertToast("List renamed");
		assertTrue(find("Trip") != null && find("Road") == null);

		tap(find("Albums"));
		// Morning Songs adds its two songs, Sunrise and Daybreak, as the Trip screen shows below.
		contextMenu("Morning Songs", "Add to playlist", "Trip");
		assertToast("Added to Trip");
		tap(find("Songs"));
		contextMenu("Dusk", "Add to playlist", "Quick list");
		assertToast("Added to Quick list");
		// Creating a list from the add menu opens the name dialog, and the song goes into the new
		// list.
		contextMenu("Nightfall", "Add to playlist", "Create new playlist");
		name("Night");
		assertToast("Added to Night");

		tap(find("Playlists"));
		// Counts use "song" for one and "songs" otherwise, 0 included.
		assertShows("Quick list  1 song", "Trip  2 songs", "Night  1 song");
		contextMenu("Quick list", "Clear list");
		assertToast("List cleared");
		assertShows("Quick list  0 songs");
		contextMenu("Night", "Delete");
		assertToast("List deleted");
		assertTrue(find("Night") == null);

		open("Trip", MusicPlayListActivity.class, "Trip", "2 songs", "Sunrise", "Daybreak");
		contextMenu("Sunrise", "Remove from list");
		assertToast("Removed from list");
		// The list screen updates asynchronously, so it is polled for up to 10 s.
		assertTrue(Device.runUntil(() -> find("Sunrise") == null && Device.text().contains("1 song"), 10000));
		back(MusicActivity.class);
		assertShows("Trip  1 song");

		play("Dusk");
		// Playing Dusk adds it to Recently played, which is saved asynchronously, so the stored
		// list is polled.
		assertTrue(Device.runUntil(() -> PlaylistRulesTest.stored(0).items.size() == 1, 10000));
		back(MusicActivity.class);
		tap(find("Playlists"));
		assertShows("Recently played  1 song", "Quick list  0 songs", "Trip  1 song");
		assertEquals("Dusk", ((MediaItem) PlaylistRulesTest.stored(0).items.get(0)).title);
		assertTrue(PlaylistRulesTest.stored(1).items.isEmpty());
		SmartPlaylist trip = PlaylistRulesTest.stored(2);
		assertEquals("Trip", trip.getTitle());
		assertEquals(1, trip.items.size());
		assertEquals("Daybreak", ((MediaItem) trip.items.get(0)).title);
		// Three lists remain, the two fixed ones and Trip, since Night was deleted.
		assertEquals(3, new PlayListStore(Device.app()).loadPlaylists().size());
	}
}
