package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.tracking.QueuedTask;
import com.calravik.retail.android.internal.tracking.TaskQueue;

/**
 * Runs the service's jobs one after another on the main thread, through the task queue.
 */
public final class JobQueue {
    private final TaskQueue tasks;

    public JobQueue(final TaskQueue tasks) {
        this.tasks = tasks;
    }

    public void post(final Job job) {
        tasks.enqueue(new QueuedTask() {
            @Override
            public void execute() {
                job.run();
            }
        });
    }

    public boolean hasPendingJobs() {
        return tasks.hasPendingTasks();
    }
}
