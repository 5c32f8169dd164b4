package com.calravik.retail.android.internal.model.geofence;

/**
 * The period in which a Geofence is active. Geofence only holds these; no member is read.
 */
public final class GeofenceTimespan {
}
