/*
 * Turns media button presses into player commands while the headset setting is on and
 * MainPlayerService is running. Next and previous act at once. Other keys are tallied in the
 * static pressCount and resolved by a single KeyPressTask 577 ms after the first press, which then
 * clears both statics.
 */
package com.zalberio.client.mobile.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.command.ActivityStack;

import java.util.Timer;

public class RemoteControlReceiver extends BroadcastReceiver {
	static int pressCount = 0;
	static KeyPressTask pendingTask;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AppManager.personalSettings.headset || MainPlayerService.instance == null) return;

		if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
			KeyEvent key = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
			int keycode = key.getKeyCode();

			// Only the down action counts, so one press is never tallied twice.
			if (key.getAction() == KeyEvent.ACTION_DOWN) {
				if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
					MainPlayerService.instance.advanceQueue(true, !ActivityStack.inForeground);
				} else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
					MainPlayerService.instance.advanceQueue(false, !ActivityStack.inForeground);
				} else {
					// Other keys are counted and resolved together after a short delay
					pressCount++;

					// Later presses within the window only raise the count, so two quick presses
					// make one task that sees 2.
					if (pendingTask == null) {
						pendingTask = new KeyPressTask(this);

						Timer timer = new Timer();
						timer.schedule(pendingTask, 577);
					}
				}
			}
		}
	}
}
