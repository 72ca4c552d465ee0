/*
 * Runnable that shows its dialog; PlaylistManager hands it to runOnUiThread when the name dialog
 * is requested off the UI thread.
 */
package com.zalberio.client.mobile.app.model;

import android.app.Dialog;

class ShowDialogTask implements Runnable {
    private final Dialog dialog;

    ShowDialogTask(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
