/*
 * Runnable that shows its dialog when run, the same behaviour as ShowDialogRunnable, so showing
 * can be passed on as a task.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;

class ShowRatePromptRunnable implements Runnable {
    final MusicActivity activity;
    private final Dialog dialog;

    ShowRatePromptRunnable(MusicActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
