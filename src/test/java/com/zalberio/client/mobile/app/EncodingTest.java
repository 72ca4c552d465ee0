/*
 * Writes a track whose title tag is the Latin-1 reading of cp1251 bytes and checks that the
 * library shows that text. It then chooses Cyrillic in Fix tags. Instead of the OK that ends the
 * process, it stores the choice, reloads it and refreshes, so the title shows in Cyrillic.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.EncodingSettingsActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;

import device.Device;

public class EncodingTest extends AppTest {

	@Test
	public void aCp1251TitleShowsInCyrillicOnceThatEncodingIsChosen() throws Exception {
		// A track whose title tag holds the cp1251 bytes of "Привет": the media store reads them as Latin-1.
		String latin1 = new String("Привет".getBytes("windows-1251"), StandardCharsets.ISO_8859_1);
		File track = new File(Environment.getExternalStorageDirectory(), "Privet.mp3");
		track.getParentFile().mkdirs();
		// Nightfall's file is copied to the storage root, and only its title tag is changed.
		Files.copy(Paths.get("stubs/music/Birch/Evening/Nightfall.mp3"), track.toPath());
		AudioFile audio = AudioFileIO.read(track);
		audio.getTagOrCreateAndSetDefault().setField(FieldKey.TITLE, latin1);
		audio.commit();
		launch();
		accept();
		tap(find("Songs"));
		// Before the choice, the row shows the Latin-1 text.
		assertNotNull(find(latin1));

		// MENU, Settings, Fix tags, Cyrillic, back: the app asks to restart.
		optionsMenu("Settings");
		assertTrue(Device.runUntil(() -> find("Fix tags") != null, 10000));
		open("Fix tags", EncodingSettingsActivity.class);
		tap(find("Cyrillic"));
		// Leaving the encoding screen after a change shows the restart dialog.
		Device.top().onBackPressed();
		Dialog restart = ShadowDialog.getLatestDialog();
		assertTrue(restart.isShowing());
		// Its OK stores the choice and ends the process (System.exit) for the app to start again. Cancel it, go back
		// to the library, and do what OK and the new start do: store the choice, load it, build the library.
		dialogButton(R.id.confirm_dialog_button_cancel);
		back(MusicActivity.class);
		AppManager.encoding.index = 103;
		AppManager.encodingStore.save();
		// Reloaded from the store, so refresh works from the saved value.
		AppManager.encoding = AppManager.encodingStore.load();
		AppUtils.refresh();
		assertTrue(Device.runUntil(() -> find("Привет") != null, 10000));
		// The Latin-1 form must be gone.
		assertNull(find(latin1));
	}
}
