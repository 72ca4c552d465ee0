package com.zalberio.client.mobile.app.command;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;

class RefreshMusicTask implements Runnable {
    public void run() {
        BaseActivity view = ActivityStack.current;
        // Walks from the top down to the root. Only MusicActivity and MusicArtistActivity
        // instances are updated.
        while(view != null) {
            if(view instanceof MusicActivity) ((MusicActivity)view).refreshAlbumCovers();
            else if(view instanceof MusicArtistActivity) ((MusicArtistActivity)view).refreshAlbumRows();

            view = view.parentActivity;
        }
    }
}
