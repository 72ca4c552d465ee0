/*
 * Fires on the Timer's background thread. Views may only be changed on the UI thread, so the task
 * posts a ScrollRunnable through the frame's activity to do the scrolling.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.ScrollView;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
	final ScrollFrame frame;
	private final ScrollView scrollView;
	private final int position;

	ScrollTask(ScrollFrame frame, ScrollView scrollView, int position) {
		this.frame = frame;
		this.scrollView = scrollView;
		this.position = position;
	}

	@Override
	public void run() {
		frame.activity.runOnUiThread(new ScrollRunnable(ScrollTask.this,
				scrollView, position));
	}
}
