/*
 * Starts the app on a copy of the music folder and adds a file behind its back. It then checks
 * that the menu's Update library item rescans, shows a wait overlay, and lists the new song. It
 * also checks that AutoUpdateTest.mounts() stays 0.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import device.Device;

public class UpdateDataTest extends AppTest {

	@Test
	public void updateDataFromTheMenuRescansAndTheLibraryShowsTheNewFile() throws Exception {
		// The new file is written into the folder copyMusic returns, the same one start mounts.
		File music = copyMusic();
		start(music);
		// A file comes onto the device; with auto-update off (its default) the library does not know it yet.
		Files.copy(new File(music, "Birch/Evening/Nightfall.mp3").toPath(), new File(music, "Birch/Evening/Moonrise.mp3").toPath());
		tap(find("Songs"));
		assertTrue(find("Moonrise") == null);
		// Update data: a wait overlay shows while the device rescans, then the library shows the file.
		pressMenuKey();
		dialogRow("Update library").performClick();
		// Checked right after the click with no device run in between, so the overlay must show
		// synchronously.
		assertTrue(Device.text(), Device.text().contains("Please wait..."));
		assertTrue(Device.runUntil(() -> !Device.text().contains("Please wait..."), 15000));
		assertTrue(Device.text(), Device.runUntil(() -> find("Moonrise") != null, 5000));
		assertEquals(0, AutoUpdateTest.mounts());
	}
}
