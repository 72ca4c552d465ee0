/*
 * Loads each settings store with nothing saved and checks the defaults, then checks how the tag
 * encoding's first value is chosen. The encoding test deletes that store's file before each
 * language, so every first load starts with nothing saved.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.PersonalSettings;
import com.zalberio.client.mobile.app.storage.AutoUpdatingStore;
import com.zalberio.client.mobile.app.storage.EncodingStore;
import com.zalberio.client.mobile.app.storage.GaplessStore;
import com.zalberio.client.mobile.app.storage.PersonalStore;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

	@Test
	public void withNothingSavedTheSettingsStartAtTheirDefaults() {
		PersonalSettings personal = new PersonalStore(Device.app()).load();
		assertTrue(personal.searchArtists && personal.searchAlbums && personal.searchSongs);
		assertFalse(personal.searchFolders || personal.searchFiles || personal.disclaimerAccepted);
		assertTrue(personal.lockscreen && personal.headset);
		// Auto-update starts off and gapless playback starts on.
		assertFalse(new AutoUpdatingStore(Device.app()).load().enabled);
		assertTrue(new GaplessStore(Device.app()).load().enabled);
	}

	@Test
	public void theFirstTagEncodingFollowsTheLanguageAndIsKept() {
		String[] languages = {"ru", "el", "he", "en"};
		// The expected index for each language at the same position: ru 103, el 104, he 105, en
		// 100.
		int[] codePages = {103, 104, 105, 100};
		for (int i = 0; i < languages.length; i++) {
			Device.app().deleteFile("encoding_data_table_zalberio");
			AppManager.languageCode = languages[i];
			assertEquals(codePages[i], new EncodingStore(Device.app()).load().index);
			// Changing the language afterwards keeps the index, because the first load saved it:
			// ru gives 103 and still gives 103 under el.
			AppManager.languageCode = languages[(i + 1) % languages.length];
			assertEquals(codePages[i], new EncodingStore(Device.app()).load().index);
		}
	}
}
