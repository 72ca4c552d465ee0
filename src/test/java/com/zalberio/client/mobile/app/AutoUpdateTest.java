/*
 * Runs the app on a copied music folder, starts the folder watch a second time and adds a file
 * while auto-update is off. It then turns auto-update on, deletes a song in the app and adds a
 * file in a new subfolder. The test checks that the app's own delete brings no rebuild for 9500,
 * that the new files then show, and that the app never sent a MEDIA_MOUNTED broadcast.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.service.CreateFileObserverService;
import com.zalberio.client.mobile.app.service.UpdateFileObserversService;

import device.Device;

public class AutoUpdateTest extends AppTest {

	@Test
	public void withAutoUpdateOnAFileChangeRescansButTheAppsOwnDeleteDoesNotRebuildTwice() throws Exception {
		File music = copyMusic(), evening = new File(music, "Birch/Evening");
		start(music);
		// The folder watch gets a second start (as a restart of the service would give it).
		Device.app().startService(new Intent(Device.app(), UpdateFileObserversService.class));
		// A file comes while auto-update is off (its default); then the user turns auto-update on.
		Files.copy(new File(evening, "Nightfall.mp3").toPath(), new File(evening, "Moonrise.mp3").toPath());
		optionsMenu("Settings");
		tap(find("Auto-update library"));
		back(MusicActivity.class);
		// The app's own delete: its rescan (which finds Moonrise) rebuilds no library, and its file event schedules none.
		tap(find("Songs"));
		delete("Dusk", "File deleted");
		assertEquals(0, mounts());
		// For 9500, neither a mount broadcast nor Moonrise may appear; runUntil returning false
		// means the condition never held.
		assertFalse(Device.runUntil(() -> mounts() > 0 || find("Moonrise") != null, 9500));
		// The next change on the device, a file in a new subfolder (which gets its own observer), rescans that
		// folder and the library shows both new files.
		File night = new File(music, "Birch/Night");
		night.mkdir();
		// Waits for the new folder's observer service, so that the file copied next is seen.
		assertTrue(Device.runUntil(() -> CreateFileObserverService.instance != null, 5000));
		Files.copy(new File(evening, "Nightfall.mp3").toPath(), new File(night, "Midnight.mp3").toPath());
		// Moonrise shows too, so the later rescan also picks up the earlier file.
		assertTrue(Device.text(), Device.runUntil(() -> find("Midnight") != null && find("Moonrise") != null, 20000));
		assertEquals(0, mounts());
	}

	/** The MEDIA_MOUNTED broadcasts the app sent: the platform refuses them from apps, so the scanner is asked instead. */
	static long mounts() {
		return shadowOf(Device.app()).getBroadcastIntents().stream().filter(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())).count();
	}
}
