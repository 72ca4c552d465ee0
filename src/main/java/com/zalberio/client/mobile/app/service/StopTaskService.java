/*
 * Base of services that run one task from createTask on a new thread at every start, so
 * onStartCommand returns at once. START_NOT_STICKY keeps the system from restarting the service
 * after it is killed.
 */
package com.zalberio.client.mobile.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.TimerTask;

/**
 * Runs its task once per start; the task waits for the player, acts and stops the service.
 */
public abstract class StopTaskService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		new Thread(createTask()).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected abstract TimerTask createTask();
}
