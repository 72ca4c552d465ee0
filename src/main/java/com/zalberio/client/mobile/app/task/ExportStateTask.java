/*
 * Type 7 TimedTask that carries five save flags and runs ExportStateRunnable on a new thread.
 * compute waits up to 30 seconds for its result.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;

public class ExportStateTask extends TimedTask {
    public ExportStateTask(boolean savePlaylist, boolean saveTrack, boolean savePlayerState, boolean savePosition, boolean saveEqualizer) {
        super((byte) 7);
        this.savePlaylist = savePlaylist;
        this.saveTrack = saveTrack;
        this.savePlayerState = savePlayerState;
        this.savePosition = savePosition;
        this.saveEqualizer = saveEqualizer;
    }

    /**
     * The work runs off this thread so that compute can wait for complete().
     */
    @Override
    protected void startWork() {
        // perform background work
        ActivityStack.threadFactory.newThread(new ExportStateRunnable(this)).start();
    }

    @Override
    protected int getTimeout() {
        return 30000; // 0.5 minute
    }

    /**
     * Runs on the Timer thread after 30000 ms; the first complete() call wins, so a later result
     * from the runnable is dropped.
     */
    @Override
    protected void onTimeout() {
        complete(new Object[]{new Byte(getType()), Boolean.FALSE});
    }

    boolean savePlaylist;
    boolean saveTrack;
    boolean savePlayerState;
    boolean savePosition;
    boolean saveEqualizer;
}
