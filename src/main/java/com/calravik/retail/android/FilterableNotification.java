/*
 * Carries one geofence notification's id, message and data between the component and the app, and
 * through Intent extras as a Parcelable. Only the message can change after construction. The
 * Parcel form writes and reads the three strings in one fixed order.
 */
package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geofence notification as the app sees it: the app's NotificationFilterReceiver may drop it or
 * change its message, and its data reaches the app when it is opened.
 */
public final class FilterableNotification implements Parcelable {
    private final String id;
    private String message;
    private final String data;

    public FilterableNotification(final String id, final String message, final String data) {
        this.id = id;
        this.message = message;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The order id, message, data must match createFromParcel, which reads the three strings
        // back by position.
        out.writeString(id);
        out.writeString(message);
        out.writeString(data);
    }

    public static final Creator<FilterableNotification> CREATOR = new Creator<FilterableNotification>() {
        @Override
        public FilterableNotification createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the three reads line up with id, message
            // and data as they were written.
            return new FilterableNotification(in.readString(), in.readString(), in.readString());
        }

        @Override
        public FilterableNotification[] newArray(final int size) {
            return new FilterableNotification[size];
        }
    };

    @Override
    public String toString() {
        return "FilterableNotification{id='" + id + "', message='" + message + "', data='" + data + "'}";
    }
}
