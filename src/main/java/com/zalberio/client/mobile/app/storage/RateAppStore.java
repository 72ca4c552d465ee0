package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.SyncState;

/**
 * Sauvegarde et chargement des informations sur la notation de l'application.
 */
public class RateAppStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public RateAppStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Sauvegarde les informations sur la notation de l'application.
	 */
	public void save() {
		ObjectFiles.write("rate_app_data_table_zalberio", context, AppManager.syncState);
	}
	
	/**
	 * Charge les informations.
	 * @return
	 */
	public SyncState load() {
		
		SyncState defaultValue = new SyncState();
		defaultValue.active = false;
		defaultValue.retryCount = 0;
		// With no saved state, the timestamp is the moment of loading, so it keeps moving forward
		// on each load until a save stores it.
		defaultValue.lastSyncTime = System.currentTimeMillis();
		
		SyncState state = (SyncState)ObjectFiles.read("rate_app_data_table_zalberio", context, defaultValue);
		return state;
	}
}
