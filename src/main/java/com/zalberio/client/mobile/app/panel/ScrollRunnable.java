/*
 * Runs on the UI thread, posted there by ScrollTask, and scrolls the ScrollView vertically to a
 * fixed pixel offset before requesting a redraw.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.ScrollView;

class ScrollRunnable implements Runnable {
	final ScrollTask task;
	private final ScrollView scrollView;
	private final int position;

	ScrollRunnable(ScrollTask task, ScrollView scrollView, int position) {
		this.task = task;
		this.scrollView = scrollView;
		this.position = position;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, position);
		scrollView.postInvalidate();
	}
}
