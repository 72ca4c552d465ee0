/*
 * A UI-thread job that sets the lock screen's play/pause image from the player state, using the
 * playing icon for 202 and the paused icon for any other value.
 */
package com.zalberio.client.mobile.app.lock;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

class PlayPauseIconUpdater implements Runnable
{
    final OverLockActivity activity;

    PlayPauseIconUpdater(OverLockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(MainPlayerService.playState == 202)
        {
            activity.playPauseImageView.setImageDrawable(BaseActivity.playingIcon);
        }
        else
        {
            activity.playPauseImageView.setImageDrawable(BaseActivity.pausedIcon);
        }
    }
}
