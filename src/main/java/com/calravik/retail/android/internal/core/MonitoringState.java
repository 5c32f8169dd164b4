/*
 * Looks up Android's LocationManager on each update and logs a warning when neither the GPS nor
 * the network provider is enabled.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.location.LocationManager;

import com.calravik.retail.android.internal.util.PlotLogger;

/**
 * Checks, before monitoring, that Android's location service can give a location at all.
 */
public final class MonitoringState {
    private final Context context;

    public MonitoringState(final Context context) {
        this.context = context;
    }

    public void update() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only logs: it keeps no state and does not stop monitoring, so callers go on either way.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            PlotLogger.warn(context, "Location services are off; no location can be monitored.");
        }
    }
}
