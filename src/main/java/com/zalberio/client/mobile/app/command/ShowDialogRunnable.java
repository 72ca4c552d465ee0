/*
 * Defers Dialog.show into a Runnable, so whichever thread runs it shows the dialog.
 */
package com.zalberio.client.mobile.app.command;

import android.app.Dialog;

class ShowDialogRunnable implements Runnable {

	private final Dialog dialog;
	
	ShowDialogRunnable(Dialog dialog) {
		
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		
		dialog.show();
	}
}
