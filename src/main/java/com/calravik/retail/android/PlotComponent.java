/*
 * Builds and wires the location component's long-lived objects for one application context, and
 * hands them out through package-private getters. One PlotDatabase backs the job queue's task
 * queue, the shown notifications and the geofence notifier. One WallClock and one EventLogger are
 * shared by the parts that time-stamp and record events. Location requests from LocationMonitor
 * and from Watchdog both go into the same LocationUpdateScheduler, which draws on the provider,
 * the region list, the stored fixes and the settings.
 */
package com.calravik.retail.android;

import android.content.Context;

import com.calravik.retail.android.internal.core.JobQueue;
import com.calravik.retail.android.internal.core.LocationMonitor;
import com.calravik.retail.android.internal.core.MonitoringState;
import com.calravik.retail.android.internal.core.Notifications;
import com.calravik.retail.android.internal.core.RegionScheduler;
import com.calravik.retail.android.internal.core.WallClock;
import com.calravik.retail.android.internal.core.Watchdog;
import com.calravik.retail.android.internal.model.Coordinates;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.platform.AlarmScheduler;
import com.calravik.retail.android.internal.platform.SettingsStore;
import com.calravik.retail.android.internal.service.Clock;
import com.calravik.retail.android.internal.service.EventLogger;
import com.calravik.retail.android.internal.service.LocationProvider;
import com.calravik.retail.android.internal.service.LocationStore;
import com.calravik.retail.android.internal.service.UserIdentity;
import com.calravik.retail.android.internal.service.database.PlotDatabase;
import com.calravik.retail.android.internal.tracking.DatabaseTaskQueue;
import com.calravik.retail.android.internal.tracking.GeofenceCallbacks;
import com.calravik.retail.android.internal.tracking.GeofenceNotifier;
import com.calravik.retail.android.internal.tracking.LocationIntervalCalculator;
import com.calravik.retail.android.internal.tracking.LocationUpdateScheduler;
import com.calravik.retail.android.internal.util.NotificationFactory;
import com.calravik.retail.android.internal.util.PlotLogger;

/**
 * The location component's parts, made once per application and joined together.
 */
public final class PlotComponent {
    /**
     * Package-private so PlotComponentProvider can tell whether this component was built for the
     * current application context.
     */
    final Context context;
    private final JobQueue jobQueue;
    private final Watchdog watchdog;
    private final SettingsStore settings;
    private final AlarmScheduler alarms;
    private final Notifications notifications;
    /**
     * Built in field initializers, which run before the constructor body, so both already exist
     * when Notifications is created.
     */
    private final WallClock clock = new WallClock();
    private final EventLogger eventTracker = new EventLogger();
    private final UserIdentity installation;
    private final RegionScheduler regionScheduler;
    private final MonitoringState monitoringState;
    private final LocationMonitor locationMonitor;

    PlotComponent(final Context context) {
        this.context = context;
        final PlotDatabase database = new PlotDatabase(context);
        jobQueue = new JobQueue(new DatabaseTaskQueue(database, context));
        settings = new SettingsStore(context);
        alarms = new AlarmScheduler(context);
        installation = new UserIdentity(context);
        regionScheduler = new RegionScheduler(context);
        monitoringState = new MonitoringState(context);
        notifications = new Notifications(context, database, eventTracker, installation, clock);

        final Clock calendarClock = new Clock();
        final LocationStore locations = new LocationStore();
        // The factory turns each model Notification into the app-facing FilterableNotification by
        // copying only id, message and data; location, timespans and match range stay internal.
        final GeofenceNotifier geofenceNotifier = new GeofenceNotifier(context, regionScheduler, database,
                new NotificationFactory() {
                    @Override
                    public FilterableNotification toNotification(final Notification notification) {
                        return new FilterableNotification(notification.getId(), notification.getMessage(),
                                notification.getData());
                    }
                }, clock);
        // The AlarmScheduler is passed twice, so alarm setting and PendingIntent creation go
        // through one AlarmManager wrapper. One LocationStore is given both to the updater and
        // twice to the interval calculator, so all of them share one list of recent fixes.
        final LocationUpdateScheduler updater = new LocationUpdateScheduler(new LocationProvider(context),
                eventTracker, installation, calendarClock, alarms, alarms, locations, settings,
                new LocationIntervalCalculator(locations, regionScheduler, locations, settings, calendarClock),
                geofenceNotifier, new GeofenceCallbacks() {
                    // Called with each checked location; it only writes a debug log line.
                    @Override
                    public void onLocation(final Coordinates coordinates) {
                        PlotLogger.debug(context, "Geofences checked at %s", coordinates);
                    }
                }, context);
        locationMonitor = new LocationMonitor(updater);
        // The watchdog reads the last request time from the same SettingsStore, as its Timeline,
        // and restarts the same updater that LocationMonitor drives.
        watchdog = new Watchdog(context, alarms, settings, updater);
    }

    JobQueue jobQueue() {
        return jobQueue;
    }

    Watchdog watchdog() {
        return watchdog;
    }

    SettingsStore settings() {
        return settings;
    }

    AlarmScheduler alarms() {
        return alarms;
    }

    Notifications notifications() {
        return notifications;
    }

    WallClock clock() {
        return clock;
    }

    EventLogger eventTracker() {
        return eventTracker;
    }

    UserIdentity installation() {
        return installation;
    }

    RegionScheduler regionScheduler() {
        return regionScheduler;
    }

    MonitoringState monitoringState() {
        return monitoringState;
    }

    LocationMonitor locationMonitor() {
        return locationMonitor;
    }
}
