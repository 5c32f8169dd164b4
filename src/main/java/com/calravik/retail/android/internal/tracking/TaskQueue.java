package com.calravik.retail.android.internal.tracking;

/**
 * Runs tasks in the order they are added.
 */
public interface TaskQueue {
    /** Adds the task and starts running the queue. */
    void enqueue(QueuedTask task);

    boolean hasPendingTasks();

    /** Adds the task without starting the queue. */
    void queue(QueuedTask task);
}
