/*
 * Walks a copied library through the five tabs and the folder path bar, then the album, artist,
 * playlist, search and folder screens. It also plays a song from the Folders tab and finally
 * deletes an album's files on disk. Screens are checked with assertShows, so only the order of the
 * listed texts counts, not what lies between them.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;
import com.zalberio.client.mobile.app.activity.MusicFolderActivity;
import com.zalberio.client.mobile.app.activity.MusicPlayListActivity;
import com.zalberio.client.mobile.app.activity.SearchActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class BrowseTest extends AppTest {

	static void pathItem(String name) {
		// Searched inside the tab content only, since a name such as Folders is also a tab label.
		// The tap goes to the first parent that takes clicks.
		tap(clickable(find(view(android.R.id.tabcontent), name)));
	}

	@Test
	public void theFiveTabsTheFoldersTabsNavigationAndTheAlbumArtistPlaylistAndFolderScreens() throws Exception {
		File music = copyMusic();
		start(music);
		assertShows("Recently played", "0 songs", "Quick list", "0 songs");
		tap(find("Songs"));
		// The rows come in title order: Daybreak, Dusk, Nightfall, Sunrise.
		assertShows("0:09", "Daybreak", "Alder Quartet", "0:10", "Dusk", "Birch Trio", "0:11", "Nightfall", "0:08", "Sunrise");
		tap(find("Folders"));
		assertShows("Music", "2 folders | 4 songs");
		tap(find("Music"));
		assertShows("Alder", "1 folder | 2 songs", "Birch", "1 folder | 2 songs");
		tap(find("Birch"));
		tap(find("Evening"));
		// The path bar comes first, then the folder's files by file name, not by tag title.
		assertShows("Folders", "Music", "Birch", "Evening", "0:10", "01 Dusk.mp3", "0:11", "Nightfall.mp3");
		pathItem("Music");
		assertShows("Alder", "Birch");
		pathItem("Folders");
		assertShows("Music", "2 folders | 4 songs");

		tap(find("Albums"));
		assertShows("Evening Pieces", "Birch Trio", "Morning Songs", "Alder Quartet");
		// 0:17 is the album's total, 0:08 plus 0:09.
		open("Morning Songs", MusicAlbumActivity.class, "Morning Songs", "Alder Quartet", "0:17", "1", "0:08", "Sunrise", "2", "0:09", "Daybreak");
		assertFalse(Device.text().contains("Disc"));
		tapHomeIcon();
		tap(find("Artists"));
		assertShows("Alder Quartet", "1 album", "Birch Trio", "1 album");
		open("Birch Trio", MusicArtistActivity.class, "Birch Trio", "1 album", "Evening Pieces");
		// 0:21 is 0:10 plus 0:11.
		open("Evening Pieces", MusicAlbumActivity.class, "Evening Pieces", "Birch Trio", "0:21", "1", "0:10", "Dusk", "2", "0:11", "Nightfall");
		tapHomeIcon();

		tap(find("Albums"));
		contextMenu("Evening Pieces", "Add to playlist", "Quick list");
		tap(find("Playlists"));
		assertShows("Quick list", "2 songs");
		open("Quick list", MusicPlayListActivity.class, "Quick list", "2 songs", "0:21", "0:10", "Dusk", "0:11", "Nightfall");
		tapHomeIcon();

		AppManager.personalSettings.searchFolders = true; // as the search settings save it
		optionsMenu("Search");
		assertTrue(Device.runUntil(() -> Device.top() instanceof SearchActivity, 5000));
		// A lower-case prefix is expected to list the Birch folder.
		type(R.id.search_top_edit_text, "birc");
		open("Birch", MusicFolderActivity.class, "Birch", "Evening", "2 songs");
		open("Evening", MusicFolderActivity.class, "Evening", "Birch/", "0:10", "01 Dusk.mp3", "0:11", "Nightfall.mp3");

		// A song of the folders tab plays from its menu, in its folder's songs.
		tapHomeIcon();
		tap(find("Folders"));
		tap(find("Music"));
		tap(find("Birch"));
		tap(find("Evening"));
		contextMenu("Nightfall.mp3", "Play");
		// A queue of 2 means the two songs of Evening.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202 && "Nightfall".equals(MainPlayerService.currentTrack.title)
				&& MainPlayerService.playQueue.size() == 2, 15000));
		back(MusicActivity.class);

		// Its files gone from the device, an album and its artist show empty through each update of the library.
		tap(find("Artists"));
		open("Alder Quartet", MusicArtistActivity.class);
		open("Morning Songs", MusicAlbumActivity.class);
		new File(music, "Alder/Morning/01 Sunrise.mp3").delete();
		new File(music, "Alder/Morning/02 Daybreak.mp3").delete();
		// Updated twice, each time waiting until "Please wait..." is gone, so both updates finish
		// before the checks.
		for (int i = 0; i < 2; i++) {
			optionsMenu("Update library");
			assertTrue(Device.runUntil(() -> !Device.text().contains("Please wait..."), 15000));
		}
		assertFalse(Device.text().contains("Sunrise"));
		back(MusicArtistActivity.class);
		assertShows("Alder Quartet", "0 albums");
	}
}
