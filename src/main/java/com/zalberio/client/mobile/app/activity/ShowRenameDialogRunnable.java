/*
 * Runnable that shows the dialog passed in at construction, unlike ShowConfirmDialogRunnable,
 * which reads its dialog from the activity when it runs.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;

/**
 * Runnable that shows the dialog when run, for posting to the UI thread.
 */
class ShowRenameDialogRunnable implements Runnable {
    final MusicActivity activity;
    private final Dialog dialog;

    ShowRenameDialogRunnable(MusicActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
