/*
 * Caches one PlotComponent for the application context under a class-wide lock. A call with a
 * different application context replaces it with a new component.
 */
package com.calravik.retail.android;

import android.content.Context;

/**
 * Gives the one PlotComponent of the running application.
 */
public final class PlotComponentProvider {
    private static PlotComponent component;

    private PlotComponentProvider() {
    }

    public static synchronized PlotComponent get(final Context context) {
        final Context application = context.getApplicationContext();
        if (component == null || component.context != application) {
            component = new PlotComponent(application);
        }
        return component;
    }
}
