/*
 * Plays an album, an artist, a folder and a playlist in turn from the library, with repeat set to
 * 304. Skipping past either end of the queue must then load the neighbouring collection of the
 * same kind. The last part calls skipTrack directly on its own thread, so a search through the
 * lists that never ends shows up as a failed join rather than a hung test.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** With repeat "play next" (304), next at the end of the queue and previous at its start move to the neighbouring album, artist, folder or list. */
public class NextListTest extends Playing {

	@Test
	public void nextAndPreviousAtTheEndsOfTheQueueMoveToTheNeighbouringAlbumArtistFolderOrList() throws Exception {
		start();
		tap(find("Songs"));
		// The Quick list gets one song, so it is not empty when the playlist steps reach it.
		contextMenu("Sunrise", "Add to playlist", "Quick list");

		playAlbum("Morning Songs");
		playing("Sunrise", 0, 2);
		// Three taps of the loop button step repeat to 304, in the same order PlayTest checks.
		for (int i = 0; i < 3; i++) tap(R.id.player_loop_image_view);
		assertEquals(304, MainPlayerService.repeatMode);
		// Previous at index 0 of Morning Songs loads the neighbouring album with Dusk first. Two
		// nexts then run off its end and back to Sunrise.
		tap(R.id.player_bottom_control_first_image_view);
		playing("Dusk", 0, 2);
		tap(R.id.player_bottom_control_last_image_view);
		playing("Nightfall", 1, 2);
		tap(R.id.player_bottom_control_last_image_view);
		playing("Sunrise", 0, 2);

		library("Artists");
		contextMenu("Alder Quartet", "Play");
		playing("Sunrise", 0, 2);
		tap(R.id.player_bottom_control_last_image_view);
		playing("Daybreak", 1, 2);
		tap(R.id.player_bottom_control_last_image_view);
		playing("Dusk", 0, 2);

		library("Folders");
		tap(find("Music"));
		contextMenu("Birch", "Play");
		playing("Dusk", 0, 2);
		tap(R.id.player_bottom_control_first_image_view);
		playing("Sunrise", 0, 2);

		library("Playlists");
		contextMenu("Recently played", "Play");
		assertTrue(Device.runUntil(() -> MainPlayerService.playQueue.size() > 2, 10000));
		// Recently played grows as tracks play, so its size is read from the queue instead of
		// being fixed.
		playing(MainPlayerService.currentTrack.title, 0, MainPlayerService.playQueue.size());
		tap(R.id.player_bottom_control_first_image_view);
		// This one-song queue is the Quick list filled at the start.
		playing("Sunrise", 0, 1);

		// From Recently played, outside the lists' wrap, with every other list empty: previous stops playback.
		library("Playlists");
		contextMenu("Recently played", "Play");
		assertTrue(Device.runUntil(() -> MainPlayerService.playQueue.size() > 2, 10000));
		// Clears the list at index 1, the Quick list, so none of the other lists holds anything to
		// move to.
		PlaylistManager.clearList(((SmartPlaylist) PlaylistManager.getPlaylists().elementAt(1)).items);
		Thread previous = new Thread(() -> MainPlayerService.instance.skipTrack(false, false));
		previous.setDaemon(true);
		previous.start();
		// join waits at most 10 s. The daemon flag keeps a thread that is still searching from
		// holding the JVM open.
		previous.join(10000);
		assertFalse("still searching the lists", previous.isAlive());
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 201, 10000));
	}

	/** Goes back from the player to the library and opens its tab. */
	static void library(String tab) {
		back(MusicActivity.class);
		// The tab is looked up by its label once the library shows.
		tap(find(tab));
	}
}
