/*
 * Posted by refreshCurrent; refreshes now-playing on the current activity.
 */
package com.zalberio.client.mobile.app.command;

class RefreshCurrentTask implements Runnable {
    public void run() {
        ActivityStack.current.refreshNowPlaying();
    }
}
