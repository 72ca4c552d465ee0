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
		// Ringing or off-hook stops playback and sets paused; idle resumes only if paused is set,
		// so calls never start stopped playback.
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
			if (MainPlayerService.playState == 202 && !MainPlayerService.paused) {
				MainPlayerService.paused = true;

				service.stopTrack(true, true);
			}
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (MainPlayerService.paused) {
				MainPlayerService.paused = false;

				service.resumeTrack(true);
			}
		}
	}
}
