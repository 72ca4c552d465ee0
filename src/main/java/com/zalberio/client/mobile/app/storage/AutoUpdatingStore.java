package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.EnabledFlag;

/**
 * Sauvegarde et chargement du choix de mise a jour automatique.
 */
public class AutoUpdatingStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public AutoUpdatingStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Sauvegarde le choix de mise a jour automatique.
	 */
	public void save() {
		ObjectFiles.write("user_personal_auto_updating_data_table_zalberio", context, AppManager.enabledFlag);
	}
	
	/**
	 * Charge le choix de mise a jour automatique.
	 * @return
	 */
	public EnabledFlag load() {
		
		// Automatic updating stays off until a choice has been saved, and an unreadable file also
		// reads as off.
		EnabledFlag defaultValue = new EnabledFlag();
		defaultValue.enabled = false;
		
		EnabledFlag flag = (EnabledFlag)ObjectFiles.read("user_personal_auto_updating_data_table_zalberio", context, defaultValue);
		return flag;
	}
}
