package com.zalberio.client.mobile.app.activity;

import java.util.Timer;

/**
 * Calls the pager with index and the adapter, then after 77 ms steps the track on a new Timer
 * thread, which the step then ends.
 */
class PlayerSeekRunnable implements Runnable {
	final MainPlayerActivity activity;
	private final int index; 
	private final boolean forward;
	Timer timer;
	
	PlayerSeekRunnable(MainPlayerActivity activity, int index, boolean forward) {
		this.activity = activity;
		this.index = index;
		this.forward = forward;
	}
	
	@Override
	public void run() {
		activity.artViewPager.setCurrentItem(index, true);
		activity.artAdapter.notifyDataSetChanged();
		timer = new Timer();
		timer.schedule(new PlayerSeekDelayTask(this, forward), 77);
	}
}
