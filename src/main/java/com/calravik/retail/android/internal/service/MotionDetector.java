/*
 * Declares one query: whether the device is currently judged to be at rest.
 */
package com.calravik.retail.android.internal.service;

public interface MotionDetector {
    boolean isStationary();
}
