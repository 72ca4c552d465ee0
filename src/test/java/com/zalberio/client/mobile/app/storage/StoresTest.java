/*
 * Runs the stores against Robolectric's application context. ObjectFiles writes and reads named
 * objects, and each store's load falls back to defaults when its file is missing. Values set in
 * the static fields of AppManager and MainPlayerService must come back from a fresh store after
 * save. Since save writes that shared static state, each test sets the fields before calling it.
 */
package com.zalberio.client.mobile.app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.model.EqualizerSettings;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.service.MainPlayerService;

/** The stores keep their values in files across starts; a missing or unreadable file gives the defaults. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void objectFilesGiveBackWhatWasWrittenElseTheDefault() {
		Vector<Object> value = new Vector<>(Arrays.asList("a", 1));
		ObjectFiles.write("test", context, value);
		// assertEquals on Vectors compares them element by element, so an equal vector read from
		// the file passes.
		assertEquals(value, ObjectFiles.read("test", context, null));
		assertEquals("none", ObjectFiles.read("missing", context, "none"));
		// An object that cannot be written leaves the file empty.
		ObjectFiles.write("test", context, new Object());
		// The failed write replaces the earlier good file, so the default comes back, not the
		// vector written before.
		assertEquals("none", ObjectFiles.read("test", context, "none"));
	}

	@Test
	public void missingFilesGiveTheDefaults() {
		// (The settings' defaults and the encoding's: SettingsStoreTest.)
		assertEquals(404, new PlayedMusicStore(context).load().id);
		EqualizerSettings equalizer = new EqualizerStore(context).load();
		assertArrayEquals(EqualizerPresets.customBands5, new short[] {equalizer.band1, equalizer.band2, equalizer.band3,
				equalizer.band4, equalizer.band5});
		assertTrue(new PlayListStore(context).loadPlaylists().isEmpty());
	}

	@Test
	public void aSavedValueIsWhatAFreshLoadGives() {
		AppManager.personalSettings.disclaimerAccepted = true;
		AppManager.personalSettings.searchFiles = true;
		AppManager.personalStore.save();
		// Each load uses a new store instance, so the values must come from the file and not from
		// AppManager's fields.
		assertTrue(new PersonalStore(context).load().disclaimerAccepted && new PersonalStore(context).load().searchFiles);
		AppManager.enabledFlag.enabled = true;
		AppManager.autoUpdatingStore.save();
		assertTrue(new AutoUpdatingStore(context).load().enabled);
		// The flag is toggled rather than set, so the check fails when save writes nothing,
		// whatever the default is.
		AppManager.visibleFlag.enabled = !AppManager.visibleFlag.enabled;
		AppManager.gaplessStore.save();
		assertEquals(AppManager.visibleFlag.enabled, new GaplessStore(context).load().enabled);
		AppManager.syncState.retryCount = 2;
		AppManager.rateAppStore.save();
		assertEquals(2, new RateAppStore(context).load().retryCount);
		MainPlayerService.playMode = 401;
		MainPlayerService.browseAlbum = "album key";
		AppManager.playedMusicStore.save();
		// The id and title load back from playMode and browseAlbum. 401 + "album key" concatenates
		// to "401album key", and the two loaded fields must join to the same string.
		assertEquals(401 + "album key", new PlayedMusicStore(context).load().id + new PlayedMusicStore(context).load().title);
		MainPlayerService.eqSettings = new EqualizerSettings();
		MainPlayerService.eqSettings.band3 = 7;
		AppManager.equalizerStore.save();
		assertEquals(7, new EqualizerStore(context).load().band3);
		SmartPlaylist list = new SmartPlaylist("Mine", 2);
		MediaItem track = new MediaItem();
		track.title = "Sunrise";
		// dirty is set true but expected false after loading, so the flag is not kept across a
		// save.
		track.dirty = true;
		list.items.add(track);
		AppManager.playlistStore.savePlaylists(new Vector<>(Arrays.asList(list)));
		SmartPlaylist loaded = (SmartPlaylist) new PlayListStore(context).loadPlaylists().firstElement();
		assertEquals("Mine Sunrise false", loaded.getTitle() + " " + ((MediaItem) loaded.items.firstElement()).title + " "
				+ ((MediaItem) loaded.items.firstElement()).dirty);
	}
}
