/*
 * notifyLocation runs once per location fix. It walks every region notification the scheduler
 * holds, keeps those that pass the distance, time and sent checks, and wraps them through the
 * factory. It then sends them all in one intent to a service in the app's own package. The
 * listener is completed synchronously whether or not anything matched, and notifyFailure completes
 * it without doing any work. Only isSent is read here; nothing in this class writes to the
 * database.
 */
package com.calravik.retail.android.internal.tracking;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.core.RegionScheduler;
import com.calravik.retail.android.internal.core.WallClock;
import com.calravik.retail.android.internal.model.Coordinates;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.service.database.PlotDatabase;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.NotificationFactory;

import java.util.ArrayList;
import java.util.Date;

/**
 * Matches a location against the geofence notifications: within a notification's match range,
 * inside one of its timespans (none means always) and not handed out before. The matches go to
 * the app's NotificationFilterReceiver.
 */
public final class GeofenceNotifier {
    public interface Listener {
        void onComplete();
    }

    private final Context context;
    private final RegionScheduler regions;
    private final PlotDatabase database;
    private final NotificationFactory factory;
    private final WallClock clock;

    public GeofenceNotifier(final Context context, final RegionScheduler regions, final PlotDatabase database,
                            final NotificationFactory factory, final WallClock clock) {
        this.context = context;
        this.regions = regions;
        this.database = database;
        this.factory = factory;
        this.clock = clock;
    }

    public void notifyLocation(final Coordinates coordinates, final Listener listener) {
        // The clock is read once, so every notification is judged against the same instant.
        final Date now = clock.now();
        final ArrayList<FilterableNotification> matches = new ArrayList<>();
        for (final Notification notification : regions.regions()) {
            final Coordinates at = notification.getLocation();
            // The database lookup comes last in the && chain, so it runs only for notifications
            // that are in range and active. The match range is compared in whatever unit
            // haversineDistance returns.
            if (GeoUtils.haversineDistance(at.getLatitude(), at.getLongitude(), coordinates.getLatitude(),
                    coordinates.getLongitude()) <= notification.getMatchRange()
                    && isActive(notification, now) && !database.isSent(notification.getId())) {
                matches.add(factory.toNotification(notification));
            }
        }
        // With no matches no intent is sent, so the service is started only with at least one
        // notification.
        if (!matches.isEmpty()) {
            final Intent intent = new Intent("com.calravik.retail.android.plot.FilterNotifications");
            // setPackage keeps the intent within this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putParcelableArrayListExtra("notifications", matches);
            context.startService(intent);
        }
        // Reached on both paths, including when nothing matched, so the caller always gets its
        // completion.
        listener.onComplete();
    }

    public void notifyFailure(final Listener listener) {
        listener.onComplete();
    }

    private static boolean isActive(final Notification notification, final Date now) {
        if (notification.getTimespans().isEmpty()) return true;
        for (final Timespan span : notification.getTimespans()) {
            // A start date is inclusive and an end date exclusive, and a missing bound is open.
            // For a span from 10:00 to 12:00, 10:00 matches and 12:00 does not. The first matching
            // span ends the loop.
            if ((span.getStartDate().isEmpty() || !now.before(span.getStartDate().get()))
                    && (span.getEndDate().isEmpty() || now.before(span.getEndDate().get()))) {
                return true;
            }
        }
        return false;
    }
}
