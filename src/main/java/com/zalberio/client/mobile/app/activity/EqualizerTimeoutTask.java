package com.zalberio.client.mobile.app.activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls syncVolumeBar from the Timer thread, not the UI thread, then ends that thread.
 */
class EqualizerTimeoutTask extends TimerTask {
	final MainPlayerEqualizerActivity activity;
	private final Timer timer;
	
	EqualizerTimeoutTask(MainPlayerEqualizerActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		activity.syncVolumeBar();
		timer.cancel();
	}
}
