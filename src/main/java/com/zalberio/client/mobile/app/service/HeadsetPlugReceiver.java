/*
 * Stops MainPlayerService playback when a broadcast carries a state extra of 0 while playState is
 * 202. A later state of 1 resumes playback only if this receiver was the one that stopped it, as
 * recorded in pausedByHeadset.
 */
package com.zalberio.client.mobile.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalberio.client.mobile.app.command.ActivityStack;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	private volatile boolean pausedByHeadset = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.hasExtra("state")) return;

		// The cast and unboxing throw if the extra is null or is not an Integer.
		int plugState = (Integer) intent.getExtras().get("state");

		if (plugState == 0 && MainPlayerService.instance != null && MainPlayerService.playState == 202) {
			MainPlayerService.instance.stopTrack(true, true);

			pausedByHeadset = true;
		} else if (plugState == 1 && MainPlayerService.instance != null && MainPlayerService.playState != 202) {
			// resumeTrack is passed true when ActivityStack.inForeground is false.
			if (pausedByHeadset) MainPlayerService.instance.resumeTrack(!ActivityStack.inForeground);

			pausedByHeadset = false;
		}
	}
}
