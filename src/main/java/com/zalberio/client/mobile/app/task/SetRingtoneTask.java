/*
 * Sets a MediaItem as phone ringtone, notification or alarm sound for types 101, 102 and 103.
 * setAsRingtone copies the song's file into the matching folder and inserts a MediaStore row for
 * it, or, when the copy already exists, looks up its row; it then makes that row's URI the system
 * default and returns the success text, or null when no URI was found. SetRingtoneRunnable calls
 * it on a thread that startWork starts, getTimeout allows 30000 ms, and onTimeout reports a
 * not-set text.
 */
package com.zalberio.client.mobile.app.task;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SetRingtoneTask extends TimedTask {

	/**
	 * Both fields are read by SetRingtoneRunnable, which hands them back into setAsRingtone.
	 */
	MediaItem song;
	int ringtoneType;
	
	public SetRingtoneTask(MediaItem song, int ringtoneType) {
		super((byte) 3);
		
		this.song = song;
		this.ringtoneType = ringtoneType;
	}
	
	String setAsRingtone(MediaItem song, int ringtoneType) {

		Uri newUri = null;
		String dirPath = "";
		String message = "";
		
		int ringtoneMode = 0;
		
		// A type outside 101–103 leaves dirPath empty, ringtoneMode 0 and message empty.
		switch (ringtoneType) {
			
			case 101:
				// The configured folder wins when set, else the root fallback; the other two cases
				// follow the same pattern.
				dirPath = (AppContext.ringtonesDir != null) ? AppContext.ringtonesDir : AppContext.ringtonesRoot;
				ringtoneMode = RingtoneManager.TYPE_RINGTONE;
				message = AppContext.getString(R.string.toast_set_as_phone_ringtone);
				break;
				
			case 102:
				dirPath = (AppContext.notificationsDir != null) ? AppContext.notificationsDir : AppContext.notificationsRoot;
				ringtoneMode = RingtoneManager.TYPE_NOTIFICATION;				
				message = AppContext.getString(R.string.toast_set_as_notification_ringtone);			
				break;
				
			case 103:
				dirPath = (AppContext.alarmsDir != null) ? AppContext.alarmsDir : AppContext.alarmsRoot;
				ringtoneMode = RingtoneManager.TYPE_ALARM;
				message = AppContext.getString(R.string.toast_set_as_alarm_ringtone);
				break;
		}
		
		File dirFile = new File(dirPath);
    	// The mkdir result is ignored; if the folder is still missing, createNewFile below throws
    	// and the method returns null.
    	if (!dirFile.exists()) {
    		dirFile.mkdir();
    	}
    	
		// No separator is added, so the copy lands inside the folder only if dirPath ends with
		// one, e.g. "/r/" + "a.mp3" gives "/r/a.mp3".
		String filePath = dirPath + song.uri;
		
		File soundFile = new File(filePath);
		
		// An existing copy is not rewritten; its MediaStore row is searched for instead of
		// inserting a new one.
		if (!soundFile.exists()) {
			
			File sourceFile = new File(song.path);
			
			// Any failure while reading the source or writing the copy ends the method with null,
			// which callers treat as not set.
			try {
				
				FileInputStream fis = new FileInputStream(sourceFile);
				
				final int size = fis.available();
				final byte[] bytes = new byte[size];
				
				fis.read(bytes);
				fis.close();
				
				// If the file appeared in between, createNewFile returns false and the bytes are
				// dropped, but a row is still inserted for that file.
				if (soundFile.createNewFile()) {
					
					FileOutputStream fos = new FileOutputStream(
							
						soundFile
					);
					
					fos.write(bytes);
					fos.flush();
					fos.close();
				}
			} catch (Throwable ignored) { return null; }
			
			// The flags mirror ringtoneType, so for types 101–103 exactly one of ringtone,
			// notification or alarm is true, and none for other values.
			ContentValues values = new ContentValues();
			
			values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, song.title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.ARTIST, song.artist);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneType == 101);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == 102);
			values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneType == 103);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			
			// A null result here falls through to the null message at the end.
			newUri = AppContext.contentResolver.insert(
					
				MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath()), values
			);
		} else {
			
			try {

				final String absolutePath = soundFile.getAbsolutePath();
				final Uri uri = MediaStore.Audio.Media.getContentUriForPath(absolutePath);
				
				final String[] projection = new String[] {
						
					MediaStore.MediaColumns.DATA,
					MediaStore.MediaColumns._ID
				};
				
				String where = null;
				
				// Limits the search to rows flagged for this mode; mode 0 leaves where null and
				// every row is scanned.
				switch (ringtoneMode) {
				
					case RingtoneManager.TYPE_RINGTONE:
						where = MediaStore.Audio.Media.IS_RINGTONE + "='1'";
						break;
					
					case RingtoneManager.TYPE_NOTIFICATION:
						where = MediaStore.Audio.Media.IS_NOTIFICATION + "='1'";
						break;
					
					case RingtoneManager.TYPE_ALARM:
						where = MediaStore.Audio.Media.IS_ALARM + "='1'";
						break;
					
					default:
						where = null;
						break;
				}
				
				Cursor cursor = AppContext.contentResolver.query(uri, projection,
						where,
						null,
						null
				);
				
				if (cursor != null) {					
					while (cursor.moveToNext()) {
						
						// DATA is read as a blob and decoded with the platform charset, then
						// trimmed before comparing against the full path.
						String file = new String(
								
							cursor.getBlob(
								
								cursor.getColumnIndex(
									
									MediaStore.MediaColumns.DATA)
							)
						);
					
						// The first row whose path matches supplies the _ID for the content URI;
						// later rows are not checked.
						if (file.trim().equals(absolutePath)) {
							
							newUri = ContentUris.withAppendedId(

								uri, 
								cursor.getLong(
									
									cursor.getColumnIndex(MediaStore.MediaColumns._ID)
								)
							);
							
							break;
						}					
					}
					
					cursor.close();
				}
				
			} catch (Throwable ignored) {
				
				// A failed query or cursor read counts as not found.
				newUri = null;
			}				
		}
		
		// A null message tells SetRingtoneRunnable to substitute a not-set text.
		if (newUri != null) {
			
			applyRingtone(newUri, ringtoneMode);
		} else {
			
			message = null;
		}
		
		return message;
	}

	private void applyRingtone(Uri uri, int ringtoneMode) {
		
        // Makes the URI the system default sound for ringtoneMode.
        RingtoneManager.setActualDefaultRingtoneUri(
        		
			AppContext.context, ringtoneMode, uri
        );
	}

	@Override
	protected void startWork() {
		
		ActivityStack.threadFactory.newThread(
			
			new SetRingtoneRunnable(this)
		).start();
	}
	
	@Override
	protected int getTimeout() { return 1000 * 30; }
	
	@Override
	protected void onTimeout() {
		
		String message = "";
		
		// Alarms (103) have no not-set text, so they report an empty string.
		if (ringtoneType == 101) {
			
			message = AppContext.getString(R.string.toast_not_set_as_phone_ringtone);
		} else 
		
			if (ringtoneType == 102) {
				
				message = AppContext.getString(R.string.toast_not_set_as_notification_ringtone);
			}
		
		complete(new Object[] {

			new Byte(getType()), message
		});		
	}

}
