/*
 * Receives a batch of notifications sent for filtering, hands them to a subclass's
 * filterNotifications, and forwards both the approved subset and the full batch to
 * PlotBackgroundService as a ShowNotifications request. Work runs on the IntentService worker
 * thread, one intent at a time, and any exception is logged rather than propagated.
 */
package com.calravik.retail.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.util.PlotLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that receives notifications to filter from Plot and returns which of them
 * to actually push to the user.
*/
public abstract class NotificationFilterReceiver extends IntentService {
    /**
     * The name given to the superclass is used for its worker thread.
     */
    public NotificationFilterReceiver() { super("NotificationFilterReceiver"); }

    /**
     * Subclasses return the notifications to push; a null result makes the size call below throw,
     * so nothing is forwarded and only an error is logged.
     */
    abstract public List<FilterableNotification> filterNotifications(List<FilterableNotification> filterableNotifications);

    private Context context = this;

    /**
     * Returns the list as an ArrayList, copying it only when needed.
     */
    private static <T> ArrayList<T> toArrayList(List<T> t) {
        // Null yields an empty list, an ArrayList is returned as the same object, and anything
        // else is copied, because putParcelableArrayListExtra takes an ArrayList.
        if (t == null) {
            return new ArrayList<T>(0);
        }
        if (t instanceof ArrayList) {
            return ((ArrayList) t);
        } else {
            return new ArrayList<T>(t);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.calravik.retail.android.plot.FilterNotifications".equals(action)) {
                // Unparceling needs a class loader that can see FilterableNotification, or the
                // extras can't be read back.
                intent.setExtrasClassLoader(FilterableNotification.class.getClassLoader());
                final ArrayList<FilterableNotification> parcelableExtra = intent.getParcelableArrayListExtra("notifications");
                List<FilterableNotification> notifications = new ArrayList<>();
                // A missing extra makes this loop throw, which the catch below logs.
                for(FilterableNotification notification : parcelableExtra) {
                    notifications.add(notification);
                }

                // Snapshot taken before the subclass sees the list, so all_notifications keeps the
                // full batch even if filterNotifications changes its argument.
                ArrayList<FilterableNotification> allNotifications = new ArrayList<>(notifications);
                PlotLogger.debug(context, String.format("Received %s notifications for filtering", allNotifications.size()));
                for(FilterableNotification notification : allNotifications) {
                    PlotLogger.debug(context, "%s", notification.toString());
                }

                List<FilterableNotification> filtered = filterNotifications(notifications);

                PlotLogger.debug(context, String.format("%s notifications passed", filtered.size()));
                for(FilterableNotification notification : filtered) {
                    PlotLogger.debug(context, "%s", notification.toString());
                }

                Intent serviceIntent = new Intent(context, PlotBackgroundService.class);
                serviceIntent.setAction("com.calravik.retail.android.plot.ShowNotifications");

                serviceIntent.putParcelableArrayListExtra("filtered_notifications", toArrayList(filtered));
                serviceIntent.putParcelableArrayListExtra("all_notifications", allNotifications);

                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            PlotLogger.error(context, "Unhandled exception in onHandleIntent", e);
        }
    }
}
