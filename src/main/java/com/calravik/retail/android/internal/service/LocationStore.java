package com.calravik.retail.android.internal.service;

import android.location.Location;

import java.util.LinkedList;

/**
 * Keeps the most recent location fixes, newest first, and judges movement from them.
 */
public final class LocationStore implements MotionDetector {
    private static final int KEPT = 5;
    private static final long STALE_MILLIS = 15 * 60 * 1000;
    private static final float STATIONARY_METRES = 50;

    private final LinkedList<Location> recent = new LinkedList<>();

    public synchronized void store(final Location location) {
        recent.addFirst(location);
        if (recent.size() > KEPT) recent.removeLast();
    }

    /** No fix, or the newest one is older than 15 minutes. */
    public synchronized boolean isStalled() {
        return recent.isEmpty() || System.currentTimeMillis() - recent.getFirst().getTime() > STALE_MILLIS;
    }

    /** Enough fixes to tell speed and movement. */
    public synchronized boolean isMoving() {
        return recent.size() >= 2;
    }

    /** Metres per second: the newest fix's own speed, else the distance over time from the one before. */
    public synchronized double getSpeed() {
        final Location newest = recent.getFirst();
        if (newest.hasSpeed() || recent.size() < 2) return newest.getSpeed();
        final Location previous = recent.get(1);
        final double seconds = (newest.getTime() - previous.getTime()) / 1000d;
        return seconds > 0 ? newest.distanceTo(previous) / seconds : 0;
    }

    /** Every kept fix lies within 50 metres of the newest. */
    @Override
    public synchronized boolean isStationary() {
        if (recent.size() < 2) return false;
        for (final Location location : recent) {
            if (location.distanceTo(recent.getFirst()) > STATIONARY_METRES) return false;
        }
        return true;
    }
}
