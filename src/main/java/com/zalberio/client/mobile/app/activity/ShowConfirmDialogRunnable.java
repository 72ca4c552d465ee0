/*
 * Runnable that shows BaseActivity.confirmDialog; the field is read when run, not when built, so
 * whichever dialog is set then is shown.
 */
package com.zalberio.client.mobile.app.activity;

/**
 * Shows the activity's confirmDialog when run, so confirmDialog must already be set.
 */
class ShowConfirmDialogRunnable implements Runnable {
	final BaseActivity activity;
	
	ShowConfirmDialogRunnable(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.confirmDialog.show();
	}
}
