/*
 * Click listener that cancels its dialog when clicked, the same action as
 * CancelDialogClickListener.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final MusicActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(MusicActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
