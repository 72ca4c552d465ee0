/*
 * Posted by refreshIfReady; refreshes now-playing on the current activity.
 */
package com.zalberio.client.mobile.app.command;

class RefreshActivityTask implements Runnable {
    public void run() {
        ActivityStack.current.refreshNowPlaying();
    }
}
