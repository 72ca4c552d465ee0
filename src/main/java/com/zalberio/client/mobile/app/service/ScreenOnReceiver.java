/*
 * On each broadcast it receives, shows the lock screen only when the lockscreen setting is on,
 * ActivityStack reports the app in the foreground and MainPlayerService.playState is 202. In every
 * other case it does nothing.
 */
package com.zalberio.client.mobile.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.command.ActivityStack;

public class ScreenOnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// All three conditions must hold for the lock screen to show; otherwise the broadcast is
		// ignored.
		if (AppManager.personalSettings.lockscreen && ActivityStack.inForeground && MainPlayerService.playState == 202) ActivityStack.showLockScreen();
	}
}
