/*
 * Keeps the region list parsed from the region server's JSON and answers which region is nearest a
 * location. regions() fetches on first use, after clear, or once the cached list is over an hour
 * old. A failed fetch or parse returns an empty list and leaves the cache as it was, so the next
 * call tries again. nearestNotification scans that list by haversine distance.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.location.Location;

import com.calravik.retail.android.internal.model.Coordinates;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.service.LocationHistory;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.None;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.PlotLogger;
import com.calravik.retail.android.internal.util.Some;
import com.calravik.retail.android.standin.RegionServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fetches the geofence notifications (the regions) from the region server and keeps them for an
 * hour. Fetching is done in place, so between jobs the scheduler is always idle.
 */
public final class RegionScheduler implements LocationHistory {
    public interface Listener {
        void onIdle();
    }

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long KEPT_MILLIS = 60 * 60 * 1000;

    private final Context context;
    private List<Notification> regions = null;
    private long fetchedAt;

    public RegionScheduler(final Context context) {
        this.context = context;
    }

    public void whenIdle(final Listener listener) {
        // Calls the listener at once, on the caller's thread.
        listener.onIdle();
    }

    public synchronized void clear() {
        regions = null;
    }

    public synchronized List<Notification> regions() {
        // Example: after a fetch at minute 0, a call at minute 61 comes 3,660,000 ms later, which
        // is over the limit, so it refetches. A call at minute 59 returns the cached list.
        if (regions == null || System.currentTimeMillis() - fetchedAt > KEPT_MILLIS) {
            try {
                regions = parse(RegionServer.regions());
                fetchedAt = System.currentTimeMillis();
            } catch (Exception e) {
                PlotLogger.error(context, "Unable to fetch regions", e);
                // The old list is not returned here, so after the hour a failed refetch yields an
                // empty list even though the old one is still held.
                return Collections.emptyList();
            }
        }
        return regions;
    }

    @Override
    public Option<Notification> nearestNotification(final Location location) {
        Notification nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (final Notification notification : regions()) {
            final Coordinates at = notification.getLocation();
            final double distance = GeoUtils.haversineDistance(at.getLatitude(), at.getLongitude(),
                    location.getLatitude(), location.getLongitude());
            // Strict less-than keeps the first of equally near regions. An empty list leaves
            // nearest null and gives None.
            if (distance < nearestDistance) {
                nearest = notification;
                nearestDistance = distance;
            }
        }
        return nearest == null ? None.<Notification>getInstance() : new Some<>(nearest);
    }

    private static List<Notification> parse(final String json) throws Exception {
        final JSONArray array = new JSONObject(json).getJSONArray("notifications");
        final List<Notification> notifications = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            // A missing location, id, message or matchRange throws and aborts the whole parse, so
            // one bad item makes regions() return an empty list.
            final JSONObject location = item.getJSONObject("location");
            final List<Timespan> timespans = new ArrayList<>();
            final JSONArray spans = item.optJSONArray("timespans");
            for (int j = 0; spans != null && j < spans.length(); j++) {
                final JSONObject span = spans.getJSONObject(j);
                timespans.add(new Timespan(date(span, "startDate"), date(span, "endDate")));
            }
            // data is optional and null when absent; timespans default to an empty list.
            notifications.add(new Notification(item.getString("id"),
                    new Coordinates(location.getDouble("latitude"), location.getDouble("longitude")),
                    item.getString("message"), timespans, item.optString("data", null),
                    item.getInt("matchRange")));
        }
        return notifications;
    }

    /** An ISO 8601 UTC time such as 2024-05-01T09:00:00Z; absent or null is an open side. */
    private static Option<Date> date(final JSONObject span, final String key) throws Exception {
        if (span.isNull(key)) return None.getInstance();
        // A new SimpleDateFormat is made per call because the class is not thread-safe. The
        // literal 'Z' means only times ending in Z parse; an offset such as +02:00 throws and
        // fails the fetch.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new Some<>(format.parse(span.getString(key)));
    }
}
