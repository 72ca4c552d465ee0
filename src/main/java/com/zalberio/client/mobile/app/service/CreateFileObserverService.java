package com.zalberio.client.mobile.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CreateFileObserverService extends Service {
	private PathObserver observer;
	public volatile static CreateFileObserverService instance = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		instance = this;

		String path = intent.getStringExtra("absPath");
		observer = new PathObserver(path);

		// The observer watches only once handed to UpdateFileObserversService, whose onDestroy
		// stops it; nothing in this class ever stops it.
		if (UpdateFileObserversService.instance != null) {
			observer.startWatching();
			UpdateFileObserversService.instance.addObserver(observer);
		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
