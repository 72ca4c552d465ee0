/*
 * Timer callback that, on the Timer's thread, calls the owning TimedTask's onTimeout.
 */
package com.zalberio.client.mobile.app.task;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    TimeoutTask(TimedTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimeout();
    }

    private final TimedTask owner;
}
