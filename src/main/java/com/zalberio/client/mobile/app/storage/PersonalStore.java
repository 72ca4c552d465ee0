/*
 * Stores and loads the shared AppManager.personalSettings object under one file key. load builds
 * defaults with the disclaimer not accepted and with artist, album and song search, lockscreen and
 * headset turned on.
 */
package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.PersonalSettings;

/**
 * Chargements et sauvegarde des preferences personnelles de l'utilisateur.
 */
public class PersonalStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public PersonalStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Sauvegarde.
	 */
	public void save() {
		// Writes whatever AppManager.personalSettings holds, so callers must update that field
		// before calling save.
		ObjectFiles.write("user_personal_data_table_zalberio", context, AppManager.personalSettings);
	}
	
	/**
	 * Charge.
	 * @return
	 */
	public PersonalSettings load() {
		
		PersonalSettings defaultValue = new PersonalSettings();
		defaultValue.disclaimerAccepted = false;
		defaultValue.searchArtists = true;
		defaultValue.searchAlbums = true;
		defaultValue.searchSongs = true;
		defaultValue.lockscreen = true;
		defaultValue.headset = true;
		
		// The defaults apply only when the file is missing, empty or unreadable; a stored object
		// is returned as it was saved.
		PersonalSettings result = (PersonalSettings)ObjectFiles.read("user_personal_data_table_zalberio", context, defaultValue);
		return result;
	}
}
