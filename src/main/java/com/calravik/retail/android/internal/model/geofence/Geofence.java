/*
 * Groups a geofence identifier with its time windows and coordinates as a read-only holder. It
 * defines no equals or hashCode, so instances compare by identity, and the timespans collection is
 * kept exactly as the caller passed it.
 */
package com.calravik.retail.android.internal.model.geofence;

import com.calravik.retail.android.internal.model.Coordinates;

import java.util.Collection;

public final class Geofence {
    private final String id;
    private final Collection<GeofenceTimespan> timespans;
    private final Coordinates location;

    public Geofence(final String id,
                    final Collection<GeofenceTimespan> timespans,
                    final Coordinates location) {
        this.id = id;
        this.timespans = timespans;
        this.location = location;
    }

    public final String getId() {
        return id;
    }

    public final Collection<GeofenceTimespan> getTimespans() {
        return timespans;
    }

    public final Coordinates getLocation() {
        return location;
    }
}
