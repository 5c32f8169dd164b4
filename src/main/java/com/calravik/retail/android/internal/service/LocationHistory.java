package com.calravik.retail.android.internal.service;

import android.location.Location;

import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.util.Option;

public interface LocationHistory {
    /** The known geofence notification closest to the location, if any. */
    Option<Notification> nearestNotification(Location location);
}
