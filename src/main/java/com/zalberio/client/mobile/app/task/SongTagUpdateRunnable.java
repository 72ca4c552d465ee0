/*
 * Writes the edited tags of the task's song into its MediaStore audio row, then updates the app's
 * views of it and completes the task with a saved or not-saved text. Each column goes in its own
 * update with its own catch, so one rejected column does not stop the others, and such failures
 * still end in the saved text. Afterwards it notifies observers of the row, refreshes app data,
 * informs any player listener, saves player state, swaps the track in playlists and refreshes
 * widgets; a throw anywhere in that chain gives the not-saved text.
 */
package com.zalberio.client.mobile.app.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppUtils;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.widget.WidgetProvider;

class SongTagUpdateRunnable implements Runnable {

	final SongTagUpdateTask task;
	
	SongTagUpdateRunnable(SongTagUpdateTask task) {
		
		this.task = task;
	}
	
	@Override
	public void run() {
		
		Object[] result = null;
		ContentResolver resolver = AppContext.contentResolver;
		
		try {
			
			// The row is addressed by song.id under the external audio collection.
			final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					
					task.song.id
			);
			
            ContentValues values = new ContentValues();
            
 			try {
 				values.put(MediaStore.MediaColumns.TITLE, task.song.title);
 	            resolver.update(uri, values, null, null);
 			} catch (Throwable ignored) { }
 			
 			// A fresh ContentValues each time keeps the previous column out of the next update.
 			values = new ContentValues();
 			
 			try {
				values.put(MediaStore.Audio.Media.ARTIST, task.song.artist);
	            resolver.update(uri, values, null, null);
 			} catch (Throwable ignored) { }
 			
 			values = new ContentValues();
 			
 			try {
 				values.put(MediaStore.Audio.Media.ALBUM, task.song.genre);
 	            resolver.update(uri, values, null, null);
 			} catch (Throwable ignored) { }
 			
 			values = new ContentValues();
 			
 			try {
 				// A zero value is stored as null rather than 0.
 				values.put(MediaStore.Audio.Media.YEAR, task.song.trackNumber == 0 ? null : task.song.trackNumber);
 	            resolver.update(uri, values, null, null);
 			} catch (Throwable ignored) { }
 			
 			values = new ContentValues();
 			
 			try {
 				// Zero bitrate stores null; otherwise bitrate plus durationSeconds times 1000,
 				// e.g. 128 and 2 give 2128.
 				values.put(MediaStore.Audio.Media.TRACK, task.song.bitrate == 0 ? null : (task.song.bitrate + (task.song.durationSeconds * 1000)));
 	            resolver.update(uri, values, null, null);
 			} catch (Throwable ignored) { }
			
			resolver.notifyChange(uri, null);
			
			AppUtils.refresh();
			
			if (MainPlayerService.playerListener != null) {
				
				MainPlayerService.playerListener.onPlaybackUpdate(
						
					false, true, false, false, false
				);		
			}
				
			AppManager.playerStore.saveState(
					
				false, true, false, false, false
			);
			
			PlaylistManager.replaceTrackInPlaylists(task.song);
			WidgetProvider.refreshWidgets();

			result = new Object[] { new Byte(task.getType()), AppContext.getString(R.string.toast_your_changes_saved) };
		} catch (Throwable e) {
			
			result = new Object[] { new Byte(task.getType()), AppContext.getString(R.string.toast_your_changes_not_saved) };
		}
		
		// Completes on this worker thread with whichever text was chosen.
		task.complete(result);
	}
}
