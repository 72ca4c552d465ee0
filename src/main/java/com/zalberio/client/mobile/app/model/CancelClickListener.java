/*
 * Click listener that cancels its dialog; PlaylistManager attaches it to the cancel button of the
 * playlist name dialog.
 */
package com.zalberio.client.mobile.app.model;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelClickListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
