/*
 * Holds an immutable latitude and longitude pair compared by value, so two instances built from
 * the same doubles are equal and hash alike.
 */
package com.calravik.retail.android.internal.model;

public final class Coordinates {
    private final double latitude;
    private final double longitude;

    public Coordinates(final double latitude,
                       final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coordinates location = (Coordinates) o;

        // Double.compare, rather than ==, treats NaN as equal to NaN and tells 0.0 from -0.0, so
        // equals stays reflexive even for NaN coordinates.
        if (Double.compare(location.latitude, latitude) != 0) return false;
        if (Double.compare(location.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        long temp;
        // Both 0.0 and -0.0 compare equal to +0.0 here and map to 0. Other values fold their
        // 64-bit pattern into 32 bits by XORing the high half onto the low half. For example,
        // latitude 0.0 gives result 0 before the longitude is mixed in.
        temp = latitude != +0.0d ? Double.doubleToLongBits(latitude) : 0L;
        int result = (int) (temp ^ (temp >>> 32));
        temp = longitude != +0.0d ? Double.doubleToLongBits(longitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Location");
        sb.append("{latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }
}
