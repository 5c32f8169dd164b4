package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.tracking.LocationUpdater;
import com.calravik.retail.android.internal.util.Callback;

/**
 * Starts a location request; the updater schedules the ones after it.
 */
public final class LocationMonitor {
    private final LocationUpdater updater;

    public LocationMonitor(final LocationUpdater updater) {
        this.updater = updater;
    }

    public void start(final Callback callback) {
        updater.requestLocation(callback);
    }
}
