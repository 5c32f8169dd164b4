package com.calravik.retail.android.internal.tracking;

import com.calravik.retail.android.internal.util.Callback;

/**
 * Requests a location, checks it against the geofences and schedules the next request.
 */
public interface LocationUpdater {
    void requestLocation(Callback callback);

    /** With ignoreFiltering a request is made even while another one is in flight. */
    void requestLocation(Callback callback, boolean ignoreFiltering);
}
