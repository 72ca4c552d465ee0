/*
 * Type 8 TimedTask that runs MediaScanRunnable on a factory thread. It exposes the static scanLock
 * that the runnable waits on and that notifyScanFinished signals.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;

public class MediaScanTask extends TimedTask {

    public MediaScanTask() {
        super((byte) 8);
    }

    /**
     * Wakes one thread waiting on scanLock. If no thread is waiting yet, the notify has no effect.
     */
    public static void notifyScanFinished() {
        try {
            synchronized (scanLock) {
                scanLock.notify();
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    @Override
    protected void startWork() {
        // perform background work
        scanThread = ActivityStack.threadFactory.newThread(new MediaScanRunnable(this));
        scanThread.start();
    }

    /**
     * Ten minutes is longer than the runnable's six-minute wait, so the runnable normally
     * completes before this timeout.
     */
    @Override
    protected int getTimeout() {
        return 600000; // 10 minutes
    }

    @Override
    protected void onTimeout() {
        complete(new Object[]{new Byte(getType()), Boolean.FALSE});
    }

    private static volatile Thread scanThread;
    static volatile Object scanLock = new Object();
}
