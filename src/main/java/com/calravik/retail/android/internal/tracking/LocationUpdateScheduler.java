/*
 * Runs one round of location tracking and arms an alarm for the next round. requestLocation asks
 * the provider for a fix. With a fix, it stores it, logs a location_acquired event and lets the
 * geofence notifier and callbacks react; without one, it only reports the failure to the notifier.
 * Both paths end in the same completion step, which records the request time, asks the delay
 * calculator for the wait, sets the alarm and then calls the caller's callback. The requesting
 * flag stays set from the call until the alarm is armed.
 */
package com.calravik.retail.android.internal.tracking;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.service.Alarm;
import com.calravik.retail.android.internal.service.Clock;
import com.calravik.retail.android.internal.service.EventLogger;
import com.calravik.retail.android.internal.service.IntentFactory;
import com.calravik.retail.android.internal.service.LocationProvider;
import com.calravik.retail.android.internal.service.LocationStore;
import com.calravik.retail.android.internal.service.Timeline;
import com.calravik.retail.android.internal.service.UserIdentity;
import com.calravik.retail.android.internal.model.Coordinates;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.PackageNames;
import com.calravik.retail.android.internal.util.PlotLogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The LocationUpdateScheduler takes care of making sure a location update is
 * performed at some interval. It also listens until a geofence update has completed
 * and then notifies the callbacks if a location was obtained or not.
 */
public final class LocationUpdateScheduler implements LocationUpdater {

    private final LocationProvider locationProvider;
    private final EventLogger eventLogger;
    private final UserIdentity userIdentity;
    private final Clock clock;
    private final Alarm alarm;
    private final IntentFactory intentFactory;
    private final LocationStore locationStore;
    private final DelayCalculator delayCalculator;
    private final Timeline requestTimeStore;
    private final GeofenceNotifier geofenceNotifier;
    private final Context context;
    private final GeofenceCallbacks geofenceCallbacks;

    /**
     * Set when a round starts and cleared only in scheduleNextRequest. If the provider or the
     * notifier never completes, it stays set and later unforced requests are dropped.
     */
    private boolean requesting = false;

    public LocationUpdateScheduler(final LocationProvider locationProvider,
                                   final EventLogger eventLogger,
                                   final UserIdentity userIdentity,
                                   final Clock clock,
                                   final Alarm alarm,
                                   final IntentFactory intentFactory,
                                   final LocationStore locationStore,
                                   final Timeline requestTimeStore,
                                   final DelayCalculator delayCalculator,
                                   final GeofenceNotifier geofenceNotifier,
                                   final GeofenceCallbacks geofenceCallbacks,
                                   final Context context) {
        this.locationProvider = locationProvider;
        this.eventLogger = eventLogger;
        this.userIdentity = userIdentity;
        this.clock = clock;
        this.alarm = alarm;
        this.intentFactory = intentFactory;
        this.locationStore = locationStore;
        this.requestTimeStore = requestTimeStore;
        this.delayCalculator = delayCalculator;
        this.geofenceNotifier = geofenceNotifier;
        this.geofenceCallbacks = geofenceCallbacks;
        this.context = context;
    }

    private void scheduleNextRequest(final double delay) {
        // Math.round rounds halves up, so a delay of 29.5 becomes 30 seconds and 29.4 becomes 29.
        final long roundedDelayInSeconds = Math.round(delay);
        PlotLogger.debug(context, "Next location will be requested in %d seconds.", roundedDelayInSeconds);

        final String intentName = PackageNames.prefixWithPackage(context,
                "plot.internal.location_request");
        // The action, target service and request code 0 are the same on every call, so with
        // FLAG_UPDATE_CURRENT each call resolves to the same PendingIntent rather than creating
        // another.
        final Intent locationUpdateRequest = new Intent(intentName, null, context,
                PlotBackgroundService.class);
        final PendingIntent pendingRequest = intentFactory.createPendingIntent(0, locationUpdateRequest,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarm.set(roundedDelayInSeconds, pendingRequest);
        // Clearing the flag only after the alarm is armed blocks duplicate requests for the whole
        // round and lets the next request through.
        requesting = false;
    }

    /**
     * Make sure a location update is eventually requested.
     *
     * @param callback A callback to notify once done.
     */
    @Override
    public final void requestLocation(final Callback callback) {
        requestLocation(callback, false);
    }

    @Override
    public final void requestLocation(final Callback callback, final boolean ignoreFiltering) {
        // ignoreFiltering lets a caller start a new round while another is still in progress; both
        // rounds then run to completion and each calls scheduleNextRequest.
        if (requesting && !ignoreFiltering) {
            return;
        }
        requesting = true;

        locationProvider.requestLocation(new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(final Option<Location> maybeLocation) {
                final Callback done = new Callback() {
                    @Override
                    public void onComplete() {
                        final Calendar now = clock.now();
                        // The request time is stored before the delay is computed. If the delay
                        // calculator reads this same Timeline, as LocationIntervalCalculator reads
                        // its own, the remaining timeout counts from this moment: a 300-second
                        // timeout then gives a delay of about 300.
                        requestTimeStore.setLastRequestTime(now.getTimeInMillis());
                        final double delay = delayCalculator.calculateDelay(maybeLocation);
                        scheduleNextRequest(delay);
                        // The caller is told of completion only after the alarm is armed and
                        // requesting is cleared, so a new request made from inside the callback is
                        // accepted.
                        callback.onComplete();
                    }
                };

                if (!maybeLocation.isEmpty()) {
                    final Location location = maybeLocation.get();
                    PlotLogger.debug(context, "Got location: %f,%f",
                            location.getLatitude(), location.getLongitude());
                    // The store is updated before the completion step computes the delay.
                    locationStore.store(location);
                    final Map<String, String> eventData = new HashMap<>(1);
                    // The event carries the position as one latitude,longitude string built with
                    // Java's default double-to-string conversion.
                    eventData.put("location", location.getLatitude() + "," + location.getLongitude());
                    eventLogger.log(userIdentity.getIdentifier(), "location_acquired",
                            clock.timestamp(), eventData);
                    final Coordinates coordinates =
                            new Coordinates(location.getLatitude(), location.getLongitude());
                    // Geofence callbacks receive the coordinates only after the notifier finishes,
                    // and the round completes after them.
                    geofenceNotifier.notifyLocation(coordinates, new GeofenceNotifier.Listener() {
                        @Override
                        public void onComplete() {
                            geofenceCallbacks.onLocation(coordinates);
                            done.onComplete();
                        }
                    });
                } else {
                    PlotLogger.debug(context, "Failed to obtain your current location. To make sure that it is possible to receive a location enable WIFI, enable location services and ensure an internet connection is available.");
                    // Without a fix the geofence callbacks are skipped, but the round still
                    // completes and schedules the next request, so tracking keeps looping.
                    geofenceNotifier.notifyFailure(new GeofenceNotifier.Listener() {
                        @Override
                        public void onComplete() {
                            done.onComplete();
                        }
                    });
                }
            }
        });
    }
}
