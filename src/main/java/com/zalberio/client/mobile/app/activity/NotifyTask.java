/*
 * Timer task that wakes one thread waiting on ScanMediaTask.sleepLock each time it runs, and does
 * nothing while the lock is null.
 */
package com.zalberio.client.mobile.app.activity;

import com.zalberio.client.mobile.app.task.ScanMediaTask;

import java.util.TimerTask;

class NotifyTask extends TimerTask {

	final MusicActivity activity;
	
	NotifyTask(MusicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if(ScanMediaTask.sleepLock != null) {
			synchronized(ScanMediaTask.sleepLock) {
				ScanMediaTask.sleepLock.notify();
			}
		}
	}
	
}
