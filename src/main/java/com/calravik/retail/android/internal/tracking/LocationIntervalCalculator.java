/*
 * Chooses how many seconds to wait before the next location request. calculateDelay starts from
 * the 600 maximum and shortens it when a location and a nearest notification are known and the
 * location store reports movement. It then raises the result to cover any unexpired request
 * timeout and clamps it to 30..600.
 */
package com.calravik.retail.android.internal.tracking;

import android.location.Location;

import com.calravik.retail.android.internal.service.Clock;
import com.calravik.retail.android.internal.service.LocationHistory;
import com.calravik.retail.android.internal.service.LocationStore;
import com.calravik.retail.android.internal.service.MotionDetector;
import com.calravik.retail.android.internal.service.Timeline;
import com.calravik.retail.android.internal.model.Coordinates;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.None;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.Some;

import java.util.Calendar;

public final class LocationIntervalCalculator implements DelayCalculator {
    private final LocationStore locations;

    private final LocationHistory history;

    private final MotionDetector motion;

    private final Timeline timeline;
    private final Clock clock;

    private final int minDelay;
    private final int maxDelay;
    private final double maxAccuracy;
    private final double speedFactor;
    private final double maxSpeed;

    public LocationIntervalCalculator(final LocationStore locations,
                                      final LocationHistory history,
                                      final MotionDetector motion,
                                      final Timeline timeline,
                                      final Clock clock) {
        this.locations = locations;
        this.history = history;
        this.motion = motion;
        this.timeline = timeline;
        this.clock = clock;
        // minDelay and maxDelay bound every result in seconds; maxSpeed works out to about 13.89.
        this.minDelay = 30;
        this.maxDelay = 600;
        this.maxAccuracy = 1500; // 1.5 km
        this.speedFactor = 1.5;
        this.maxSpeed = 50 / 3.6; // 50 km/h in m/s
    }

    private double remainingTimeout() {
        // Returns the seconds left until the last request time plus the timeout. It returns 0 when
        // no timeout is set, no request was recorded, or the recorded time lies in the future.
        final int timeoutSeconds = timeline.getTimeoutSeconds().getOrDefault(0);

        if (timeoutSeconds <= 0) {
            return 0;
        }

        final Option<Long> maybeLastRequest = timeline.getLastRequestTime();
        if (maybeLastRequest.isEmpty()) {
            return 0;
        }

        final Calendar now = clock.now();

        // A second clock.now() call supplies a separate Calendar to overwrite, which leaves now
        // unchanged.
        final Calendar lastRequest = clock.now();
        lastRequest.setTimeInMillis(maybeLastRequest.get());

        if (now.before(lastRequest)) {
            return 0.0;
        }

        lastRequest.add(Calendar.SECOND, timeoutSeconds);

        // The millisecond difference is divided as a long, so fractions are dropped. For example,
        // a 300-second timeout with the last request 120.5 s ago gives 179500 / 1000 = 179. An
        // expired timeout yields a negative value, which then loses to the delay in
        // calculateDelay.
        return (lastRequest.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }

    private double speedDelay(final Location location,
                              final Coordinates nearest,
                              final double speed) {
        // Divides the distance to the nearest notification by speed and again by 1.5. For example,
        // distance 1500 at speed 10 gives 1500 / 10 / 1.5 = 100.
        return GeoUtils.haversineDistance(nearest.getLatitude(), nearest.getLongitude(),
                location.getLatitude(), location.getLongitude())
                / speed / speedFactor;
    }

    private Option<Coordinates> nearestLocation(final Location location) {
        final Option<Notification> nearest = history.nearestNotification(location);
        return nearest.isEmpty() ? None.getInstance() : new Some<>(nearest.get().getLocation());
    }

    @Override
    public final double calculateDelay(final Option<Location> maybeLocation) {
        double delay = maxDelay;
        String debugMessage = "";

        if (!maybeLocation.isEmpty()) {
            debugMessage += "Got location; ";
            final Location location = maybeLocation.get();
            final Option<Coordinates> maybeNearest = nearestLocation(location);
            if (!maybeNearest.isEmpty()) {
                debugMessage += "Got nearest location (" + maybeNearest.get().toString() + "); ";
                // A stalled store keeps the 600 default, while a store that is not yet moving
                // drops straight to the 30 minimum.
                if (locations.isStalled()) {
                    debugMessage += "Stalled!";
                } else {
                    if (!locations.isMoving()) {
                        debugMessage += "Not enough locations!";
                        delay = minDelay;
                    } else {
                        // Flooring speed at 0.5 keeps speedDelay from dividing by zero or by a
                        // negative value. At that floor, a distance of 1000 gives 1333, which is
                        // later clamped to 600.
                        final double speed = Math.max(locations.getSpeed(), 0.5d);
                        debugMessage += "Speed " + speed + "; ";
                        if (motion.isStationary()) {
                            delay = minDelay;
                        } else {
                            // A speed at or above maxSpeed, or a fix coarser than 1500, keeps the
                            // 600 default instead of the speed-based estimate.
                            delay = speed < maxSpeed && location.getAccuracy() <= maxAccuracy
                                    ? speedDelay(location, maybeNearest.get(), speed)
                                    : delay;
                        }
                    }
                }
            }
        }

        // The remaining timeout can only lengthen the delay: delay 100 with 200 seconds of timeout
        // left gives 200, and a speed delay of 10 is then raised to 30.
        final double enforcedDelay = Math.max(delay, remainingTimeout());

        delay = Math.max(minDelay, enforcedDelay);
        delay = Math.min(maxDelay, delay);

        return delay;
    }

}
