package com.calravik.retail.android.internal.util;

/**
 * Told once an asynchronous piece of work has finished.
 */
public interface Callback {
    void onComplete();
}
