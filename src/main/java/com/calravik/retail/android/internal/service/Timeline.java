package com.calravik.retail.android.internal.service;

import com.calravik.retail.android.internal.util.Option;

public interface Timeline {
    /** The least number of seconds between two location requests. */
    Option<Integer> getTimeoutSeconds();

    /** When the last location request was made, in milliseconds since the epoch. */
    Option<Long> getLastRequestTime();

    void setLastRequestTime(long millis);
}
