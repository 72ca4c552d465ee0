/*
 * Walks the stack from the current activity down to the root on the UI thread, refreshing album
 * covers on each MusicActivity and album rows on each MusicArtistActivity; other activity types
 * are passed over.
 */
package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;

class RefreshMusicTask implements Runnable {
    public void run() {
        BaseActivity activity = ActivityStack.current;
        while(activity != null) {
            if(activity instanceof MusicActivity) ((MusicActivity)activity).refreshAlbumCovers();
            else if(activity instanceof MusicArtistActivity) ((MusicArtistActivity)activity).refreshAlbumRows();

            activity = activity.parentActivity;
        }
    }
}
