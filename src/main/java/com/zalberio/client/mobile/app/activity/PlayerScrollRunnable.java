/*
 * Animates the art pager by one page, posting ten fake-drag slices to the activity's handler 33 ms
 * apart. When stepTrack is set, it then changes the track. run sleeps between posts, so on the
 * handler's own thread all ten slices would run only after the loop returns.
 */
package com.zalberio.client.mobile.app.activity;

import java.util.Timer;

class PlayerScrollRunnable implements Runnable {
	final MainPlayerActivity activity;
	private final boolean stepTrack;
	private final boolean forward;
	private final int targetPage;
	
	PlayerScrollRunnable(MainPlayerActivity activity, boolean stepTrack, boolean forward, int targetPage) {
		this.activity = activity;
		this.stepTrack = stepTrack;
		this.forward = forward;
		this.targetPage = targetPage;
	}
	
	@Override
	public void run() {
		// Ends any drag still in progress so that slice 0 begins a fresh one.
		if (activity.artViewPager.isFakeDragging())
			activity.artViewPager.endFakeDrag();
		
		for (int i = 0; i < 10; i++) {
			activity.handler.post(new PlayerScrollStepRunnable(this, i, forward, targetPage));
			
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
			}
		}
		
		// The track is stepped only when stepTrack is set, 77 ms after the last step is
		// posted.
		if (stepTrack) {
			Timer timer = new Timer();
			timer.schedule(new PlayerScrollDelayTask(this, forward), 77);
		}
	}
}
