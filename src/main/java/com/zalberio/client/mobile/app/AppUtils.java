/*
 * Builds the music library from the platform MediaStore and schedules loading of album artwork.
 * rebuildLibrary queries every external audio row, turns each into a MediaItem and files it into
 * album, artist and folder maps keyed by strings. It then collapses single-child folder chains,
 * sorts the results and hands them all to PlaylistManager in one call. The work happens in fresh
 * local collections, so a failed build leaves the previously published library untouched.
 * scheduleArtUpdate replaces any pending or running ArtLoaderTask with a new one that starts after
 * a short delay.
 */
package com.zalberio.client.mobile.app;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;

import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.CodePageConverter;
import com.zalberio.client.mobile.app.ui.SearchSorter;

import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

public class AppUtils {
	/**
	 * Filled in the static block from the decoded default artwork.
	 */
	public static final int defaultArtWidth;
	public static final int defaultArtHeight;

	public static final Bitmap defaultArt;
	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Hold the current timer and art task so scheduleArtUpdate can stop them before starting
	 * replacements.
	 */
	private static volatile Timer refreshTimer;
	private static volatile ArtLoaderTask artTask;
	static {
		defaultArt = BitmapUtils.loadBitmap(R.drawable.player_main_icon);
		defaultArtWidth = defaultArt.getWidth();
		defaultArtHeight = defaultArt.getHeight();
	}

