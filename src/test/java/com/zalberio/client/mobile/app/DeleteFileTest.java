/*
 * Deletes one song from the Songs tab and the Evening folder from the Folders tab of a copied
 * library. Each time it checks the toast, that the files left the disk and that the rows left the
 * library.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import device.Device;

public class DeleteFileTest extends AppTest {

	@Test
	public void aDeletedFileAndFolderLeaveTheDiskAndTheLibrary() throws Exception {
		File music = copyMusic();
		// Evening also holds an empty folder.
		new File(music, "Birch/Evening/Covers").mkdir();
		start(music);
		tap(find("Songs"));
		delete("Sunrise", "File deleted");
		assertFalse(new File(music, "Alder/Morning/01 Sunrise.mp3").exists());
		assertTrue(Device.runUntil(() -> find("Sunrise") == null, 10000));

		tap(find("Folders"));
		tap(find("Music"));
		tap(find("Birch"));
		delete("Evening", "Folder deleted");
		assertFalse(new File(music, "Birch/Evening").exists());
		tap(find("Songs"));
		// Daybreak still listed shows that only Evening's songs went.
		assertTrue(Device.text(), Device.runUntil(() -> find("Dusk") == null && find("Nightfall") == null && find("Daybreak") != null, 10000));
	}
}
