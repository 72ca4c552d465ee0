package com.zalberio.client.mobile.app.service;

import android.content.Intent;
import android.net.Uri;

import com.zalberio.client.mobile.app.AppContext;

import java.util.TimerTask;

class MediaMountTask extends TimerTask {
	final PathObserver observer;

	MediaMountTask(final PathObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		// Broadcasts MEDIA_MOUNTED with a file URI for the observed folder so the media scanner
		// rescans it.
		AppContext.context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + observer.path)));
	}
}
