/*
 * Drives the app's location-notification flow under Robolectric. The service is built from the
 * start intent that the application queued, and simulated GPS fixes go through the shadow
 * LocationManager. Each later step is read back from the queues of started services, broadcasts,
 * activities, notifications and alarms. AsyncTasks run inline and the main looper is idled after
 * every step, so each assertion sees what the step before it did.
 */
package com.calravik.retail.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elvezo.android.ui.HomeListViewActivity;
import com.elvezo.android.ui.MyNotificationFilterReceiver;
import com.elvezo.android.ui.MyNotificationOpenReceiver;
import com.elvezo.android.ui.NotificationOpenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The location component as the app joins it: BranchApp starts PlotBackgroundService, a location
 * fix is matched against the geofences served by stubs/plot_regions.json, the app's filter
 * receiver is asked, and the notification is shown and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotNotificationTest {
    /**
     * The action of the intent that hands matched notifications to the app's filter receiver. It
     * appears as the next started service after a matching fix.
     */
    private static final String FILTER = "com.calravik.retail.android.plot.FilterNotifications";
    private Application app;
    /**
     * Kept so that command can send later intents to the same service instance.
     */
    private ServiceController<PlotBackgroundService> service;

    @Before
    public void setUp() {
        // Runs every AsyncTask synchronously on execute, so no extra background waiting is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the start BranchApp.onCreate asked for, until a location is requested. */
    private void startFromApp() {
        // getNextStartedService removes the intent from the queue. The application's start request
        // is queued before each test, so it must be consumed first.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.elvezo.android.plot.internal.start_service", start.getAction());
        // Start id 1 here; later commands use start id 2.
        service = Robolectric.buildService(PlotBackgroundService.class, start).create().startCommand(0, 1);
        idle();
    }

    private void command(Intent intent) {
        // withIntent swaps the intent on the same controller, so state such as scheduled requests
        // carries over.
        service.withIntent(intent).startCommand(0, 2);
        idle();
    }

    private static void idle() {
        // Runs everything posted to the main looper, including callbacks from the location and
        // alarm shadows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // Only listeners registered at this moment receive the fix, so the service must already
        // have requested a location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /** Runs the filter intent through the receiver, then hands its answer back to the service. */
    private void filter(Class<? extends NotificationFilterReceiver> receiver, Intent intent) {
        // Calls onHandleIntent directly so the receiver runs synchronously. Its answer is expected
        // as a started service with the show action.
        Robolectric.buildService(receiver, intent).create().get().onHandleIntent(intent);
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals("com.calravik.retail.android.plot.ShowNotifications", show.getAction());
        command(show);
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private ShadowAlarmManager.ScheduledAlarm nextLocationRequest() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are told apart by the action of their saved intent. A null result means no
            // request is scheduled, which the stop test relies on.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("plot.internal.location_request")) return alarm;
        }
        return null;
    }

    /** From the app's start to the notification shown for a fix near Coffee Corner. */
    private Notification showNearCoffeeCorner() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startFromApp();
        fix(40.7585, -73.9850); // about 70 m away

        Intent offered = shadowOf(app).getNextStartedService();
        assertEquals(FILTER, offered.getAction());
        // Checks that the manifest maps FILTER to this receiver, since the test then builds the
        // receiver by class rather than through resolution.
        assertEquals(MyNotificationFilterReceiver.class.getName(),
                app.getPackageManager().resolveService(offered, 0).serviceInfo.name);
        filter(MyNotificationFilterReceiver.class, offered);

        assertEquals(1, shown().size());
        return shown().get(0);
    }

    @Test
    public void locationInsideGeofenceShowsItsNotificationOnce() {
        assertEquals("Coffee Corner is 150 m away: a free pastry with any coffee today.",
                showNearCoffeeCorner().extras.getString(Notification.EXTRA_TEXT));

        // The next alarm's request at the same place offers nothing again.
        command(shadowOf(nextLocationRequest().operation).getSavedIntent());
        fix(40.7585, -73.9850);
        // A null means no filter intent was started, so the same geofence is not offered twice.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tapOpensNotificationOpenActivityThenHome() {
        Notification notification = showNearCoffeeCorner();

        // The content intent's saved intent is sent to the service as a command, and the service
        // answers with a broadcast.
        command(shadowOf(notification.contentIntent).getSavedIntent());
        // Delivered as Android would, to the receiver the manifest declares for the broadcast.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is the one the tap produced.
        Intent opened = broadcasts.get(broadcasts.size() - 1);
        assertEquals(MyNotificationOpenReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(opened, 0).get(0).activityInfo.name);
        new MyNotificationOpenReceiver().onReceive(app, opened);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationOpenActivity.ACTION, open.getAction());
        // The class loader must be set before the Parcelable extra can be unmarshalled from the
        // intent.
        open.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
        assertEquals("merchant=12", open.<FilterableNotification>getParcelableExtra("notification").getData());

        // create is enough: the activity starts home and finishes itself during onCreate.
        NotificationOpenActivity activity = Robolectric.buildActivity(NotificationOpenActivity.class, open).create().get();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeListViewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openReceiverIgnoresANotificationWithoutData() {
        // The null third argument gives a notification with no data, so the receiver starts
        // nothing.
        Intent open = new Intent("com.calravik.retail.android.plot.OpenNotification")
                .putExtra("notification", new FilterableNotification("no-data", "Hello", null));
        new MyNotificationOpenReceiver().onReceive(app, open);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationOutsideGeofencesShowsNoneAndAsksAgainLater() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startFromApp();
        fix(40.7484, -73.9857); // inside the winter sale's range, but its timespan has ended
        fix(40.7000, -74.0500); // far from all

        // No filter intent, no notification, yet a next location request is still scheduled.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shown().isEmpty());
        assertNotNull(nextLocationRequest());
    }

    /** Drops every notification it is given. */
    public static class DropAll extends NotificationFilterReceiver {
        @Override
        public List<FilterableNotification> filterNotifications(List<FilterableNotification> notifications) {
            // An empty result drops every matched notification, so the show step displays none.
            return new ArrayList<>();
        }
    }

    @Test
    public void notificationsTheAppFiltersOutAreNotShown() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startFromApp();
        fix(40.7527, -73.9772);

        filter(DropAll.class, shadowOf(app).getNextStartedService());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void filterIntentWithoutNotificationsStartsNothing() {
        // Drops the app's start intent so that only what the receiver starts can appear in the
        // queue.
        shadowOf(app).getNextStartedService(); // BranchApp's start
        MyNotificationFilterReceiver receiver = Robolectric.buildService(MyNotificationFilterReceiver.class).create().get();
        // The intent carries no notifications extra.
        receiver.onHandleIntent(new Intent(FILTER));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withLocationServicesOffNothingIsShownAndTheLongestDelayIsSet() {
        // Disabled before the start, so the service never gets a fix.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        startFromApp();

        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm alarm = nextLocationRequest();
        // 600 * 1000 ms is ten minutes: the next request comes no sooner than that.
        assertTrue(alarm.getTriggerAtMs() >= android.os.SystemClock.elapsedRealtime() + 600 * 1000);
    }

    @Test
    public void stopCancelsTheLocationRequestSoAStartRequestsAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startFromApp();
        fix(40.7000, -74.0500);
        assertNotNull(nextLocationRequest());

        command(new Intent("com.elvezo.android.plot.internal.stop_service"));
        // Stop removes the scheduled location request.
        assertNull(nextLocationRequest());

        command(new Intent("com.elvezo.android.plot.internal.start_service"));
        fix(40.7585, -73.9850);
        // After the restart, a fix near the geofence is offered to the filter again.
        assertEquals(FILTER, shadowOf(app).getNextStartedService().getAction());
    }
}
