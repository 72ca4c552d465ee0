/*
 * Timed task of type 5 that restarts the file-observer service on a new thread; its timeout is
 * 600000 ms (ten minutes), after which onTimeout reports false.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;

public class ObserverRestartTask extends TimedTask {

	public ObserverRestartTask() {
		
		super((byte) 5);
	}

	@Override
	protected void startWork() {

		ActivityStack.threadFactory.newThread(new ObserverRestartRunnable(this)).start();
	}

	@Override
	protected int getTimeout() {
		
		return 1000 * 60 * 10;
	}

	@Override
	protected void onTimeout() {
		
		complete(new Object[] { new Byte(getType()), Boolean.FALSE });
	}
}
