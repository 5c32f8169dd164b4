/*
 * Carries one notification's identifier, coordinates, message text, time windows, payload string
 * and match range as an immutable value. Equality and hashing cover id, location, message,
 * timespans and data, each tolerating null. matchRange is not part of either, so two notifications
 * that differ only in range are equal.
 */
package com.calravik.retail.android.internal.model;

import java.util.List;

public final class Notification {
    private final String id;
    private final Coordinates location;
    private final String message;
    private final List<Timespan> timespans;
    private final String data;
    private final int matchRange;

    public Notification(final String id,
                        final Coordinates location,
                        final String message,
                        final List<Timespan> timespans,
                        final String data,
                        final int matchRange) {
        this.id = id;
        this.location = location;
        this.message = message;
        // The list is stored and returned as given, so later changes the caller makes to it show
        // through getTimespans and change the results of equals and hashCode.
        this.timespans = timespans;
        this.data = data;
        this.matchRange = matchRange;
    }

    public final String getData() {
        return data;
    }

    public final String getId() {
        return id;
    }

    public final Coordinates getLocation() {
        return location;
    }

    public final String getMessage() {
        return message;
    }

    public final List<Timespan> getTimespans() {
        return timespans;
    }

    public final int getMatchRange() {
        return matchRange;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Notification that = (Notification) o;

        // Each field check treats two nulls as equal and a null against a non-null as different,
        // so any of the five fields may be null without an exception.
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (location != null ? !location.equals(that.location) : that.location != null) {
            return false;
        }
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        if (timespans != null ? !timespans.equals(that.timespans) : that.timespans != null) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields as equals with the usual multiply-by-31 scheme, counting
        // null as 0, so equal notifications hash alike.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timespans != null ? timespans.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Notification");
        // String fields are wrapped in single quotes, and null fields print as null.
        sb.append("{id='").append(id).append('\'');
        sb.append(", location=").append(location);
        sb.append(", message='").append(message).append('\'');
        sb.append(", timespans=").append(timespans);
        sb.append(", data='").append(data).append('\'');
        sb.append(", matchRange='").append(matchRange).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
