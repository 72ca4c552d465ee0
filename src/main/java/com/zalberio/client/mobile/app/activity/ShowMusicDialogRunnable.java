package com.zalberio.client.mobile.app.activity;

/**
 * Shows the activity's confirmDialog when run, so confirmDialog must already be set.
 */
class ShowMusicDialogRunnable implements Runnable {
	final BaseActivity activity;
	
	ShowMusicDialogRunnable(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.confirmDialog.show();
	}
}
