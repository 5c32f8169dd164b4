/*
 * Stores the enabled flag, the cooldown period in seconds, a public token and the last request
 * time in milliseconds in the private "plot" preferences. The last two are served as the Timeline
 * used for request timing.
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.service.Timeline;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.Options;

/**
 * The component's settings in SharedPreferences. A value never set reads as empty. The cooldown
 * period is the timeline's timeout: the least time between two location requests.
 */
public final class SettingsStore implements Timeline {
    private final SharedPreferences preferences;

    public SettingsStore(final Context context) {
        preferences = context.getSharedPreferences("plot", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private <T> Option<T> read(final String key) {
        // getAll().get gives null for a missing key, hence an empty result. The cast is unchecked,
        // so a key stored under another type fails only where the caller uses the value.
        return Options.of((T) preferences.getAll().get(key));
    }

    public Option<Boolean> getEnabled() {
        return read("enabled");
    }

    public void setEnabled(final boolean enabled) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    public Option<Integer> getCooldownPeriod() {
        return read("cooldown_period");
    }

    public void setCooldownPeriod(final int seconds) {
        preferences.edit().putInt("cooldown_period", seconds).apply();
    }

    public Option<String> getPublicToken() {
        return read("public_token");
    }

    public void setPublicToken(final String token) {
        preferences.edit().putString("public_token", token).apply();
    }

    @Override
    public Option<Integer> getTimeoutSeconds() {
        return getCooldownPeriod();
    }

    @Override
    public Option<Long> getLastRequestTime() {
        // Written with putLong, so it reads back as a Long, matching the cast.
        return read("last_request_time");
    }

    @Override
    public void setLastRequestTime(final long millis) {
        preferences.edit().putLong("last_request_time", millis).apply();
    }
}
