/*
 * On click, cancels the held dialog and then finishes the EncodingSettingsActivity, so the screen
 * closes along with the dialog.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;

class CancelExitClickListener implements View.OnClickListener {
	final EncodingSettingsActivity activity;
	private final Dialog dialog;
	
	CancelExitClickListener(EncodingSettingsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.cancel();
		activity.finish();
	}
}
