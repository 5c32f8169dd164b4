/*
 * Posts the notifications an app filter kept and handles taps on them. store records every offered
 * notification as sent in the database, then posts one system notification for each kept one. Each
 * tap intent carries the notification and a broadcast limited to the app's package. handleClick
 * records the open and fires that broadcast, and reset clears the sent records.
 */
package com.calravik.retail.android.internal.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.PlotBackgroundService;
import com.calravik.retail.android.internal.service.EventLogger;
import com.calravik.retail.android.internal.service.UserIdentity;
import com.calravik.retail.android.internal.service.database.PlotDatabase;
import com.calravik.retail.android.internal.util.PlotLogger;
import com.elvezo.android.R;

import java.util.List;

import static com.calravik.retail.android.internal.util.PackageNames.prefixWithPackage;

/**
 * Shows the notifications the app let through, and opens a tapped one: a tap goes to
 * PlotBackgroundService (clicked_notification), which tracks it and broadcasts
 * "com.calravik.retail.android.plot.OpenNotification" with the notification to the app.
 */
public final class Notifications {
    private static final String CHANNEL = "plot_offers";

    private final Context context;
    private final PlotDatabase database;
    private final EventLogger tracker;
    private final UserIdentity installation;
    private final WallClock clock;

    public Notifications(final Context context, final PlotDatabase database, final EventLogger tracker,
                         final UserIdentity installation, final WallClock clock) {
        this.context = context;
        this.database = database;
        this.tracker = tracker;
        this.installation = installation;
        this.clock = clock;
    }

    /** All offered notifications count as handed out; only the filtered ones are shown. */
    public void store(final List<FilterableNotification> filtered, final List<FilterableNotification> all) {
        // Marks come from all, not filtered, so a notification the app dropped is recorded as sent
        // just like a shown one.
        for (final FilterableNotification notification : all) {
            database.markSent(notification.getId());
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Android accepts creating an existing
        // channel id again, so this runs on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.plot_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (final FilterableNotification notification : filtered) {
            // The id's hash is the request code of both PendingIntents. Posting the same id again
            // therefore updates the existing intents' extras under FLAG_UPDATE_CURRENT rather than
            // making new ones.
            final int code = notification.getId().hashCode();
            // setPackage limits this broadcast to the app's own receivers.
            final Intent open = new Intent("com.calravik.retail.android.plot.OpenNotification")
                    .setPackage(context.getPackageName()).putExtra("notification", notification);
            final Intent click = new Intent(prefixWithPackage(context, "plot.internal.clicked_notification"), null,
                    context, PlotBackgroundService.class)
                    .putExtra("notification", notification)
                    .putExtra("pendingIntent", PendingIntent.getBroadcast(context, code, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            final Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.plot_notification_icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(notification.getMessage())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getService(context, code, click,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // With the id as tag and 0 as number, the id is the key, so a second post of the same
            // id replaces the one already shown.
            manager.notify(notification.getId(), 0, builder.build());
        }
    }

    public void handleClick(final FilterableNotification notification, final PendingIntent open) {
        // The open is recorded before the broadcast is sent, so it is counted even when sending
        // fails.
        tracker.track(installation.getId(), "notification_opened", clock.now());
        try {
            open.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is only logged; the tap has already been tracked.
            PlotLogger.error(context, "Unable to open notification " + notification.getId(), e);
        }
    }

    /** Forgets which notifications were handed out, so they can be offered again. */
    public void reset() {
        database.clearSent();
    }
}
