package com.calravik.retail.android.internal.service;

import android.app.PendingIntent;

public interface Alarm {
    /** Fires the intent once, the given number of seconds from now. */
    void set(long seconds, PendingIntent intent);
}
