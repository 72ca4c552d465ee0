/*
 * Worker for ObserverRestartTask: refreshes app data, stops and forgets any running
 * UpdateFileObserversService instance, starts the service again, then completes the task with its
 * type byte and whether every step got through.
 */
package com.zalberio.client.mobile.app.task;

import android.content.Intent;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppUtils;
import com.zalberio.client.mobile.app.service.UpdateFileObserversService;

class ObserverRestartRunnable implements Runnable {

	final ObserverRestartTask task;
	
	ObserverRestartRunnable(ObserverRestartTask task) {
		
		this.task = task;
	}

	@Override
	public void run() {
		
		// Starts as the failure result, so a throw at any step below leaves false in place.
		Object[] result = new Object[] { new Byte(task.getType()), Boolean.FALSE };
		
		try {
			
			AppUtils.refresh();
			
			if (UpdateFileObserversService.instance != null) {
				
				UpdateFileObserversService.instance.stopSelf();
				UpdateFileObserversService.instance = null;
			}
			
			Intent serviceIntent = new Intent(AppContext.context, UpdateFileObserversService.class);
			AppContext.context.startService(serviceIntent);
			
			result = new Object[] { new Byte(task.getType()), Boolean.TRUE };
		} catch (Throwable ignored) { }
		
		task.complete(result);
	}
}
