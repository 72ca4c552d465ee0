package com.zalberio.client.mobile.app.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateWatcher extends PhoneStateListener {

	final MainPlayerService service;

	PhoneStateWatcher(final MainPlayerService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Ringing or off-hook stops playback and sets pausedByCall; idle resumes only if it is set,
		// so calls never start stopped playback.
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
			if (MainPlayerService.playState == 202 && !MainPlayerService.pausedByCall) {
				MainPlayerService.pausedByCall = true;

				service.stopTrack(true, true);
			}
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (MainPlayerService.pausedByCall) {
				MainPlayerService.pausedByCall = false;

				service.resumeTrack(true);
			}
		}
	}
}
