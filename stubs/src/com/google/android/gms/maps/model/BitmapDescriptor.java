// Stand-in for Google Maps (Play services): a marker's icon, here only the default pin's hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
