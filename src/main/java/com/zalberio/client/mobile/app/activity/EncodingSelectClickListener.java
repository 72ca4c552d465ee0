/*
 * Click handler for one row of an encoding choice dialog. A click writes this row's index into the
 * shared AppManager.encoding settings, saves them through AppManager.encodingStore, closes the
 * dialog and restarts the app.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.command.ActivityStack;

/**
 * Stores and saves the chosen encoding index before restarting the app with code 77, so the choice
 * survives the restart.
 */
class EncodingSelectClickListener implements View.OnClickListener {
	final EncodingSettingsActivity activity;
	/**
	 * Index this row stands for, copied as is into AppManager.encoding.index with no range check
	 * here.
	 */
	private final int encodingIndex;
	private final Dialog dialog;
	
	EncodingSelectClickListener(EncodingSettingsActivity activity, int encodingIndex, Dialog dialog) {
		this.activity = activity;
		this.encodingIndex = encodingIndex;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		AppManager.encoding.index = encodingIndex;
		AppManager.encodingStore.save();
		dialog.cancel();
		ActivityStack.restartApp(77);
	}
}
