/*
 * Runs a substring search over every track and folder and orders library collections with
 * insertion sorts that build new Vectors. search fills five result vectors in one pass over
 * PlaylistManager's tracks, gated by the personal settings. sortGroups walks the folder tree depth
 * first through sortedGroups, sorting each folder's children and tracks. sortEntries can reorder
 * each album's tracks through sortByPriority, which splits them and hands the parts to sortByRank
 * and sortByName. The sorts write results back into the tracks and subfolders fields of the
 * elements they visit. Except for sortGroups, an input of at most one element comes back as the
 * same instance.
 */
package com.zalberio.client.mobile.app.ui;

import android.annotation.SuppressLint;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.util.HashMap;
import java.util.Vector;

// Case-insensitive insertion sorts and local search over the media library
@SuppressLint("DefaultLocale")
public class SearchSorter {

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 搜索
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	// 本地搜索选项
	public static Object[] search(String query) {
		// Get global search preferences
		boolean filterArtist = AppManager.personalSettings.searchArtists;
		boolean filterAlbum = AppManager.personalSettings.searchAlbums;
		boolean filterSong = AppManager.personalSettings.searchSongs;
		boolean filterFolder = AppManager.personalSettings.searchFolders;
		boolean filterPath = AppManager.personalSettings.searchFiles;

		// Create vectors to hold search results
		Vector artists = new Vector();
		Vector albums = new Vector();
		Vector songs = new Vector();
		Vector paths = new Vector();
		Vector folders = new Vector();

		// Get the complete list of tracks from PlaylistManager class
		Vector allTracks = PlaylistManager.getAllTracks();

		// Check each track for match with the query string
		// Add confirmed matches to the proper vectors
		String result = null;
		// The query is used as given while each field is lowercased, so it is expected in
		// lowercase; one track can match several enabled filters and appear in more than one
		// vector.
		for (int i = 0; i < allTracks.size(); i++) {
			MediaItem track = (MediaItem) allTracks.elementAt(i);

			if (filterSong) {
				if (track.title.toLowerCase().contains(query)) {
					songs.add(track);
				}
			}
			if (filterArtist) {
				result = track.artist;
				if (result.toLowerCase().contains(query)) {
					// Looks up the artist by the unchanged artist string; the contains check keeps
					// each artist in the list at most once even though many tracks share it.
					Artist artist = (Artist) PlaylistManager
							.getArtistsByKey().get(result);
					if (!artists.contains(artist)) {
						artists.add(artist);
					}
				}
			}
			if (filterAlbum) {
				result = track.album;
				if (track.genre.toLowerCase().contains(query)) {
					Album album = (Album) PlaylistManager.getAlbumsByKey()
							.get(result);
					// Uses the same de-duplication as for artists, so an album shared by many
					// matching tracks is listed once.
					if (!albums.contains(album)) {
						albums.add(album);
					}
				}
			}
			if (filterPath) {
				if (track.uri.toLowerCase().contains(query)) {
					paths.add(track);
				}
			}
		}
		// Check for folder search preference
		// Check each folder for match with the query string
		// Add confirmed matches to the proper vectors
		if (filterFolder) {
			// Folders are matched by name, trimmed before lowercasing, outside the track loop, and
			// are not de-duplicated.
			Vector allFolders = PlaylistManager.getFolders();
			for (int i = 0; i < allFolders.size(); i++) {
				Folder thisFolder = (Folder) allFolders.elementAt(i);
				if (thisFolder.name.trim().toLowerCase()
						.contains(query)) {
					folders.add(thisFolder);
				}
			}
		}
		// The array is untyped, so position is the only way to tell the vectors apart: 0 songs, 1
		// artists, 2 albums, 3 paths, 4 folders.
		Object[] searchResults = { songs, artists, albums, paths, folders };
		return searchResults;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GROUPS
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static Vector sortedGroups(HashMap unsorted) {
		// HashMap values come in no defined order, so the sort gives a predictable one; this is
		// also how sortGroups recurses into each folder's childrenByName.
		Vector groupList = new Vector(unsorted.values());
		return sortGroups(groupList);
	}

	/**
	 * Insertion sort by label, ignoring case. It also replaces each folder's subfolders and
	 * tracks in place, even when there is only one folder. An empty input is returned as the same
	 * instance.
	 */
	public static Vector sortGroups(Vector unsorted) {
		Vector sorted = new Vector();
		if (unsorted.size() == 0) {
			return unsorted;
		} else {
			Folder nextGroup = (Folder) unsorted.firstElement();
			// Recursion happens here: each folder's subtree is rebuilt from childrenByName and its
			// tracks are re-sorted by uri before the folder itself is placed, so one call orders
			// the whole tree.
			nextGroup.subfolders = sortedGroups(nextGroup.childrenByName);
			nextGroup.tracks = sortByLabel(nextGroup.tracks);
			sorted.add(nextGroup);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;
				Folder thisGroup = (Folder) unsorted.elementAt(i);
				String label = thisGroup.name;
				thisGroup.subfolders = sortedGroups(thisGroup.childrenByName);
				thisGroup.tracks = sortByLabel(thisGroup.tracks);
				int j = 0;
				while ((j < sorted.size()) && inserted == false) {
					Folder otherGroup = (Folder) sorted.elementAt(j);
					String otherLabel = otherGroup.name;
					// Because ties use <=, the newer element goes first: "b", "A", "a" gives [b],
					// then [A, b]; then "a" equals "A" ignoring case and lands before it, giving
					// [a, A, b].
					if (label.compareToIgnoreCase(otherLabel) <= 0) {
						sorted.insertElementAt(thisGroup, j);
						inserted = true;
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisGroup);
				}

				i++;
			}

			return sorted;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MEDIA LISTS
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static Vector sortEntriesNoFlags(Vector entries) {
		return sortEntries(entries, false);
	}

	/**
	 * Orders albums by title ignoring case and breaks ties on the title of each album's first
	 * track; with prioritize, the tracks are re-sorted before the comparison, so the tie uses the
	 * new first track.
	 */
	public static Vector sortEntries(Vector unsorted, boolean prioritize) {
		Vector sorted = new Vector();
		if (unsorted.size() > 1) {
			Album nextEntry = (Album) unsorted.firstElement();
			if (prioritize == true) {
				nextEntry.tracks = sortByPriority(nextEntry.tracks);
			}
			sorted.add(nextEntry);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;

				Album thisEntry = (Album) unsorted.elementAt(i);
				if (prioritize == true) {
					thisEntry.tracks = sortByPriority(thisEntry.tracks);
				}
				String thisLabel = thisEntry.title;

				// search now for the position to insert the entry
				int j = 0;
				while ((j < sorted.size()) && (inserted == false)) {
					Album otherEntry = (Album) sorted.elementAt(j);
					String otherLabel = otherEntry.title;
					if (thisLabel.compareToIgnoreCase(otherLabel) < 0) {
						sorted.insertElementAt(thisEntry, j);
						inserted = true;
					} else if (thisLabel.compareToIgnoreCase(otherLabel) == 0) {
						MediaItem thisTrack = (MediaItem) thisEntry
								.tracks.firstElement();
						MediaItem otherTrack = (MediaItem) otherEntry
								.tracks.firstElement();
						if (thisTrack.title.compareToIgnoreCase(
								otherTrack.title) <= 0) {
							sorted.insertElementAt(thisEntry, j);
							inserted = true;
						}
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisEntry);
				}
				i++;
			}
			return sorted;
		} else {
			// An empty input skips this step and is returned untouched, while a single album still
			// gets its tracks prioritized.
			if (prioritize == true && unsorted.size() == 1) {
				Vector tracks = ((Album) unsorted.firstElement())
						.tracks;
				((Album) unsorted.firstElement()).tracks = sortByPriority(tracks);
			}
			return unsorted;
		}
	}

	/**
	 * Sorts the map's Artist values by name through sortByTitle.
	 */
	public static Vector sortedByTitle(HashMap unsorted) {
		Vector artistsList = new Vector(unsorted.values());
		return sortByTitle(artistsList);
	}

	/**
	 * Album values go through sortEntries with prioritize on, so each album's tracks are reordered
	 * as well.
	 */
	public static Vector sortedValues(HashMap unsorted) {
		Vector albumList = new Vector(unsorted.values());
		return sortEntries(albumList, true);
	}

	public static Vector sortByTitle(Vector unsorted) {
		Vector sorted = new Vector();
		if (unsorted.size() > 1) {
			Artist nextArtist = (Artist) unsorted.firstElement();
			sorted.add(nextArtist);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;
				Artist thisArtist = (Artist) unsorted.elementAt(i);
				String title = thisArtist.name;
				int j = 0;
				while ((j < sorted.size()) && inserted == false) {
					Artist otherArtist = (Artist) sorted.elementAt(j);
					String otherTitle = otherArtist.name;

					// A strict < sends equal names after those already placed, so artists with the
					// same name keep their input order, unlike the <= used in sortGroups,
					// sortByLabel and sortByName.
					if (title.compareToIgnoreCase(otherTitle) < 0) {
						sorted.insertElementAt(thisArtist, j);
						inserted = true;
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisArtist);
				}
				i++;
			}

			return sorted;
		} else {
			return unsorted;
		}
	}

