/*
 * Runs the plugin's background work, choosing a task from the action of each start intent:
 * applying init settings, enabling or disabling, running the watchdog, starting location
 * monitoring, recording notification clicks and storing the result of notification filtering. Most
 * work is posted as Jobs onto the component's job queue, so onStartCommand returns before that
 * work runs. The component obtained in onCreate is the shared state every handler reads. Finished
 * paths call scheduleStopSelf, which stops the service half a second later only if no newer call
 * arrived and the job queue is empty.
 */
package com.calravik.retail.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.calravik.retail.android.internal.platform.SettingsStore;
import com.calravik.retail.android.internal.platform.AlarmScheduler;
import com.calravik.retail.android.internal.core.Job;
import com.calravik.retail.android.internal.core.RegionScheduler;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.PlotLogger;
import com.calravik.retail.android.internal.util.Some;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.calravik.retail.android.internal.util.PackageNames.prefixWithPackage;

/**
 * Internal service that is started by alarms.
 * - Start / stops the plugin
 * - Runs the watchdog check
 * - Handles location requests
 * - Stores the notifications filtered by the App
 */
public final class PlotBackgroundService extends Service {
    private Context context = this;

    /**
     * Handed to the location monitor and the watchdog check; when either completes, a delayed stop
     * is scheduled.
     */
    private final Callback updateListener = new Callback() {
        @Override
        public final void onComplete() {
            scheduleStopSelf();
        }
    };

    /**
     * Set in onCreate; if that lookup throws, it stays null and later handlers fail with an
     * exception that their own catch blocks log.
     */
    private PlotComponent component;

