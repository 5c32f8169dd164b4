package com.calravik.retail.android.internal.core;

/**
 * A unit of work posted to the component's job queue.
 */
public interface Job {
    void run();
}
