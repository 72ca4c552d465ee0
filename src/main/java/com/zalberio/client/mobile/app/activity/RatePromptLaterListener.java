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
        // The first two "later" presses reschedule: a count of 0 or 1 is bumped and the time
        // stored. The third press, at count 2, stops further prompts.
        if (AppManager.ratePrompt.promptCount < 2) {
            AppManager.ratePrompt.dontAskAgain = false;
            AppManager.ratePrompt.promptCount++;
            AppManager.ratePrompt.lastPromptTime = System.currentTimeMillis();
        } else {
            AppManager.ratePrompt.dontAskAgain = true;
        }
        // The listener is optional and is told the prompt closed on either path.
        if (AppManager.rateListener != null) {
            AppManager.rateListener.onRatePromptClosed();
        }
        dialog.cancel();
    }
}
