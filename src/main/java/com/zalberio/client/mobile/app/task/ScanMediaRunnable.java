/*
 * Rebuilds the media library for ScanMediaTask, then restarts the player and observer services.
 * After an optional startup delay, it retries the rebuild until AppManager reports ready or seven
 * attempts are used. It then reports {type 1, Boolean} through owner.complete.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppUtils;
import com.zalberio.client.mobile.app.activity.MusicActivity;

class ScanMediaRunnable implements Runnable {
    ScanMediaRunnable(ScanMediaTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The delay is 250 ms, plus up to 1750 ms more on sleepLock when MusicActivity is ready.
        // It runs only when the disclaimer was accepted.
        if (AppManager.personalSettings.disclaimerAccepted) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
            }

            if (MusicActivity.ready) {
                synchronized (ScanMediaTask.sleepLock) {
                    try {
                        ScanMediaTask.sleepLock.wait(1750);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        Object[] result = new Object[]{new Byte(owner.getType()), Boolean.FALSE};
        int attempts = 0;

        // If rebuildLibrary keeps returning false, there are 7 attempts with a 1777 ms sleep after
        // each, and then the restart at the end.
        while (!AppManager.isReady() && attempts < 7) {
            attempts++;

            try {
                AppManager.setReady(AppUtils.rebuildLibrary());
                // TRUE means rebuildLibrary returned without throwing, even if it returned false.
                result = new Object[]{new Byte(owner.getType()), Boolean.TRUE};
            } catch (Throwable t) {
                // A throw skips the sleep, so the next attempt starts at once.
                continue;
            }

            try {
                if (!AppManager.isReady()) {
                    Thread.sleep(1777);
                } else {
                    owner.restartServices();
                    break;
                }
            } catch (Throwable t) {
                continue;
            }
        }

        // Restarts the services after exhausting the attempts, so a failed rebuild still restarts
        // them.
        if (!AppManager.isReady() && attempts >= 7) {
            owner.restartServices();
        }

        owner.complete(result);
    }

    private final ScanMediaTask owner;
}
