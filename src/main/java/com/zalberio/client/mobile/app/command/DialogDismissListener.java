package com.zalberio.client.mobile.app.command;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels the dialog on click. With exitOnClick set, it also calls ActivityStack.shutdown
 * afterwards.
 */
class DialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;
	private final boolean exitOnClick;
	
	DialogDismissListener(Dialog dialog, boolean exitOnClick) {
		
		this.dialog = dialog;
		this.exitOnClick = exitOnClick;
	}
	
	@Override
	public void onClick(View view) {
		
		dialog.cancel();
		
		if (exitOnClick)
			ActivityStack.shutdown();
	}
}
