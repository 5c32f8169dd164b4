/*
 * Schedules an inexact repeating wake-up alarm every 15 minutes that starts PlotBackgroundService
 * with the watchdog action. check then uses the timeline's last request time to decide whether to
 * force a location request through the updater. start and clear rebuild the same PendingIntent, so
 * clear cancels the one start scheduled.
 */
package com.calravik.retail.android.internal.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.Context;

import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.platform.AlarmScheduler;
import com.calravik.retail.android.internal.service.Timeline;
import com.calravik.retail.android.internal.tracking.LocationUpdater;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Option;

import static com.calravik.retail.android.internal.util.PackageNames.prefixWithPackage;

/**
 * A repeating alarm that checks the location requests still run, and starts one when the last
 * request is older than twice the longest delay.
 */
public final class Watchdog {
    private static final long INTERVAL_MILLIS = 15 * 60 * 1000;
    /**
     * 2 × 600 × 1000 = 1,200,000 ms, or 20 minutes.
     */
    private static final long STALE_MILLIS = 2 * 600 * 1000;

    private final Context context;
    private final AlarmScheduler alarms;
    private final Timeline timeline;
    private final LocationUpdater updater;

    public Watchdog(final Context context, final AlarmScheduler alarms, final Timeline timeline,
                    final LocationUpdater updater) {
        this.context = context;
        this.alarms = alarms;
        this.timeline = timeline;
        this.updater = updater;
    }

    private PendingIntent intent() {
        final Intent intent = new Intent(prefixWithPackage(context, "plot.internal.watchdog"), null,
                context, PlotBackgroundService.class);
        // Request code 0, the same action and the same component make each call match the same
        // PendingIntent.
        return alarms.getPendingIntent(0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void start() {
        alarms.repeat(INTERVAL_MILLIS, intent());
    }

    public void check(final Callback callback) {
        final Option<Long> last = timeline.getLastRequestTime();
        // Example: a last request 25 minutes ago is 1,500,000 ms, over 1,200,000, so a request is
        // made. One 10 minutes ago completes the callback at once. No stored time counts as stale.
        if (last.isEmpty() || System.currentTimeMillis() - last.get() > STALE_MILLIS) {
            // A request stuck in flight would drop a normal one.
            updater.requestLocation(callback, true);
        } else {
            callback.onComplete();
        }
    }

    public void clear() {
        final PendingIntent intent = intent();
        alarms.cancel(intent);
        // The PendingIntent itself is cancelled as well as the alarm, so the system drops it too.
        intent.cancel();
    }
}
