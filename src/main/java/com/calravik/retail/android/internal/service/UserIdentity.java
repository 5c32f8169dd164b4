/*
 * Keeps the id as a UUID string under "installation_id" in the private "plot" preferences file;
 * getIdentifier just returns getId.
 */
package com.calravik.retail.android.internal.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept for the installation.
 */
public final class UserIdentity {
    private final SharedPreferences preferences;

    public UserIdentity(final Context context) {
        preferences = context.getSharedPreferences("plot", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls on the same instance cannot each create and store a
     * different UUID.
     */
    public synchronized String getId() {
        String id = preferences.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but later reads in this process already see the new
            // value.
            preferences.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    public String getIdentifier() {
        return getId();
    }
}
