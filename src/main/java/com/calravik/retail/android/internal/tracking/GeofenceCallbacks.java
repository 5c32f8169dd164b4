package com.calravik.retail.android.internal.tracking;

import com.calravik.retail.android.internal.model.Coordinates;

/**
 * Told of each location once the geofences have been checked against it.
 */
public interface GeofenceCallbacks {
    void onLocation(Coordinates coordinates);
}
