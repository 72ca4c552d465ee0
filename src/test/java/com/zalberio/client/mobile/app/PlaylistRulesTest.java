/*
 * Checks PlaylistManager's rules directly, without the UI: a list's size limit, how many tracks
 * Recently played keeps, renumbering after a delete, and the default name of a new list. Each
 * check reads the lists back through a new PlayListStore, so it sees what was saved, not only the
 * lists in memory. Index 0 is Recently played, 1 the Quick list and 2 the first user list.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.storage.PlayListStore;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {

	static Vector tracks(int count) {
		Vector tracks = new Vector();
		for (int i = 0; i < count; i++) {
			MediaItem track = new MediaItem();
			// Titles t0, t1 and so on let the tests check order.
			track.title = "t" + i;
			tracks.add(track);
		}
		return tracks;
	}

	static SmartPlaylist stored(int index) {
		return (SmartPlaylist) new PlayListStore(Device.app()).loadPlaylists().get(index);
	}

	/** Only the two fixed lists, as on a first start (the lists are static). */
	@Before
	public void fixedListsOnly() {
		Vector lists = PlaylistManager.getPlaylists();
		while (lists.size() > 2) PlaylistManager.removePlaylist((SmartPlaylist) lists.lastElement());
	}

	@Test
	public void aListOf1000TracksOrMoreIsRefused() {
		PlaylistManager.addPlaylist("Big");
		PlaylistManager.addTracksToPlaylist(tracks(990), 2, null);
		// 990 plus 10 would reach 1000, so the whole batch is refused and 990 stay; 9 more give
		// 999, which is still allowed.
		PlaylistManager.addTracksToPlaylist(tracks(10), 2, null);
		assertEquals(990, stored(2).items.size());
		PlaylistManager.addTracksToPlaylist(tracks(9), 2, null);
		assertEquals(999, stored(2).items.size());
	}

	@Test
	public void recentlyPlayedKeepsTheNewest50First() {
		Vector played = tracks(51);
		for (Object track : played) PlaylistManager.addRecentTrack((MediaItem) track);
		Vector recent = stored(0).items;
		// 51 tracks go in and 50 stay: t50, the newest, first and t1 last, so t0 was dropped.
		assertEquals(50, recent.size());
		assertEquals("t50", ((MediaItem) recent.firstElement()).title);
		assertEquals("t1", ((MediaItem) recent.lastElement()).title);
	}

	@Test
	public void aDeletedListsFollowersAreRenumberedSoRenameHitsTheRightList() {
		PlaylistManager.addPlaylist("A");
		PlaylistManager.addPlaylist("B");
		Vector lists = PlaylistManager.getPlaylists();
		PlaylistManager.removePlaylist((SmartPlaylist) lists.get(2));
		// Once A at index 2 is removed, B moves from 3 to 2. Renaming by B's type must change the
		// list now at 2.
		PlaylistManager.renamePlaylist("C", ((SmartPlaylist) lists.lastElement()).type);
		assertEquals(3, new PlayListStore(Device.app()).loadPlaylists().size());
		assertEquals("C", stored(2).getTitle());
	}

	@Test
	public void theDefaultNameNumbersTheNewListWithTwoDigits() {
		assertEquals("01", PlaylistManager.formatPlaylistIndex());
		for (int i = 2; i < 11; i++) PlaylistManager.addPlaylist("L" + i);
		// Nine lists, L2 to L10, are added to the two fixed ones. The next number is then 10; with
		// no user lists it was 01, padded to two digits.
		assertEquals("10", PlaylistManager.formatPlaylistIndex());
	}
}
