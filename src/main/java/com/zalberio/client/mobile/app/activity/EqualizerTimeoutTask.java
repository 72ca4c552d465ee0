package com.zalberio.client.mobile.app.activity;

import java.util.TimerTask;

/**
 * Calls showDeleteAnimation from the Timer thread, not the UI thread.
 */
class EqualizerTimeoutTask extends TimerTask {
	final MainPlayerEqualizerActivity activity;
	
	EqualizerTimeoutTask(MainPlayerEqualizerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showDeleteAnimation();
	}
}
