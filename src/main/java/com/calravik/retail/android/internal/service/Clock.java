package com.calravik.retail.android.internal.service;

import java.util.Calendar;

public final class Clock {
    /** A new Calendar set to now on every call, so callers may change it. */
    public Calendar now() {
        return Calendar.getInstance();
    }

    /** Now, in milliseconds since the epoch. */
    public long timestamp() {
        return System.currentTimeMillis();
    }
}
