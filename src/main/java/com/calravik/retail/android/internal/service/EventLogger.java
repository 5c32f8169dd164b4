/*
 * Writes each event as one info line under the tag "Plot"; track logs it with an empty data map.
 */
package com.calravik.retail.android.internal.service;

import android.util.Log;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Records the component's events (enable, disable, locations, notification clicks) in the log.
 */
public final class EventLogger {
    public void log(final String identifier, final String event, final long timestamp,
                    final Map<String, String> data) {
        // %tF and %tT format the epoch-millisecond timestamp as date and time in the default time
        // zone; %< reuses that same argument.
        Log.i("Plot", String.format("event %s by %s at %tFT%<tT: %s", event, identifier, timestamp, data));
    }

    public void track(final String identifier, final String event, final Date date) {
        log(identifier, event, date.getTime(), Collections.<String, String>emptyMap());
    }
}
