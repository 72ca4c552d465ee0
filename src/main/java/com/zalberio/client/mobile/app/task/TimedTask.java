package com.zalberio.client.mobile.app.task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls startWork, which may hand work to another thread, then blocks compute until complete() or
 * the timeout supplies a result.
 */
public abstract class TimedTask extends ByteTypedTask {
    public TimedTask(byte type) {
        super(type);
    }

    private void cancelTimer() {
        try {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    private void startTimer() {
        int timeout = getTimeout();

        if (timeout > 0) {
            timer = new Timer();
            timeoutTask = new TimeoutTask(this);
            timer.schedule(timeoutTask, timeout);
        }
    }

    @Override
    public final Object compute() {
        startWork();

        synchronized (lock) {
            try {
                // If startWork already completed synchronously, waiting is skipped; checking under
                // the lock means a complete() call cannot slip in between the check and the wait.
                if (completedResult == null) {
                    startTimer();
                    lock.wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return completedResult;
    }

    public final void complete(Object result) {
        synchronized (lock) {
            cancelTimer();

            // The first result wins; a later call, such as a timeout after the worker finished, is
            // dropped, though the timer is still cancelled.
            if (completedResult == null) {
                completedResult = result;
                lock.notify();
            }
        }
    }

    /**
     * In milliseconds; zero or negative starts no timer, so compute waits until complete() is
     * called.
     */
    protected int getTimeout() {
        return 600000; // 10 minutes
    }

    protected abstract void onTimeout();

    protected abstract void startWork();

    private Timer timer;
    private TimerTask timeoutTask;
    private Object completedResult = null;
    private final Object lock = new Object();
}
