package com.zalberio.client.mobile.app.task2;

import java.util.Vector;

/**
 * A queue like data structure for holding and executing Tasks. It should be thought of as a producer-consumer buffer
 * where TaskWorker acts as the consumer.
 * 
 */
public final class TaskQueue {

    private static TaskQueue instance = null;

    private Vector queue = new Vector();

    private TaskWorker worker = new TaskWorker();

    /**
     * The worker starts here. Its first getInstance call blocks on the class lock held by create,
     * so it sees the assigned instance.
     */
    private TaskQueue() {
        worker.start();
    }

    /**
     * Null before create() and after shutdown().
     */
    public static synchronized TaskQueue getInstance() {
        return instance;
    }

    public static synchronized void create() {
        if (instance == null) {
            instance = new TaskQueue();
        }
    }

    /**
     * Called by the producer (screen or application) to enqueue a new Task for execution.
     * 
     * @see #dequeue()
     */
    public synchronized void enqueue(Task task) {
        // Null tasks are dropped. notify wakes the single worker waiting in dequeue.
        if (task != null) {
            queue.addElement(task);
            notify();
        }
    }

    /**
     * Called by the worker thread to get the next available Task. If the queue is empty, it waits for a producer to
     * enqueue a Task.
     * 
     * @see TaskWorker#run()
     */
    synchronized Task dequeue() {

        // The loop re-checks after each wakeup. After shutdown the queue is null, so isEmpty
        // throws and null is returned. The worker then sees running false and exits.
        try {
            while (queue.isEmpty()) {
                wait();
            }

            return (Task) queue.remove(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the queue, cancels the current task and stops the worker thread.
     */
    public synchronized void shutdown() {
        if (queue != null) {
            queue.removeAllElements();
            queue = null;
        }
        // terminate must come before notifyAll, so the woken worker finds running false.
        if (worker != null) {
            worker.terminate();
            notifyAll();
            worker = null;
        }
        instance = null;
    }
}// TaskQueue
