/*
 * Handles the dismiss choice of the rating prompt. It sets the shared sync state's active flag,
 * writes it through the rate store when a store exists, then closes the dialog.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;

import com.zalberio.client.mobile.app.AppManager;

class RatePromptDismissListener implements View.OnClickListener {
    final MusicActivity activity;
    private final Dialog dialog;

    RatePromptDismissListener(MusicActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppManager.syncState.active = true;
        // The store is optional.
        if (AppManager.rateAppStore != null) {
            AppManager.rateAppStore.save();
        }
        dialog.cancel();
    }
}
