/*
 * One unit of work, run by a queue through execute().
 */
package com.calravik.retail.android.internal.tracking;

public interface QueuedTask {
    void execute();
}
