/*
 * Type 1 TimedTask that runs ScanMediaRunnable on a dedicated thread and waits up to ten minutes.
 * It provides restartServices, which the runnable calls once the library rebuild is done or has
 * run out of attempts. The public sleepLock lets other code cut short the runnable's startup wait.
 */
package com.zalberio.client.mobile.app.task;

import android.content.Intent;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.service.UpdateFileObserversService;

public class ScanMediaTask extends TimedTask {
    public ScanMediaTask() {
        super((byte) 1);
    }

    /**
     * Each running instance is stopped and its static reference cleared before startService
     * creates a fresh one. The player's resources are released before it stops.
     */
    final void restartServices() {
        if (MainPlayerService.instance != null) {
            MainPlayerService.instance.releaseResources();
            MainPlayerService.instance.stopSelf();
            MainPlayerService.instance = null;
        }

        Intent serviceIntent = new Intent(AppContext.context, MainPlayerService.class);
        AppContext.context.startService(serviceIntent);

        if (UpdateFileObserversService.instance != null) {
            UpdateFileObserversService.instance.stopSelf();
            UpdateFileObserversService.instance = null;
        }

        Intent updateObserverIntent = new Intent(AppContext.context, UpdateFileObserversService.class);
        AppContext.context.startService(updateObserverIntent);
    }

    @Override
    protected void startWork() {
        // perform background work
        Thread thread = new Thread(new ScanMediaRunnable(this), "Background");
        thread.setDaemon(false);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    protected int getTimeout() {
        return 600000; // 10 minutes
    }

    @Override
    protected void onTimeout() {
        complete(new Object[]{new Byte(getType()), Boolean.FALSE});
    }

    /**
     * Notifying this lock ends the runnable's startup wait of up to 1750 ms early.
     */
    public static volatile Object sleepLock = new Object();
}
