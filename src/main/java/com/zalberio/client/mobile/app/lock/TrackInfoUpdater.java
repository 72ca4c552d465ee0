/*
 * A UI-thread job that copies the current track's artist and title into the lock screen's text
 * views.
 */
package com.zalberio.client.mobile.app.lock;

import com.zalberio.client.mobile.app.service.MainPlayerService;

class TrackInfoUpdater implements Runnable
{
    final OverLockActivity activity;

    TrackInfoUpdater(OverLockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Unlike onCreate, a null track or a null field leaves the old text in place rather than
        // showing the unknown label.
        if(MainPlayerService.currentTrack != null)
        {
            if(MainPlayerService.currentTrack.artist != null)
            {
                activity.artistTextView.setText(MainPlayerService.currentTrack.artist);
            }
            if(MainPlayerService.currentTrack.title != null)
            {
                activity.titleTextView.setText(MainPlayerService.currentTrack.title);
            }
        }
    }
}
