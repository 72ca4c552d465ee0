/*
 * Tears down services and resources when the idle timer fires.
 */
package com.zalberio.client.mobile.app.command;

import java.util.TimerTask;

class IdleTimeoutTask extends TimerTask {
    public void run() {
        ActivityStack.shutdown();
    }
}
