/*
 * Calls SearchSorter directly on a library built from the project's music folder. search returns
 * one Vector per kind, and each kind must be filled only while its PersonalSettings flag is on. A
 * second test builds albums and artists by hand to check the two sort methods.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PersonalSettings;
import com.zalberio.client.mobile.app.ui.SearchSorter;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

	/** What each kind of result shows: songs and files, artists, albums, folders. */
	static String names(Vector found) {
		// Names each result by its type; anything that is not a MediaItem, Artist or Album is cast
		// to Folder, so any other type would throw ClassCastException.
		StringBuilder names = new StringBuilder();
		for (Object o : found)
			names.append(o instanceof MediaItem ? ((MediaItem) o).title : o instanceof Artist ? ((Artist) o).name
					: o instanceof Album ? ((Album) o).title : ((Folder) o).name).append(',');
		return names.toString();
	}

	@Test
	public void eachKindIsFoundOnlyWhileItsSettingIsOn() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		assertTrue(AppUtils.rebuildLibrary());
		// In the order search answers: songs, artists, albums, files, folders.
		String[] all = {"Daybreak,Sunrise,", "Alder Quartet,Birch Trio,", "Morning Songs,", "Daybreak,Sunrise,", "Morning,Alder,Birch,"};
		PersonalSettings settings = AppManager.personalSettings;
		// Each pass turns exactly one flag on, so the kind at index on must be the only one that
		// is not empty.
		for (int on = 0; on < 5; on++) {
			settings.searchSongs = on == 0;
			settings.searchArtists = on == 1;
			settings.searchAlbums = on == 2;
			settings.searchFiles = on == 3;
			settings.searchFolders = on == 4;
			// found holds the kinds at indexes 0 to 4 in the order of all, and every expected name
			// contains r.
			Object[] found = SearchSorter.search("r");
			for (int kind = 0; kind < 5; kind++) assertEquals(kind == on ? all[kind] : "", names((Vector) found[kind]));
		}
	}

	/**
	 * Builds an album with one track, whose title the sorter uses to order albums with the same
	 * title.
	 */
	static Album album(String title, String firstTrack) {
		Album album = new Album();
		album.title = title;
		MediaItem track = new MediaItem();
		track.title = firstTrack;
		album.tracks.add(track);
		return album;
	}

	static Artist artist(String name) {
		Artist artist = new Artist();
		artist.name = name;
		return artist;
	}

	@Test
	public void artistsAndAlbumsAreShownByNameIgnoringCaseAndSameTitledAlbumsByFirstTrack() {
		Album hits = album("Hits", "b"), sameHits = album("hits", "A"), best = album("Best", "z");
		// Best sorts first; hits and Hits tie when case is ignored, so they are ordered by first
		// track, A before b, which puts the lowercase one first.
		assertEquals(Arrays.asList(best, sameHits, hits), SearchSorter.sortEntriesNoFlags(new Vector(Arrays.asList(hits, sameHits, best))));
		Artist birch = artist("birch"), alder = artist("Alder"), cedar = artist("Cedar");
		// Artists sort by name ignoring case: Alder, birch, Cedar.
		assertEquals(Arrays.asList(alder, birch, cedar), SearchSorter.sortByTitle(new Vector(Arrays.asList(birch, alder, cedar))));
	}
}
