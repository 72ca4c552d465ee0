/*
 * Thread whose run opens MusicActivity through the shared AppContext.context.
 */
package com.zalberio.client.mobile.app.command;

import android.content.Intent;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.activity.MusicActivity;

class StartupThread extends Thread {
    /**
     * Starts the launcher screen when a screen was opened before the app was started.
     */
    public void run() {
        Intent in = new Intent(AppContext.context, MusicActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK whenever startActivity is called on a context
        // that is not an Activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(in);
    }
}
