/*
 * Handles the later choice of the rating prompt. While retryCount is below 2, it clears active,
 * counts one more retry and records the current time. From the third press on (counts 0, 1, then
 * 2), it sets active instead, as the dismiss choice does.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;

import com.zalberio.client.mobile.app.AppManager;

class RatePromptLaterListener implements View.OnClickListener {
    final MusicActivity activity;
    private final Dialog dialog;

    RatePromptLaterListener(MusicActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AppManager.syncState.retryCount < 2) {
            AppManager.syncState.active = false;
            AppManager.syncState.retryCount++;
            AppManager.syncState.lastSyncTime = System.currentTimeMillis();
        } else {
            AppManager.syncState.active = true;
        }
        // The store is optional and saves the answer on either path.
        if (AppManager.rateAppStore != null) {
            AppManager.rateAppStore.save();
        }
        dialog.cancel();
    }
}
