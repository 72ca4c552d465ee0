package com.zalberio.client.mobile.app.task2;

/**
 * Base class for all Threaded background tasks
 */

public abstract class Task {

    protected Object result = null;

    protected boolean cancelled = false;

    private TaskListener listener = null;

    /**
     * This function is called by the TaskWorker
     */
    protected abstract Object compute();

    /**
     * Set listener to listen for results from this task.
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * This function is called from the TaskWorker thread to execute the task.
     * 
     * @see #cancelled
     * @see #onCancelled()
     */
    protected final void execute() {
        // Cancellation is checked before and after compute. compute itself is never interrupted,
        // so a task cancelled mid-run still finishes computing but reports onCancel instead of its
        // result.
        if (cancelled) {
            onCancelled();
        } else {
            result = compute();
            if (cancelled) {
                onCancelled();
            } else {
                // Exceptions from onResult are discarded so they never reach the worker loop.
                try {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } catch (Throwable ige) {
                }
            }
        }
    }

    /**
     * Behaviour of this Task when it is cancelled
     */
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Cancel a task. Note that a task will be cancelled only when its execute() method is called.
     */
    public void cancel() {
        cancelled = true;
    }

}// Task
