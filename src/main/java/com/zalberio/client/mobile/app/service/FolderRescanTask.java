/*
 * Timer task that has the media scanner rescan observer.path, with a new
 * MediaScannerBroadcastReceiver as the completion callback, and then cancels its timer. It must
 * run on that same Timer, because the cancel also drops any other task scheduled there.
 */
package com.zalberio.client.mobile.app.service;

import android.media.MediaScannerConnection;

import com.zalberio.client.mobile.app.AppContext;

import java.util.Timer;
import java.util.TimerTask;

class FolderRescanTask extends TimerTask {
	final PathObserver observer;
	final Timer timer;

	FolderRescanTask(final PathObserver observer, final Timer timer) {
		this.observer = observer;
		this.timer = timer;
	}

	@Override
	public void run() {
		// Asks the media scanner to rescan the observed folder; its end is handled as the scanner's
		// finished broadcast is.
		MediaScannerConnection.scanFile(AppContext.context, new String[] { observer.path }, null, new MediaScannerBroadcastReceiver());
		// The timer fires once, so its thread ends here.
		timer.cancel();
	}
}