    @Override
    public final IBinder onBind(final Intent intent) {
        // Binding isn't supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            if (component == null) {
                component = PlotComponentProvider.get(context);
            }
            // The watchdog is started on the job queue, not on the calling thread.
            component.jobQueue().post(new Job() {
                @Override
                public final void run() {
                    component.watchdog().start();
                }
            });

        } catch (Exception e) {
            PlotLogger.error(context, "Unhandled exception in onCreate", e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            component.jobQueue().post(new Job() {
                @Override
                public final void run() {
                    // Any value other than Some(true), including an unset setting, cancels the
                    // location-request alarm.
                    if (!component.settings().getEnabled().equals(new Some<>(true))) cancelLocationRequest();
                }
            });
            super.onDestroy();
        } catch (Exception e) {
            PlotLogger.error(context, "Unhandled exception in onDestroy", e);
        }
    }

    /**
     * Both are shared between scheduleStopSelf and the task it creates, which clears them once it
     * has run.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            // A new command cancels any pending delayed stop so the service isn't stopped while
            // this command's work is queued.
            if (timerTask != null) {
                timerTask.cancel();
            }

            // After a restart of this sticky service the intent can be null; the action is then
            // null and only the monitoring check below applies, so monitoring starts if no
            // location-request alarm is pending.
            final String action = intent != null ? intent.getAction() : null;

            // Init intents only update settings and skip every other branch.
            if (prefixWithPackage(context, "plot.internal.init_service").equals(action)) {
                applyInitIntent(intent);
            } else {
                if (prefixWithPackage(context, "plot.internal.start_service").equals(action)) {
                    enable();
                } else if (prefixWithPackage(context, "plot.internal.stop_service").equals(action)) {
                    disable();
                    // Returning here keeps a disable from starting monitoring below.
                    return START_STICKY;
                }

                if (prefixWithPackage(context, "plot.internal.watchdog").equals(action)) {
                    checkWatchdog();
                } else if (!isLocationRequestScheduled() || prefixWithPackage(context, "plot.internal.location_request").equals(action)) {
                    startMonitoring();
                }

                if (prefixWithPackage(context, "plot.internal.clicked_notification").equals(action)) {
                    FilterableNotification notification = intent.getParcelableExtra("notification");
                    PendingIntent pendingIntent = intent.getParcelableExtra("pendingIntent");
                    trackNotificationClick(notification, pendingIntent);
                    scheduleStopSelf();
                }

                // Sent by NotificationFilterReceiver with this fixed action, not a
                // package-prefixed one.
                if ("com.calravik.retail.android.plot.ShowNotifications".equals(action)) {
                    intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
                    List<FilterableNotification> filtered = new ArrayList<>();
                    // A missing extra throws here and is logged; each element must be a
                    // FilterableNotification or the cast fails.
                    for(Parcelable parcelable : intent.getParcelableArrayListExtra("filtered_notifications")) {
                        filtered.add((FilterableNotification) parcelable);
                    }
                    List<FilterableNotification> all = new ArrayList<>();
                    for(Parcelable parcelable : intent.getParcelableArrayListExtra("all_notifications")) {
                        all.add((FilterableNotification) parcelable);
                    }
                    storeNotifications(filtered, all);
                    scheduleStopSelf();
                }
            }
        } catch (Exception e) {
            PlotLogger.error(context, "Unhandled exception in onStartCommand", e);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is how a
        // null intent can arrive.
        return START_STICKY;
    }

    private void applyInitIntent(final Intent intent) {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                SettingsStore store = component.settings();

                boolean needRestart = false;
                // Enable-on-first-run applies only while the enabled setting has never been
                // stored, so a stored false is kept.
                if (store.getEnabled().isEmpty() && intent.getBooleanExtra("enable_on_first_run", false)) {
                    store.setEnabled(true);
                }

                if (intent.hasExtra("cooldown_period")) {
                    // A shorter cooldown than the stored one needs a restart: stored 600 with
                    // extra 300 sets needRestart, while 900 does not, nor does a first value.
                    if (!store.getCooldownPeriod().isEmpty() && store.getCooldownPeriod().get() > intent.getIntExtra("cooldown_period", 0)) needRestart = true;
                    store.setCooldownPeriod(intent.getIntExtra("cooldown_period", 0));
                }

                if (intent.hasExtra("public_token")) {
                    Option<String> previous = store.getPublicToken();
                    String current = intent.getStringExtra("public_token");
                    // An unchanged token does nothing; a changed one forces a region refresh, and
                    // a first token only needs monitoring restarted.
                    if (previous.isEmpty() || !previous.get().equals(current)) {
                        if (!previous.isEmpty()) {
                            refreshRegions(); // We don't need to force refresh regions if we were without a token before.
                            needRestart = false; // refreshRegions will restart monitoring
                        } else {
                            needRestart = true;
                        }
                        store.setPublicToken(current);
                    }
                }

                // Set by a shorter cooldown or a first token, unless a token change already
                // triggered refreshRegions.
                if (needRestart) {
                    startMonitoring();
                }
            }
        });
    }

    private void trackNotificationClick(final FilterableNotification notification, final PendingIntent intent) {
        notification.getId(); // fails on a missing notification before the job is posted
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                // The click itself is handled later on the job queue with the pending intent that
                // came with it.
                component.notifications().handleClick(notification, intent);
            }
        });
    }

    private void cancelAlarm(final String alarmType) {
        // Built with the same action, target and request code 0 as the intents in
        // isLocationRequestScheduled and scheduleLocationRequest; both the alarm and the pending
        // intent are then cancelled.
        Intent broadcastIntent = new Intent(alarmType, null, context, PlotBackgroundService.class);
        AlarmScheduler alarmManager = component.alarms();
        PendingIntent actualIntent = alarmManager.getPendingIntent(0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (actualIntent != null) {
            alarmManager.cancel(actualIntent);
            actualIntent.cancel();
        }
    }

    private void storeNotifications(final List<FilterableNotification> filtered, final List<FilterableNotification> all) {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                component.notifications().store(filtered, all);
            }
        });

    }

    private void cancelLocationRequest() {
        cancelAlarm(prefixWithPackage(context, "plot.internal.location_request"));
    }

    private void disable() {
        scheduleLocationRequest();
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                // The disable event is tracked only when the plugin was enabled before, so
                // repeated stops record it once.
                if (component.settings().getEnabled().getOrDefault(false)) {
                    Date now = component.clock().now();
                    component.eventTracker().track(component.installation().getId(), "disable_service", now);
                }

                PlotLogger.debug(context, "Disabling Plot plugin.");
                component.settings().setEnabled(false);

                // State is cleared only after the region scheduler becomes idle, so region work in
                // progress finishes first.
                component.regionScheduler().whenIdle(new RegionScheduler.Listener() {
                    @Override
                    public final void onIdle() {
                        clearState();
                    }
                });
            }
        });
    }

    private void enable() {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                // Tracked only on a change from disabled or unset to enabled.
                if (!component.settings().getEnabled().getOrDefault(false)) {
                    Date now = component.clock().now();
                    component.eventTracker().track(component.installation().getId(), "enable_service", now);
                }
                PlotLogger.debug(context, "Enabling Plot plugin.");
                component.settings().setEnabled(true);
            }
        });
    }

    private boolean isLocationRequestScheduled() {
        Intent broadcastIntent = new Intent(prefixWithPackage(context, "plot.internal.location_request"), null, context, PlotBackgroundService.class);
        AlarmScheduler alarmManager = component.alarms();
        // With FLAG_NO_CREATE, a null result is taken to mean no location-request alarm is
        // pending.
        PendingIntent actualIntent = alarmManager.getPendingIntent(0, broadcastIntent, PendingIntent.FLAG_NO_CREATE);
        return actualIntent != null;
    }

    private void scheduleLocationRequest() {
        Intent broadcastIntent = new Intent(prefixWithPackage(context, "plot.internal.location_request"), null, context, PlotBackgroundService.class);
        AlarmScheduler alarmManager = component.alarms();
        // Requests the location-request pending intent with FLAG_CANCEL_CURRENT; the returned
        // intent isn't kept here.
        alarmManager.getPendingIntent(0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void startMonitoring() {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                // Monitoring state is refreshed first; a disabled plugin then just schedules the
                // stop instead of starting the monitor.
                component.monitoringState().update();
                if (component.settings().getEnabled().getOrDefault(false)) {
                    component.locationMonitor().start(updateListener);
                } else {
                    scheduleStopSelf();
                }
            }
        });
    }

    /**
     * Drop old regions, cancel location requests.
     * Awaits for any jobs already on the wake lock queue.
     */
    private void clearState() {
        // The alarm is cancelled right away, while clearing the watchdog waits behind jobs already
        // queued.
        cancelLocationRequest();
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                component.watchdog().clear();
                scheduleStopSelf();
            }
        });
    }

    private void checkWatchdog() {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                // The check runs only while enabled and reports completion through updateListener.
                if (component.settings().getEnabled().getOrDefault(false)) {
                    component.watchdog().check(updateListener);
                }
            }
        });
    }

    /**
     * Debounces stopping: each call replaces the pending task, so the service is considered for
     * stopping 500 ms after the last call. Calls at 0, 200 and 400 ms leave one task that fires at
     * 900 ms. If jobs are still pending then, the service keeps running until another call
     * schedules a new check.
     */
    private synchronized void scheduleStopSelf() {

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (PlotBackgroundService.this) {
                    // A call that came while this task waited has scheduled the next one.
                    if (timerTask != this) return;
                    if (!component.jobQueue().hasPendingJobs()) stopSelf();
                    // The timer is cancelled and dropped either way; the next call creates a fresh
                    // one.
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                }
            }
        };

        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 500);
    }

    private void refreshRegions() {
        component.jobQueue().post(new Job() {
            @Override
            public final void run() {
                final RegionScheduler regionScheduler = component.regionScheduler();
                regionScheduler.whenIdle(new RegionScheduler.Listener() {
                    @Override
                    public final void onIdle() {
                        // Runs once the scheduler is idle: regions are cleared and notification
                        // state reset before monitoring restarts, which is why applyInitIntent
                        // skips its own restart.
                        regionScheduler.clear();
                        component.notifications().reset();
                        startMonitoring();
                    }
                });
            }
        });
    }
}
