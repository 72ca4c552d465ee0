package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;
import com.zalberio.client.mobile.app.activity.MusicFolderActivity;
import com.zalberio.client.mobile.app.activity.MusicPlayListActivity;
import com.zalberio.client.mobile.app.activity.SearchActivity;

import device.Device;

public class BrowseTest extends UserTest {

	static void home() {
		tap(Device.top().findViewById(R.id.music_home_icon_image_view));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity, 5000));
	}

	static void pathItem(String name) {
		tap(clickable(find(Device.top().findViewById(android.R.id.tabcontent), name)));
	}

	@Test
	public void theFiveTabsTheFoldersTabsNavigationAndTheAlbumArtistPlaylistAndFolderScreens() throws Exception {
		start();
		assertShows("Recently played", "0 songs", "Quick list", "0 songs");
		tap(find("Songs"));
		assertShows("0:09", "Daybreak", "Alder Quartet", "0:10", "Dusk", "Birch Trio", "0:11", "Nightfall", "0:08", "Sunrise");
		tap(find("Folders"));
		assertShows("Music", "2 folders | 4 songs");
		tap(find("Music"));
		assertShows("Alder", "1 folder | 2 songs", "Birch", "1 folder | 2 songs");
		tap(find("Birch"));
		tap(find("Evening"));
		assertShows("Folders", "Music", "Birch", "Evening", "0:10", "01 Dusk.mp3", "0:11", "Nightfall.mp3");
		pathItem("Music");
		assertShows("Alder", "Birch");
		pathItem("Folders");
		assertShows("Music", "2 folders | 4 songs");

		tap(find("Albums"));
		assertShows("Evening Pieces", "Birch Trio", "Morning Songs", "Alder Quartet");
		open(find("Morning Songs"), MusicAlbumActivity.class);
		assertShows("Morning Songs", "Alder Quartet", "0:17", "1", "0:08", "Sunrise", "2", "0:09", "Daybreak");
		assertFalse(Device.text().contains("Disc"));
		home();
		tap(find("Artists"));
		assertShows("Alder Quartet", "1 album", "Birch Trio", "1 album");
		open(find("Birch Trio"), MusicArtistActivity.class);
		assertShows("Birch Trio", "1 album", "Evening Pieces");
		open(find("Evening Pieces"), MusicAlbumActivity.class);
		assertShows("Evening Pieces", "Birch Trio", "0:21", "1", "0:10", "Dusk", "2", "0:11", "Nightfall");
		home();

		tap(find("Albums"));
		longPress(find("Evening Pieces"));
		tap(row("Add to playlist"));
		tap(row("Quick list"));
		tap(find("Playlists"));
		assertShows("Quick list", "2 songs");
		open(find("Quick list"), MusicPlayListActivity.class);
		assertShows("Quick list", "2 songs", "0:21", "0:10", "Dusk", "0:11", "Nightfall");
		home();

		AppManager.personalSettings.searchFolders = true; // as the search settings save it
		menu("Search");
		assertTrue(Device.runUntil(() -> Device.top() instanceof SearchActivity, 5000));
		((EditText) Device.top().findViewById(R.id.search_top_edit_text)).setText("birc");
		Device.run(300);
		open(find("Birch"), MusicFolderActivity.class);
		assertShows("Birch", "Evening", "2 songs");
		open(find("Evening"), MusicFolderActivity.class);
		assertShows("Evening", "Birch/", "0:10", "01 Dusk.mp3", "0:11", "Nightfall.mp3");
	}
}
