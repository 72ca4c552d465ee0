/*
 * Runs on the Timer thread after the scroll animation. It steps the track in the scroll's
 * direction, then sets pageChangeEnabled again.
 */
package com.zalberio.client.mobile.app.activity;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

class PlayerScrollDelayTask extends TimerTask {
	final PlayerScrollRunnable parent;
	private final boolean forward;
	
	PlayerScrollDelayTask(PlayerScrollRunnable parent, boolean forward) {
		this.parent = parent;
		this.forward = forward;
	}
	
	@Override
	public void run() {
		MainPlayerService.instance.stepTrack(forward, false, false);
		parent.activity.pageChangeEnabled = true;
	}
}
