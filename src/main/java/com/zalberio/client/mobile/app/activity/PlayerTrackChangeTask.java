/*
 * Runs on the Timer thread: plays the queue entry at index, then sets pageChangeEnabled again so
 * the pager can change pages.
 */
package com.zalberio.client.mobile.app.activity;

import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

class PlayerTrackChangeTask extends TimerTask {
	final MainPlayerActivity activity;
	private final int index;
	
	PlayerTrackChangeTask(MainPlayerActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void run() {
		MainPlayerService.instance.playTrackAt(index, false, false);
		activity.pageChangeEnabled = true;
	}
}
