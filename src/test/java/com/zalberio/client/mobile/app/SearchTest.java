/*
 * Runs search from the library's options menu and checks which result sections appear under the
 * default settings. It then checks them again after the search settings screen turns albums off
 * and folders and files on. Each tapped result opens its screen, and tapping a song starts it in
 * the player.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;
import com.zalberio.client.mobile.app.activity.MusicFolderActivity;
import com.zalberio.client.mobile.app.activity.SearchActivity;
import com.zalberio.client.mobile.app.activity.SearchSettingsActivity;
import com.zalberio.client.mobile.app.activity.SettingsActivity;
import com.zalberio.client.mobile.app.model.PersonalSettings;
import com.zalberio.client.mobile.app.storage.PersonalStore;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class SearchTest extends AppTest {

	@Test
	public void typingFindsWhatTheSettingsAllowAndResultsOpen() throws Exception {
		start();
		optionsMenu("Search");
		assertTrue(Device.runUntil(() -> Device.top() instanceof SearchActivity, 10000));
		type(R.id.search_top_edit_text, "n");
		assertShows("Albums", "Evening Pieces", "Morning Songs", "Songs", "Nightfall", "Sunrise");
		// Under the defaults, folders and files are off.
		assertFalse(Device.text().contains("Folders") || Device.text().contains("Files"));
		open("Evening Pieces", MusicAlbumActivity.class, "Dusk");
		back(SearchActivity.class);

		optionsMenu("Settings");
		open("Search settings", SearchSettingsActivity.class, "Artists");
		// Each tap flips one setting: albums off, folders and files on.
		tap(find("Albums"));
		tap(find("Folders"));
		tap(find("Files"));
		// Reads the settings back from storage to show that the taps were saved right away.
		PersonalSettings saved = new PersonalStore(Device.app()).load();
		assertTrue(!saved.searchAlbums && saved.searchFolders && saved.searchFiles && saved.searchArtists);
		back(SettingsActivity.class);
		back(SearchActivity.class);
		// Clearing the field and typing n again runs the search under the saved settings.
		type(R.id.search_top_edit_text, "");
		type(R.id.search_top_edit_text, "n");
		assertShows("Songs", "Nightfall", "Sunrise", "Folders", "Morning", "Evening", "Files", "Nightfall.mp3", "01 Sunrise.mp3");
		assertFalse(Device.text().contains("Albums"));
		open("Morning", MusicFolderActivity.class, "01 Sunrise.mp3");
		back(SearchActivity.class);

		type(R.id.search_top_edit_text, "alder");
		// alder matches the artist Alder Quartet and the folder Alder.
		assertShows("Artists", "Alder Quartet", "Folders", "Alder");
		open("Alder Quartet", MusicArtistActivity.class, "Morning Songs");
		back(SearchActivity.class);
		type(R.id.search_top_edit_text, "dusk");
		tap(find("Dusk"));
		// A tapped song opens the player and plays, at state 202.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && MainPlayerService.playState == 202, 10000));
		assertEquals("Dusk", MainPlayerService.currentTrack.title);
	}
}
