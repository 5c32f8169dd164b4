/*
 * Asks for a single fix from the GPS provider, or from the network provider when GPS is off. The
 * request ends at the first of three events: a fix, the provider being disabled, or a 60-second
 * timeout. Each request is one Request object that is both the listener and the timeout runnable,
 * so a single finish path unregisters both.
 */
package com.calravik.retail.android.internal.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calravik.retail.android.internal.util.None;
import com.calravik.retail.android.internal.util.Option;
import com.calravik.retail.android.internal.util.PlotLogger;
import com.calravik.retail.android.internal.util.Some;

/**
 * Gets one location fix from Android's location service. The callback is always called once:
 * with the fix, or empty when no provider is enabled, permission is missing, the provider is
 * turned off or no fix comes within the timeout.
 */
public final class LocationProvider {
    public interface LocationCallback {
        void onLocation(Option<Location> location);
    }

    private static final long TIMEOUT_MILLIS = 60 * 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationProvider(final Context context) {
        this.context = context;
    }

    public void requestLocation(final LocationCallback callback) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred; network is used only when GPS is disabled.
        final String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            callback.onLocation(None.<Location>getInstance());
            return;
        }

        final Request request = new Request(manager, callback);
        try {
            // Zero minimum time and distance ask for the first fix as soon as possible. The main
            // looper delivers callbacks on the main thread, the same thread as the timeout
            // handler, so done needs no lock.
            manager.requestLocationUpdates(provider, 0, 0, request, Looper.getMainLooper());
        } catch (SecurityException e) {
            PlotLogger.error(context, "No permission to request a location", e);
            callback.onLocation(None.<Location>getInstance());
            return;
        }
        // The timeout is posted only after registration succeeds, so a SecurityException leaves
        // nothing to cancel.
        handler.postDelayed(request, TIMEOUT_MILLIS);
    }

    /** One request: the first fix, a disabled provider or the timeout (run) ends it. */
    private final class Request implements LocationListener, Runnable {
        private final LocationManager manager;
        private final LocationCallback callback;
        private boolean done = false;

        Request(final LocationManager manager, final LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        private void finish(final Option<Location> location) {
            // The first of fix, disable and timeout wins and later ones return here, so the
            // callback runs at most once per request.
            if (done) return;
            done = true;
            // Removing the pending timeout and the listener stops further events from reaching
            // this request.
            handler.removeCallbacks(this);
            manager.removeUpdates(this);
            callback.onLocation(location);
        }

        @Override
        public void run() {
            finish(None.<Location>getInstance());
        }

        @Override
        public void onLocationChanged(final Location location) {
            finish(new Some<>(location));
        }

        @Override
        public void onProviderDisabled(final String provider) {
            finish(None.<Location>getInstance());
        }

        /**
         * Empty: enabling a provider or a status change neither ends nor changes the request.
         */
        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    }
}
