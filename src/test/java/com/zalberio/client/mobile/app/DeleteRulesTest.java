/*
 * Plays Sunrise, then tries several deletes in a copied library. The playing file and the folder
 * holding it must be refused with their toasts and stay on disk, and a cancelled delete must
 * change nothing. Deleting Birch must take its subfolders Evening and Night with it.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicActivity;

import device.Device;

public class DeleteRulesTest extends AppTest {

	@Test
	public void thePlayingFileAndItsFolderAreRefusedAndAFolderGoesWithAllItsSubfolders() throws Exception {
		File music = copyMusic();
		// Birch gets a second subfolder: Night/Midnight.mp3 (no title tag: the file name is its title).
		new File(music, "Birch/Night").mkdir();
		Files.copy(new File(music, "Birch/Evening/Nightfall.mp3").toPath(), new File(music, "Birch/Night/Midnight.mp3").toPath());
		start(music);
		play("Sunrise");
		back(MusicActivity.class);

		// Sunrise is playing, so the delete is refused.
		delete("Sunrise", "The file could not be deleted");
		assertTrue(new File(music, "Alder/Morning/01 Sunrise.mp3").exists() && find("Sunrise") != null);

		tap(find("Folders"));
		tap(find("Music"));
		contextMenu("Birch", "Delete");
		dialogButton(R.id.confirm_dialog_button_cancel);
		assertTrue(new File(music, "Birch").exists() && find("Birch") != null);
		delete("Birch", "Folder deleted");
		assertFalse(new File(music, "Birch").exists());

		tap(find("Alder"));
		// Morning holds the playing Sunrise, so it is refused, and Daybreak still on disk shows
		// that no file went.
		delete("Morning", "The folder could not be deleted");
		assertTrue(new File(music, "Alder/Morning/02 Daybreak.mp3").exists());

		tap(find("Songs"));
		String songs = Device.text();
		// Midnight is gone with Night, a subfolder of the deleted Birch.
		assertTrue(songs, songs.contains("Sunrise") && songs.contains("Daybreak") && !songs.contains("Dusk")
				&& !songs.contains("Nightfall") && !songs.contains("Midnight"));
	}
}
