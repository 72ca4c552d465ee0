/*
 * Runs on the UI thread while a MusicActivity is current: it tells that activity whether music
 * files exist, then shows an info dialog when none are found.
 */
package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.MusicActivity;

class MusicLoadCheckTask implements Runnable {

    public void run() {
        ((MusicActivity)ActivityStack.current).stopOpeningAndCheckRate(AppManager.hasMusicFiles());
        if(!AppManager.hasMusicFiles()) ActivityStack.showInfoDialog(R.string.dialog_msg_load_music_files_to_device, ActivityStack.current);
    }
}
