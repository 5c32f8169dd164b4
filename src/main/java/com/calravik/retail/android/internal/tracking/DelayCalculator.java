package com.calravik.retail.android.internal.tracking;

import android.location.Location;

import com.calravik.retail.android.internal.util.Option;

/**
 * Works out the number of seconds to wait before the next location request.
 */
public interface DelayCalculator {
    double calculateDelay(Option<Location> maybeLocation);
}
