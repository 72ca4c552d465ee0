/*
 * When run, shows a toast with the stored text and duration on ActivityStack.current as read at
 * that moment.
 */
package com.zalberio.client.mobile.app.command;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

	private final String message;
	private final int duration;
	
	ShowToastRunnable(String message, int duration) {
		
		this.message = message;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		
		Toast.makeText(ActivityStack.current, message, duration).show();
	}
}
