/*
 * Keeps one PathObserver for each playlist folder, plus any observers added through addObserver.
 * It starts them all on each start call and stops them all in onDestroy. The static instance lets
 * CreateFileObserverService hand over observers for new subfolders. START_STICKY asks the system
 * to restart the service after it is killed.
 */
package com.zalberio.client.mobile.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.logging.LogLevel;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.util.Vector;

public class UpdateFileObserversService extends Service {
	private Vector observers;
	public volatile static UpdateFileObserversService instance = null;

	public UpdateFileObserversService() {
		observers = new Vector();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		instance = this;

		Vector folders = PlaylistManager.getFolders();

		// Checking isEmpty keeps repeated start calls from adding duplicate folder observers.
		if (folders != null && observers.isEmpty()) {
			int size = folders.size();

			for (int i = 0; i < size; i++) {
				Folder item = (Folder) folders.elementAt(i);

				// The trailing slash is needed because PathObserver joins event names directly
				// onto its path.
				String path = item.path + item.name + "/";
				PathObserver observer = new PathObserver(path);
				observers.add(observer);
				
				AppLogger.log(LogLevel.Debug, getClass().getName(), "Folder path: " + path);
			}
		}

		// Only the first start call adds observers for the folders; each call then starts every
		// observer in the list, and starting one that already watches does nothing.
		if (observers != null) {
			int size = observers.size();

			for (int i = 0; i < size; i++) {
				PathObserver observer = (PathObserver) observers.elementAt(i);
				observer.startWatching();
			}
		}

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (observers != null) {
			int size = observers.size();

			for (int i = 0; i < size; i++) {
				PathObserver observer = (PathObserver) observers.elementAt(i);
				observer.stopWatching();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Only stores the observer; the caller must start it, and onDestroy stops it along with the
	 * rest.
	 */
	public void addObserver(PathObserver observer) {
		if (observers != null) observers.add(observer);
	}
}