	/**
	 * Turns the current cursor row into a MediaItem and adds it to allTracks and to the album,
	 * artist and folder maps. Rows that are not music, or are shorter than the cut-off, are
	 * dropped without a trace. Any exception is logged and the rest of the row is skipped; if it
	 * happens after the track was added to the list, the track stays there.
	 */
	private static void readTrack(Cursor cursor, Vector allTracks, HashMap albumsByKey, HashMap artistsByKey,
			HashMap foldersByKey) {
		MediaItem track = null;
		try {
			// DATA is read as bytes, converted with the platform default charset, then trimmed.
			String filePath = new String(cursor.getBlob(cursor.getColumnIndex(AudioColumns.DATA))).trim();
			
			track = new MediaItem();
			track.path = filePath;
			// Non-music rows stop here.
			boolean isMusic = cursor.getInt(cursor.getColumnIndex(AudioColumns.IS_MUSIC)) != 0;
			if (isMusic) {
				track.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				track.status = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE_KEY));
				String rawTitle = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));
				// Null or blank titles get the localised unknown label; all others pass through
				// CodePageConverter.remapChars.
				if (rawTitle == null || rawTitle.trim().length() == 0) {
					track.title = AppContext.getString(R.string.title_label_unknown);
				} else {
					track.title = CodePageConverter.remapChars(rawTitle);
				}
				
				String rawArtist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
				
				
				if (rawArtist == null || rawArtist.trim().length() == 0) {
					track.artist = AppContext.getString(R.string.title_label_unknown);
				} else {
					track.artist = CodePageConverter.remapChars(rawArtist.trim());
				}
			
				// The album key becomes the grouping key; a missing key is replaced by a fixed
				// string, so every kept track lands in some album.
				track.album = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM_KEY));
				if (track.album == null || track.album.trim().length() == 0) {
					track.album = "UnknownAlbumKey";
				}
				// The album name is stored in genre and later becomes the album's title.
				String albumName = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
				
				if (albumName == null || albumName.trim().length() == 0) {
					track.genre = AppContext.getString(R.string.title_label_unknown);
				} else {
					track.genre = CodePageConverter.remapChars(albumName.trim());
				}
				
				// Keeps the trailing slash: a path ending in /Music/a.mp3 yields a directory
				// ending in /Music/.
				String directoryPath = track.path.substring(0,
						track.path.lastIndexOf('/') + 1);
				// The value is in milliseconds, so a 6500 track is skipped and a 7000 track is
				// kept.
				track.dateAdded = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION));
				// Skip tracks shorter than seven seconds
				if (track.dateAdded < 7000L) {
					return;
				}
				track.trackNumber = cursor.getInt(cursor.getColumnIndex(AudioColumns.YEAR));
				track.bitrate = cursor.getInt(cursor.getColumnIndex(AudioColumns.TRACK));
				track.durationSeconds = 0;
				// Values above 999 are split: 2005 gives durationSeconds 2 and bitrate 5, while 12
				// stays as bitrate 12 with durationSeconds 0.
				if (track.bitrate > 999) {
					track.durationSeconds = track.bitrate / 1000;
					track.bitrate %= 1000;
				}
				
				allTracks.add(track);
				// album stays null when the key was already present; the artist step uses this to
				// tell a new album from a known one.
				Album album = null;
				if (track.album != null && track.album.trim().length() > 0) {
					// The first track seen for a key fixes the album's folder, title, artist key
					// and art URI; later tracks are only appended.
					if (!albumsByKey.containsKey(track.album)) {
						album = new Album();
						album.path = directoryPath;
						album.key = track.album;
						album.title = track.genre;
						album.artistKey = track.artist;
						album.tracks.add(track);
						albumsByKey.put(track.album, album);
						int albumId = cursor.getInt(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
						
						// The art URI is the albumart content URI with the row's ALBUM_ID
						// appended, e.g. ending in /albumart/42.
						album.artUri = ContentUris.withAppendedId(albumArtUri, albumId);
					} else {
						((Album) albumsByKey.get(track.album)).tracks.add(track);
					}
				}
				Artist artist;
				if (track.artist != null && track.artist.trim().length() > 0) {
					if (!artistsByKey.containsKey(track.artist)) {
						artist = new Artist();
						artist.key = track.artist;
						artist.name = track.artist;
						artistsByKey.put(track.artist, artist);
						// For a new artist whose album came from an earlier track, the album is
						// fetched from the map and its artistKey becomes Collection. The lookup
						// cannot miss, because the album key is never blank and was inserted
						// earlier.
						if (!artist.albumsByKey.containsKey(track.album)) {
							if (album == null) {
								album = (Album) albumsByKey.get(track.album);
								album.artistKey = "Collection";
							}
							artist.albumsByKey.put(track.album, album);
						}
					} else if (album != null) {
						// For an already known artist, the album is linked only when this track
						// created it.
						artist = (Artist) artistsByKey.get(track.artist);
						artist.albumsByKey.put(track.album, album);
					}
				}
				// Example: /storage/emulated/0/Music/a.mp3 gives uri a.mp3, albumArtist Music,
				// composer /storage/emulated/0/Music/, folderName storage/emulated/0/Music/ and
				// root name storage.
				int lastSlash = track.path.lastIndexOf('/');
				track.uri = track.path.substring(lastSlash + 1);
				track.composer = track.path.substring(0, lastSlash);
				int lastFolderSlash = track.composer.lastIndexOf('/');
				track.albumArtist = track.composer.substring(lastFolderSlash + 1);
				track.composer = track.composer + '/';
				String folderName = track.composer.substring(1);
				// A directory with no further slash makes indexOf return -1, so substring throws
				// and the catch below logs the row.
				String rootFolderName = folderName.substring(0, folderName
						.indexOf('/'));
				Folder rootFolder;
				if (!foldersByKey.containsKey(rootFolderName)) {
					rootFolder = new Folder();
					rootFolder.isRoot = true;
					rootFolder.name = rootFolderName;
					rootFolder.path = "/";
					foldersByKey.put(rootFolderName, rootFolder);
				} else {
					rootFolder = (Folder) foldersByKey.get(rootFolderName);
				}
				// addTrackByPath receives the path without its leading slash, with the root
				// segment still included.
				rootFolder.addTrackByPath(folderName, track);
			}
		} catch (Throwable throwable) {
			AppLogger.logError("DataManager.createAudioData()", throwable);
		}
	}

	// Collapses folders that hold no tracks and exactly one subfolder into that subfolder
	private static void mergeSingleChildren(HashMap foldersByKey) {
		// Iterates a copy of the values because the loop removes and inserts map entries.
		Vector<?> rootFolders = new Vector<Object>(foldersByKey.values());
		for (int i = 0; i < rootFolders.size(); i++) {
			Folder currentFolder = (Folder) rootFolders.elementAt(i);
			HashMap<String, Folder> childrenByName = currentFolder.childrenByName;
			Vector<?> currentTracks = currentFolder.tracks;
			// Example: storage holding only emulated, which holds only 0, which holds only Music
			// with tracks, ends with the map keyed by Music instead of storage.
			while (currentTracks.size() == 0 && childrenByName.size() == 1) {
				Vector<?> children = new Vector<Object>(
						currentFolder.childrenByName.values());
				Folder mergedFolder = (Folder) children.firstElement();
				foldersByKey.remove(currentFolder.name);
				foldersByKey.put(mergedFolder.name, mergedFolder);
				childrenByName = mergedFolder.childrenByName;
				currentTracks = mergedFolder.tracks;
				currentFolder = mergedFolder;
			}
		}
	}

	/**
	 * Synchronized so two builds cannot run at once; refresh holds the same class lock.
	 */
	public static synchronized boolean rebuildLibrary() {
		Vector tracks = new Vector();
		HashMap albumsByKey = new HashMap();
		HashMap artistsByKey = new HashMap();
		HashMap foldersByKey = new HashMap();
		boolean success = false;
		try {
			// Nothing is published unless the query succeeds; any throwable from sorting or
			// publishing is swallowed and reported only as false.
			if (queryLibrary(tracks, albumsByKey, artistsByKey, foldersByKey)) {
				Vector allTracks = SearchSorter.sortByName(tracks);
				Vector albumList = SearchSorter.sortedValues(albumsByKey);
				Vector artistList = SearchSorter.sortedByTitle(artistsByKey);
				Vector rootFolders = SearchSorter.sortedGroups(foldersByKey);
				Vector folders = new Vector();
				// The flat folder list is every subfolder of the first root folder, plus that
				// folder itself.
				if (rootFolders.size() > 0) {
					folders = ((Folder) rootFolders.firstElement()).getAllSubfolders();
					folders.add(rootFolders.firstElement());
				}
				PlaylistManager.restoreLibrary(allTracks, albumsByKey, albumList, artistsByKey, artistList, foldersByKey, rootFolders, folders);
				success = true;
			}
		} catch (Throwable throwable) {
		}

		return success;
	}

	/**
	 * Fills the passed collections from every row of the external audio table. A null cursor
	 * returns false, but an empty one still returns true, so an empty library gets published. The
	 * cursor is closed in every case.
	 */
	private static boolean queryLibrary(Vector allTracks, HashMap albumsByKey,
			HashMap artistsByKey, HashMap foldersByKey) {
		Cursor audioCursor = null;
		try {
			audioCursor = AppContext.contentResolver

			.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (audioCursor == null) {
				return false;
			}
			if (audioCursor.moveToFirst()) {
				do {
					readTrack(audioCursor, allTracks, albumsByKey, artistsByKey,
							foldersByKey);
				} while (audioCursor.moveToNext());
			}
			mergeSingleChildren(foldersByKey);
			return true;
		} catch (Throwable throwable) {
			AppLogger.logError("DataManager.createData()", throwable);
			return false;
		} finally {
			if (audioCursor != null)
				audioCursor.close();
		}
	}

	/**
	 * Activities are notified even when the rebuild fails, so they redraw from whatever library
	 * PlaylistManager then holds.
	 */
	public static synchronized void refresh() {
		rebuildLibrary();
		ActivityStack.notifyAllActivities();
	}

	/**
	 * stop clears the running flag, so a loop already in progress exits at its next check; cancel
	 * only keeps a task that has not started from running. Each call makes a new Timer, and the
	 * new task runs once after 777 ms, so rapid calls keep pushing the start back.
	 */
	public static void scheduleArtUpdate() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (artTask != null) {
			artTask.stop();
			artTask.cancel();
		}
		refreshTimer = new Timer();
		artTask = new ArtLoaderTask();
		refreshTimer.schedule(artTask, 777L);
	}
}
