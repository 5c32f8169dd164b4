package com.calravik.retail.android.internal.util;

import java.io.InputStream;
import java.util.Scanner;

public final class GeoUtils
{
	public static double haversineDistance(double lat0, double lon0, double latf, double lonf)
	{
		double R = 6378137f; // metres

		double phi1 = Math.toRadians(latf-lat0);
		double lambda1 = Math.toRadians(lonf- lon0);

		double lambda2 = Math.toRadians(latf);
		double lambda3 = Math.toRadians(lat0);

		double a = (Math.sin(phi1/2) * Math.sin(phi1/2)) + Math.cos(lambda2) * Math.cos(lambda3) * (Math.sin(lambda1/2)) * (Math.sin(lambda1/2));

		double c = 2D * Math.asin(Math.sqrt(a));

		return (R * c);
	}

	public static String readStream(final InputStream is)
	{
		final Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
