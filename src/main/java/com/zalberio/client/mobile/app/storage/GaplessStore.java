package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.VisibleFlag;

/**
 * Sauvegarde et chargement de la lecture sans pauses.
 */
public class GaplessStore {

	/** Contexte */
	private Context context = null;

	/**
	 * Ctor.
	 * @param context
	 */
	public GaplessStore(Context context) {
		this.context = context;
	}

	/**
	 * Sauvegarde si la lecture sans pauses est utilisee ou non.
	 */
	public void save() {
		ObjectFiles.write("user_personal_use_gapless_playback_data_table_zalberio", context, AppManager.visibleFlag);
	}

	/**
	 * Charge si la lecture sans pauses est utilisee.
	 * @return
	 */
	public VisibleFlag load() {

		// Gapless playback defaults to on, so a missing or unreadable file reads as enabled until
		// the user turns it off and it is saved.
		VisibleFlag defaultValue = new VisibleFlag();
		defaultValue.enabled = true;

		VisibleFlag flag = (VisibleFlag)ObjectFiles.read("user_personal_use_gapless_playback_data_table_zalberio", context, defaultValue);
		return flag;
	}
}
