package com.zalberio.client.mobile.app.service;

import com.zalberio.client.mobile.app.command.ActivityStack;

import java.util.TimerTask;

class KeyPressTask extends TimerTask {

	final RemoteControlReceiver receiver;

	KeyPressTask(final RemoteControlReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// One press calls stopTrack or resumeTrack depending on playState, two advance the queue,
		// and three or more only reset the count.
		if (RemoteControlReceiver.pressCount == 1) {
			if (MainPlayerService.playState == 202) {
				MainPlayerService.instance.stopTrack(true, true);
			} else {
				MainPlayerService.instance.resumeTrack(!ActivityStack.inForeground);
			}
		} else if (RemoteControlReceiver.pressCount == 2) {
			MainPlayerService.instance.advanceQueue(true, !ActivityStack.inForeground);
		}

		ActivityStack.refreshIfReady();

		// Clearing both lets the next press start a new burst with a fresh timer.
		RemoteControlReceiver.pressCount = 0;
		RemoteControlReceiver.pendingTask = null;
	}
}
