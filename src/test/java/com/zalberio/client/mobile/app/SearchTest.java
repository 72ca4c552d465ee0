package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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

	/** Presses the MENU key and picks the options menu row that reads row. */
	static void options(String row) {
		View decor = Device.top().getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Device.run(300);
		PlaylistTest.pick(row);
	}

	static void type(String query) {
		((EditText) Device.top().findViewById(R.id.search_top_edit_text)).setText(query);
		Device.run(300);
	}

	/** Asserts that the screen shows each text, in this order. */
	static void shows(String... texts) {
		String shown = Device.text();
		for (int i = 0, at = 0; i < texts.length; i++, at++)
			assertTrue(texts[i] + " not in order in\n" + shown, (at = shown.indexOf(texts[i], at)) >= 0);
	}

	static void opens(String row, Class<?> screen, String shows) {
		tap(find(row));
		assertTrue(Device.runUntil(() -> screen.isInstance(Device.top()), 10000));
		shows(shows);
	}

	static void back(Class<?> to) {
		Device.top().onBackPressed();
		assertTrue(Device.runUntil(() -> to.isInstance(Device.top()), 10000));
	}

	@Test
	public void typingFindsWhatTheSettingsAllowAndResultsOpen() throws Exception {
		start();
		options("Search");
		assertTrue(Device.runUntil(() -> Device.top() instanceof SearchActivity, 10000));
		type("n");
		shows("Albums", "Evening Pieces", "Morning Songs", "Songs", "Nightfall", "Sunrise");
		assertFalse(Device.text().contains("Folders") || Device.text().contains("Files"));
		opens("Evening Pieces", MusicAlbumActivity.class, "Dusk");
		back(SearchActivity.class);

		options("Settings");
		opens("Search settings", SearchSettingsActivity.class, "Artists");
		tap(find("Albums"));
		tap(find("Folders"));
		tap(find("Files"));
		PersonalSettings saved = new PersonalStore(Device.app()).load();
		assertTrue(!saved.searchAlbums && saved.searchFolders && saved.searchFiles && saved.searchArtists);
		back(SettingsActivity.class);
		back(SearchActivity.class);
		type("");
		type("n");
		shows("Songs", "Nightfall", "Sunrise", "Folders", "Morning", "Evening", "Files", "Nightfall.mp3", "01 Sunrise.mp3");
		assertFalse(Device.text().contains("Albums"));
		opens("Morning", MusicFolderActivity.class, "01 Sunrise.mp3");
		back(SearchActivity.class);

		type("alder");
		shows("Artists", "Alder Quartet", "Folders", "Alder");
		opens("Alder Quartet", MusicArtistActivity.class, "Morning Songs");
		back(SearchActivity.class);
		type("dusk");
		tap(find("Dusk"));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && MainPlayerService.playState == 202, 10000));
		assertEquals("Dusk", MainPlayerService.currentTrack.title);
	}
}
