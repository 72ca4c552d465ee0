/*
 * Timer task that fills in missing album artwork bytes for every album in the current library, one
 * album at a time. For each album it tries the MediaStore art URI first, then a .jpg named after
 * the album title in the album's folder. It then pauses, asks for garbage collection and tells the
 * music activities to refresh. The running flag, cleared by stop from AppUtils.scheduleArtUpdate,
 * is checked before and after each pause, so a replaced task quits early.
 */
package com.zalberio.client.mobile.app;

import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;
import java.util.Vector;

class ArtLoaderTask extends TimerTask {
	private volatile boolean running = true;

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		try {
			// Copies the album values into a Vector, so entries added to or removed from the map
			// during the run do not change this loop.
			Vector albums = new Vector(PlaylistManager.getAlbumsByKey()
					.values());
			for (int i = 0; this.running && i < albums.size(); i++) {
				Album currentAlbum = (Album) albums.elementAt(i);
				// Albums that already have bytes are skipped, so repeated runs only fetch what is
				// still missing.
				if (currentAlbum.artworkBytes == null
						&& currentAlbum.artUri != null) {
					InputStream is = null;
					try {
						is = AppContext.contentResolver
								.openInputStream(currentAlbum.artUri);
						if (is != null) {
							// Read to the end: a stream's available() and one read may give only part.
							ByteArrayOutputStream artData = new ByteArrayOutputStream();
							byte[] buffer = new byte[8192];
							for (int n; (n = is.read(buffer)) != -1;) {
								artData.write(buffer, 0, n);
							}
							currentAlbum.artworkBytes = artData.toByteArray();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Fall back to an image file named after the album in its folder
				if (currentAlbum.artworkBytes == null) {
					// Example: path /Music/ and title Hits give /Music/Hits.jpg.
					String artPath = currentAlbum.path + currentAlbum.title
							+ ".jpg";
					File artFile = new File(artPath);
					if (artFile.exists()) {
						InputStream fis = null;
						try {
							fis = new FileInputStream(artFile);
							if (fis != null) {
								int size = fis.available();
								byte[] artData = new byte[size];
								fis.read(artData, 0, size);
								currentAlbum.artworkBytes = artData;
							}
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// The refresh happens after every album, even when no art was found for it.
				if (!this.running) {
					return;
				}
				try {
					Thread.sleep(377L);
				} catch (InterruptedException ex) {
				}
				if (!this.running) {
					return;
				}
				System.gc();
				ActivityStack.refreshMusicActivities();
			}
		} catch (Throwable throwable) {
			AppLogger.logError("DataManager.UpdateArtDataTimerTask.run()",
					throwable);
		}
	}
}
