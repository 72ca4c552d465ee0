/*
 * Fills the Robolectric media store with audio rows, calls AppUtils.rebuildLibrary, then reads the
 * result through PlaylistManager's static tracks, folders and albums. The row helper inserts a row
 * whose title is the file name. The tree helper prints a folder with its subfolders before its
 * files, so a whole tree can be compared as one string. Each test starts from Device.install.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import device.Device;

/** The library built from the media store's rows: which tracks it takes, the folder tree of their paths, the albums' art. */
@RunWith(RobolectricTestRunner.class)
public class RebuildLibraryTest {

	/**
	 * Every row gets the same artist and album, so all tracks that are taken fall into one album.
	 */
	static void row(String path, long duration, boolean music) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		// The title is the text after the last slash, for example a.mp3 for
		// /sdcard/Music/Rock/a.mp3.
		values.put("title", path.substring(path.lastIndexOf('/') + 1));
		values.put("artist", "Artist");
		values.put("album", "Album");
		values.put("duration", duration);
		values.put("is_music", music);
		Device.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	// A folder as name[subfolders files].
	static String tree(Folder folder) {
		String subfolders = ((Vector<?>) folder.subfolders).stream().map(f -> tree((Folder) f)).collect(Collectors.joining(" "));
		String files = ((Vector<?>) folder.tracks).stream().map(t -> ((MediaItem) t).uri).collect(Collectors.joining(" "));
		// Subfolders come before files, and trim drops the lone space when either part is empty,
		// giving Live[b.mp3] rather than Live[ b.mp3].
		return folder.name + "[" + (subfolders + " " + files).trim() + "]";
	}

	@Test
	public void musicOfSevenSecondsOrMoreIsTakenAndItsFoldersFollowThePaths() {
		Device.install();
		row("/sdcard/Music/Rock/a.mp3", 7000, true);
		// At 6999 ms this row is one millisecond under the 7000 ms that a.mp3 has, so short.mp3 is
		// left out.
		row("/sdcard/Music/Rock/short.mp3", 6999, true);
		row("/sdcard/Music/Rock/Live/b.mp3", 9000, true);
		row("/sdcard/Music/Jazz/c.mp3", 9000, true);
		// With is_music false, the ringtone is left out even at 9000 ms.
		row("/sdcard/Ringtones/ring.mp3", 9000, false);
		assertTrue(AppUtils.rebuildLibrary());
		// Only the three music rows of 7000 ms or more remain.
		assertEquals("a.mp3 b.mp3 c.mp3", ((Vector<?>) PlaylistManager.getAllTracks()).stream()
				.map(t -> ((MediaItem) t).title).collect(Collectors.joining(" ")));
		// "sdcard", which holds only "Music", gives way to it.
		assertEquals(1, PlaylistManager.getRootFolders().size());
		Folder music = (Folder) PlaylistManager.getRootFolders().firstElement();
		// Jazz is listed before Rock, and inside Rock the subfolder Live comes before Rock's own
		// file a.mp3.
		assertEquals("Music[Jazz[c.mp3] Rock[Live[b.mp3] a.mp3]]", tree(music));
		// A folder's path is that of the folder holding it.
		Folder rock = (Folder) music.subfolders.lastElement();
		// Rock's path is /sdcard/Music/ and Live's is /sdcard/Music/Rock/, and each ends in a
		// slash.
		assertEquals("/sdcard/Music/ /sdcard/Music/Rock/", rock.path + " " + ((Folder) rock.subfolders.firstElement()).path);
	}

	@Test
	public void aRowWithNoArtistOrAlbumIsTakenAsUnknown() {
		Device.install();
		ContentValues values = new ContentValues();
		values.put("_data", "/sdcard/Music/a.mp3");
		values.put("duration", 9000);
		values.put("is_music", true);
		Device.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		AppUtils.rebuildLibrary();
		MediaItem track = (MediaItem) PlaylistManager.getAllTracks().firstElement();
		// Only the path, duration and is_music are set, and the missing artist and genre both come
		// back as Unknown.
		assertEquals("Unknown Unknown", track.artist + " " + track.genre);
	}

	@Test
	public void anAlbumTheMediaStoreHasNoArtForTakesTheImageNamedAfterItInItsFolder() throws Exception {
		Device.install();
		File folder = new File(Environment.getExternalStorageDirectory(), "Album");
		folder.mkdirs();
		// Reads a PNG from the project's music folder and writes it as Album.jpg; only the bytes
		// are compared, whatever the extension.
		byte[] image = Files.readAllBytes(Paths.get("stubs/music/Alder/Morning/folder.png"));
		Files.write(new File(folder, "Album.jpg").toPath(), image);
		row(folder + "/a.mp3", 9000, true);
		// The media store looks for the album's image in the folder of its last file: none there.
		row(folder + "/more/b.mp3", 9000, true);
		AppUtils.rebuildLibrary();
		Album album = (Album) PlaylistManager.getAlbums().firstElement();
		// artworkBytes is filled later, so the test waits up to 10 s for it to be set.
		assertTrue(Device.runUntil(() -> album.artworkBytes != null, 10000));
		assertArrayEquals(image, album.artworkBytes);
	}

	@Test
	public void artTheMediaStoreGivesInPartsIsReadWhole() throws Exception {
		Device.install();
		row("/sdcard/Music/a.mp3", 9000, true);
		byte[] image = Files.readAllBytes(Paths.get("stubs/music/Alder/Morning/folder.png"));
		// As from a pipe: available() and the first read give only the first part.
		shadowOf(Device.app().getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/1"),
				new SequenceInputStream(new ByteArrayInputStream(image, 0, 50), new ByteArrayInputStream(image, 50, image.length)));
		AppUtils.rebuildLibrary();
		Album album = (Album) PlaylistManager.getAlbums().firstElement();
		assertTrue(Device.runUntil(() -> album.artworkBytes != null, 10000));
		// The whole image must arrive, equal byte for byte.
		assertArrayEquals(image, album.artworkBytes);
	}
}
