/*
 * A timer task that, when it fires, closes the lock-screen activity with a fade and shows the
 * player notification again if the app is not in the foreground and the play state is 202.
 */
package com.zalberio.client.mobile.app.lock;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

class FinishLockTask extends TimerTask
{
    final OverLockActivity activity;

    FinishLockTask(OverLockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if(!ActivityStack.inForeground && (MainPlayerService.playState == 202))
        {
            MainPlayerService.showNotification();
        }
    }
}