	private static Vector sortByLabel(Vector unsorted) {
		Vector sorted = new Vector();
		if (unsorted.size() > 1) {
			MediaItem nextTrack = (MediaItem) unsorted.firstElement();
			sorted.add(nextTrack);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;

				MediaItem thisTrack = (MediaItem) unsorted.elementAt(i);
				// Compares uri, not title, so the tracks end up in path order, ignoring case.
				String thisTitle = thisTrack.uri;

				// search now for the position to insert the track
				int j = 0;
				while ((j < sorted.size()) && (inserted == false)) {
					MediaItem otherTrack = (MediaItem) sorted.elementAt(j);
					String otherTitle = otherTrack.uri;
					if (thisTitle.compareToIgnoreCase(otherTitle) <= 0) {
						sorted.insertElementAt(thisTrack, j);
						inserted = true;
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisTrack);
				}
				i++;
			}

			return sorted;
		} else {
			return unsorted;
		}
	}

	// Tracks with a priority come first, ordered by rank; the rest follow by title
	private static Vector sortByPriority(Vector unsorted) {
		// Items with bitrate above 0 form the first group and all others, including negatives,
		// form the second; each group is sorted on its own and the second is appended, so no item
		// of the second group ever precedes one of the first.
		if (unsorted.size() > 1) {
			Vector prioritized = new Vector();
			Vector rest = new Vector();
			for (int i = 0; i < unsorted.size(); i++) {
				MediaItem mediaItem = (MediaItem) unsorted.elementAt(i);
				if (mediaItem.bitrate > 0) {
					prioritized.add(mediaItem);
				} else {
					rest.add(mediaItem);
				}
			}
			prioritized = sortByRank(prioritized);
			rest = sortByName(rest);
			for (int i = 0; i < rest.size(); i++) {
				prioritized.add(rest.elementAt(i));
			}
			return prioritized;
		} else {
			return unsorted;
		}
	}

	public static Vector sortByName(Vector unsorted) {
		Vector sorted = new Vector();
		if (unsorted.size() > 1) {
			MediaItem nextTrack = (MediaItem) unsorted.firstElement();
			sorted.add(nextTrack);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;

				MediaItem thisTrack = (MediaItem) unsorted.elementAt(i);
				// Ties use <=, so of two tracks with titles that are equal ignoring case, the
				// later input lands first.
				String thisTitle = thisTrack.title;

				// search now for the position to insert the track
				int j = 0;
				while ((j < sorted.size()) && (inserted == false)) {
					MediaItem otherTrack = (MediaItem) sorted.elementAt(j);
					String otherTitle = otherTrack.title;
					if (thisTitle.compareToIgnoreCase(otherTitle) <= 0) {
						sorted.insertElementAt(thisTrack, j);
						inserted = true;
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisTrack);
				}
				i++;
			}

			return sorted;
		} else {
			return unsorted;
		}
	}

	private static Vector sortByRank(Vector unsorted) {
		Vector sorted = new Vector();
		if (unsorted.size() > 1) {
			MediaItem nextTrack = (MediaItem) unsorted.firstElement();
			sorted.add(nextTrack);
			int i = 1;
			while (i < unsorted.size()) {
				boolean inserted = false;

				MediaItem thisTrack = (MediaItem) unsorted.elementAt(i);
				// The key is durationSeconds first, then bitrate: (1,3), (2,1), (1,1) as
				// (duration, bitrate) builds [(1,3)], then [(1,3),(2,1)]; then (1,1) ties on
				// duration with 1 <= 3 and goes to the front, giving [(1,1),(1,3),(2,1)].
				int rank = thisTrack.bitrate;
				int duration = thisTrack.durationSeconds;

				// search now for the position to insert the track
				int j = 0;
				while ((j < sorted.size()) && (inserted == false)) {
					MediaItem otherTrack = (MediaItem) sorted.elementAt(j);
					int otherRank = otherTrack.bitrate;
					int otherDuration = otherTrack.durationSeconds;
					// A track goes before the first placed track of a later disc (duration), or of
					// its own disc with a rank at least its own.
					if ((duration < otherDuration) || ((duration == otherDuration) && (rank <= otherRank))) {
						sorted.insertElementAt(thisTrack, j);
						inserted = true;
					}
					j++;
				}
				if (inserted == false) {
					sorted.add(thisTrack);
				}
				i++;
			}

			return sorted;
		} else {
			return unsorted;
		}
	}
}
