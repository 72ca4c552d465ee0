/*
 * Consumer thread for TaskQueue: it blocks in dequeue, runs each task on this thread one at a
 * time, and repeats until terminate clears running.
 */
package com.zalberio.client.mobile.app.task2;

import android.os.Looper;

class TaskWorker extends Thread {

    private Task current;

    private boolean running = true;

    public TaskWorker() {
    }

    public void terminate() {
        running = false;

        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void run() {

        // Gives this thread a Looper so task code can create Android Handlers here.
        Looper.prepare();

        while (running) {
            try {
                current = TaskQueue.getInstance().dequeue();

                if (current != null) {
                    current.execute();
                    current = null;
                }
            } catch (Throwable t) {
            }

        }// while

    }// run

}// TaskWorker
