package com.zalberio.client.mobile.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.task.MediaScanTask;

public class MediaScannerBroadcastReceiver extends BroadcastReceiver implements MediaScannerConnection.OnScanCompletedListener {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
			// A pending rescan always starts Message(5) and wakes the waiting MediaScanTask;
			// otherwise Message(5) starts only with autoRescan on and scanCount at 0.
			if (AppContext.rescanPending) {
				AppContext.rescanPending = false;

				MediaScanTask.notifyScanFinished();

				CommandDispatcher.startTask(new Message(5));
			} else {
				if (AppManager.enabledFlag.enabled) {
					if (AppContext.scanCount == 0) CommandDispatcher.startTask(new Message(5));
				}
			}

			// Each finished scan lowers scanCount by one, clamped at 0, so extra finish broadcasts
			// never push it negative.
			AppContext.scanCount--;

			if (AppContext.scanCount < 0) AppContext.scanCount = 0;
		}
	}

	/**
	 * The end of a scan asked for with MediaScannerConnection.scanFile, which sends no finished
	 * broadcast, is handled as that broadcast is.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		onReceive(AppContext.context, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, uri));
	}
}
