package com.zalberio.client.mobile.app.command;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels the dialog on click. With reloadOnClick set, it also calls ActivityStack.shutdown
 * afterwards.
 */
class DialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;
	private final boolean reloadOnClick;
	
	DialogDismissListener(Dialog dialog, boolean reloadOnClick) {
		
		this.dialog = dialog;
		this.reloadOnClick = reloadOnClick;
	}
	
	@Override
	public void onClick(View view) {
		
		dialog.cancel();
		
		if (reloadOnClick)
			ActivityStack.shutdown();
	}
}
