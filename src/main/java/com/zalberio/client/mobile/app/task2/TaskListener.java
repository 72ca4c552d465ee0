package com.zalberio.client.mobile.app.task2;

/**
 * Interface to handle Task results
 * 
 */
public interface TaskListener {

    /**
     * Called at the end of Task execution
     */
    public void onResult(Object result);

    /**
     * Called when the task has been cancelled.
     */
    public void onCancel();

}// TaskListener
