/*
 * Gives the current time as a new Date on each call.
 */
package com.calravik.retail.android.internal.core;

import java.util.Date;

public final class WallClock {
    public Date now() {
        return new Date();
    }
}
