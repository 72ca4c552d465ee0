package com.zalberio.client.mobile.app.activity;

import android.content.DialogInterface;

/**
 * However the dialog is dismissed, syncVolumeBar runs on the activity.
 */
class EqualizerDismissListener implements DialogInterface.OnDismissListener {
	final MainPlayerEqualizerActivity activity;
	
	EqualizerDismissListener(MainPlayerEqualizerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.syncVolumeBar();
	}
}
