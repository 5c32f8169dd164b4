/*
 * Static helpers: great-circle distance in metres between two points given in degrees, and reading
 * a whole stream as UTF-8 text.
 */
package com.calravik.retail.android.internal.util;

import java.io.InputStream;
import java.util.Scanner;

public final class GeoUtils
{
	public static double haversineDistance(double lat0, double lon0, double latf, double lonf)
	{
		// Equatorial earth radius, so one degree of latitude gives about 6378137 × 0.017453 ≈
		// 111,319 m.
		double R = 6378137f; // metres

		double deltaPhi = Math.toRadians(latf-lat0);
		double deltaLambda = Math.toRadians(lonf- lon0);

		double phiF = Math.toRadians(latf);
		double phi0 = Math.toRadians(lat0);

		double a = (Math.sin(deltaPhi/2) * Math.sin(deltaPhi/2)) + Math.cos(phiF) * Math.cos(phi0) * (Math.sin(deltaLambda/2)) * (Math.sin(deltaLambda/2));

		double c = 2D * Math.asin(Math.sqrt(a));

		return (R * c);
	}

	public static String readStream(final InputStream is)
	{
		// The \\A delimiter matches only the start of input, so next() returns everything, and
		// empty input yields "".
		final Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
