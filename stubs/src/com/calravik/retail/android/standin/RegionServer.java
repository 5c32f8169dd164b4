/*
 * Stand-in for the location component's region server, which cannot be had: it serves the
 * geofence notifications (regions) from the data file stubs/plot_regions.json. The system
 * property "plot.regions" points it at another file.
 */
package com.calravik.retail.android.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class RegionServer {
    private RegionServer() {
    }

    /** The regions as JSON: {"notifications": [{id, location, message, timespans, data, matchRange}]}. */
    public static String regions() throws IOException {
        final String file = System.getProperty("plot.regions", "stubs/plot_regions.json");
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
