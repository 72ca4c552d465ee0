package com.zalberio.client.mobile.app.activity;

import android.content.DialogInterface;

/**
 * Cancel leads to the same syncVolumeBar call as dismissal and timeout.
 */
class EqualizerCancelListener implements DialogInterface.OnCancelListener {
	final MainPlayerEqualizerActivity activity;
	
	EqualizerCancelListener(MainPlayerEqualizerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.syncVolumeBar();
	}
}
