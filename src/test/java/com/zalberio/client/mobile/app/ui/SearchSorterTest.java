/*
 * Builds tracks, albums and folders by hand and checks SearchSorter's orders. Titles are joined
 * into one string, and folders print as name[subfolders files]. map puts the values into a HashMap
 * under the keys "0", "1", "2" and so on, taken from the map's size at each put.
 */
package com.zalberio.client.mobile.app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.Test;

import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;

/** The library's sort orders (the search and the album and artist names: SearchRulesTest). */
public class SearchSorterTest {

	// A track: its title, file name, disc and number (0: none).
	static MediaItem track(String title, String file, int disc, int number) {
		MediaItem track = new MediaItem();
		track.title = title;
		track.uri = file;
		// The disc goes into durationSeconds and the number into bitrate. The album test's disc
		// and number order is built from these two fields.
		track.durationSeconds = disc;
		track.bitrate = number;
		return track;
	}

	static String text(Vector<?> items) {
		return items.stream().map(item -> item instanceof MediaItem ? ((MediaItem) item).title
				: item instanceof Album ? ((Album) item).title : folder((Folder) item)).collect(Collectors.joining(" "));
	}

	// A folder as name[subfolders files].
	static String folder(Folder folder) {
		String files = ((Vector<?>) folder.tracks).stream().map(t -> ((MediaItem) t).uri).collect(Collectors.joining(" "));
		// trim drops the single space when a folder has no subfolders or no files, so an empty
		// folder prints as name[].
		return folder.name + "[" + (text(folder.subfolders) + " " + files).trim() + "]";
	}

	static <T> HashMap<String, T> map(T... values) {
		HashMap<String, T> map = new HashMap<>();
		// A duplicate value is still put again under a new key, since keys come only from the
		// count.
		for (T value : values) map.put(String.valueOf(map.size()), value);
		return map;
	}

	@Test
	public void tracksSortByTitleIgnoringCase() {
		Vector<MediaItem> tracks = new Vector<>(Arrays.asList(track("beta", "", 0, 0), track("Gamma", "", 0, 0), track("alpha", "", 0, 0)));
		// Case is ignored, giving alpha, beta, Gamma. A case-sensitive order would put Gamma
		// first.
		assertEquals("alpha beta Gamma", text(SearchSorter.sortByName(tracks)));
	}

	@Test
	public void albumsSortByNameThenFirstTrackWithNumberedTracksByDiscAndNumberFirst() {
		Album second = new Album(), first = new Album(), third = new Album();
		second.title = "Alpha";
		second.tracks.addAll(Arrays.asList(track("z", "", 1, 2), track("y", "", 0, 0), track("x", "", 2, 1), track("w", "", 1, 1), track("v", "", 0, 0)));
		first.title = "alpha";
		first.tracks.add(track("a", "", 0, 0));
		third.title = "Beta";
		third.tracks.add(track("b", "", 0, 0));
		Vector<?> albums = SearchSorter.sortedValues(map(third, second, first));
		// "alpha" and "Alpha" differ only in case, so the first track breaks the tie: first's only
		// track, a, comes before any of second's.
		assertEquals("alpha Alpha Beta", text(albums));
		// The numbered tracks go by disc, then number: w (1,1), z (1,2), x (2,1). The unnumbered v
		// and y follow by title, whatever their input order.
		assertEquals("w z x v y", text(second.tracks));
	}

	@Test
	public void foldersSortByNameAtEveryLevelWithTheirTracksByFileName() {
		Folder root = new Folder(), b = new Folder(), a = new Folder();
		root.name = "Music";
		b.name = "beta";
		a.name = "Alpha";
		root.childrenByName.put("beta", b);
		root.childrenByName.put("Alpha", a);
		root.tracks.addAll(Arrays.asList(track("a", "2.mp3", 0, 0), track("b", "10.mp3", 0, 0), track("c", "1.mp3", 0, 0)));
		Folder other = new Folder();
		other.name = "Audio";
		// File names sort as text, not as numbers: 1.mp3, 10.mp3, 2.mp3. The subfolders, put into
		// childrenByName as beta then Alpha, are expected in subfolders as Alpha, beta.
		assertEquals("Audio[] Music[Alpha[] beta[] 1.mp3 10.mp3 2.mp3]", text(SearchSorter.sortedGroups(map(root, other))));
	}
}
