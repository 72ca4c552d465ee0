/*
 * Loads and saves the encoding selection through ObjectFiles under one fixed file key, and save
 * writes the shared AppManager.encoding value. When no index is stored, load picks one from
 * AppManager.languageCode, publishes it to AppManager.encoding and saves it at once, so later
 * loads read the stored value.
 */
package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.Selection;

/**
 * Sauvegarde et chargement d'encodage.
 */
public class EncodingStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public EncodingStore(Context context) {
		this.context = context;
	}

	/**
	 * Sauvegarde l'encodage.
	 */
	public void save() {
		ObjectFiles.write("encoding_data_table_zalberio", context, AppManager.encoding);
	}
	
	/**
	 * Charge l'encodage.
	 * @return
	 */
	public Selection load() {
		
		Selection defaultValue = new Selection();
		// An index of -1 marks "nothing stored", because ObjectFiles.read returns this default
		// when the file is missing, empty or unreadable.
		defaultValue.index = -1;
		
		Selection encoding = (Selection)ObjectFiles.read("encoding_data_table_zalberio", context, defaultValue);
		
		if(encoding.index == -1){
			if(AppManager.languageCode.startsWith("ru") ||
					AppManager.languageCode.startsWith("be") ||
					AppManager.languageCode.startsWith("bg") ||
					AppManager.languageCode.startsWith("uk")){
				
				encoding.index = 103;
			}else if(AppManager.languageCode.startsWith("el") ){
				encoding.index = 104;
			}else if(AppManager.languageCode.startsWith("he")){
				encoding.index = 105;
			}else{
				
				encoding.index = 100;
			}
			
			// save writes AppManager.encoding, so that field must be assigned before save is
			// called.
			AppManager.encoding = encoding;
			save();
		}
		
		return encoding;
	}
}
