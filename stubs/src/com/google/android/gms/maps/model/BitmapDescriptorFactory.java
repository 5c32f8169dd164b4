// Stand-in for Google Maps (Play services): makes marker icons.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static final float HUE_GREEN = 120.0f;

	/** The default pin is red, hue 0. */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0.0f);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
