package com.zalberio.client.mobile.app.activity;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

/**
 * Page changes are re-enabled only after the service has stepped the track.
 */
class PlayerSeekDelayTask extends TimerTask {
	final PlayerSeekRunnable parent;
	private final boolean resume;
	
	PlayerSeekDelayTask(PlayerSeekRunnable parent, boolean resume) {
		this.parent = parent;
		this.resume = resume;
	}
	
	@Override
	public void run() {
		MainPlayerService.instance.stepTrack(resume, false, false);
		parent.activity.pageChangeEnabled = true;
		parent.timer.cancel();
	}
}
