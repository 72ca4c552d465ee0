package com.zalberio.client.mobile.app.service;

import android.content.Intent;
import android.os.FileObserver;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;

import java.io.File;
import java.util.Timer;

/**
 * Watches one directory for create, delete and move events; the path must end with a slash since
 * event names are appended to it.
 */
public class PathObserver extends FileObserver {
	private Timer timer;
	String path;

	public PathObserver(String path) {
		super(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO);
		this.path = path;
	}

	private synchronized void scheduleRescan() {
		timer = new Timer();
		timer.schedule(new FolderRescanTask(this, timer), 7777);
	}

	private synchronized void cancelRescan() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onEvent(int event, String pathSuffix) {
		// Events without a name are ignored, as the full path is built from it.
		if ((pathSuffix != null) && (pathSuffix.trim().length() != 0)) {
			pathSuffix = path + pathSuffix;
			File file = new File(pathSuffix);

			// FileObserver does not watch subdirectories, so an existing directory gets its own
			// observer through CreateFileObserverService.
			if (file.isDirectory() && file.exists() && AppContext.context != null) {
				// A new subfolder gets its own observer
				pathSuffix += "/";

				Intent intent = new Intent(AppContext.context, CreateFileObserverService.class);
				intent.putExtra("absPath", pathSuffix);
				AppContext.context.startService(intent);
			} else {
				switch (event) {
				case FileObserver.CREATE:
				case FileObserver.DELETE:
				case FileObserver.MOVED_FROM:
				case FileObserver.MOVED_TO:
					if (AppContext.context != null) {
						// Cancelling first means a burst of changes asks for one rescan, 7777 ms
						// after the last event, and only while mountCount is 0.
						cancelRescan();

						if (AppManager.enabledFlag.enabled) if (AppContext.mountCount == 0) scheduleRescan();
					}

					// mountCount drops by one per create, delete or move and is clamped at 0.
					AppContext.mountCount--;

					if (AppContext.mountCount < 0) AppContext.mountCount = 0;
					break;
				}
			}
		}
	}
}
