/*
 * Shows the held dialog when run, so the show can be posted for later instead of being called
 * inline.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;

class ShowEncodingDialogRunnable implements Runnable {
	final EncodingSettingsActivity activity;
	private final Dialog dialog;
	
	ShowEncodingDialogRunnable(EncodingSettingsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.show();
	}
}
