/*
 * A timer task that polls every 77 ms for up to about 30 seconds until the player service exists
 * and the app reports ready, then toggles playback and stops the play/pause notification service.
 */
package com.zalberio.client.mobile.app.notification;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

class ServiceStopTask extends TimerTask
{
    final NotificationPlayPauseService service;

    ServiceStopTask(NotificationPlayPauseService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        int takenTime = 0;
        while((MainPlayerService.instance == null) || !AppManager.isReady())
        {
            try
            {
                Thread.sleep(77);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            takenTime += 77;
            // The wait ends once the total passes 30000: 389 sleeps reach 29953, and the 390th
            // gives 30030.
            if(takenTime > 30000)
            {
                break;
            }
        }
        // If the wait timed out with no service, nothing is toggled, but stopSelf still runs.
        if(MainPlayerService.instance != null)
        {
            if(MainPlayerService.playState == 202)
            {
                MainPlayerService.instance.pauseMusicTrack(true, false, true);
            }
            else
            {
                MainPlayerService.instance.resumeTrack(true);
            }
        }
        service.stopSelf();
    }
}
