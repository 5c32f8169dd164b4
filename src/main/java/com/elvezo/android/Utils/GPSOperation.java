/*
 * Registers a listener for location updates and returns the last known fix, with the network
 * provider taking precedence over GPS. getGps must run first, because it sets the LocationManager
 * that removeLcationListener relies on; until then removal does nothing. The isWorking flag is set
 * true at the start of getGps and cleared only on the paths that return a provider's location.
 */
package com.elvezo.android.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

public class GPSOperation 
{
	static final int DATE_DIALOG_ID = 999;
    private LocationManager locationManager;
    private boolean isWorking = false;
    private Context context;
    /**
     * Updates are delivered after at least 10 metres of movement, with no minimum time between
     * them (0 ms).
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final long MIN_TIME_BW_UPDATES = 0;

    public GPSOperation(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null when neither provider is enabled or a call throws; a returned last-known fix
     * may itself be null if that provider has none yet.
     */
    public Location getGps(LocationListener locationListener)
    {
        Location location = null;
        try
        {
            isWorking = true;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            System.out.println("isgps en:" + isGPSEnabled);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            System.out.println("isgps nt en:" + isNetworkEnabled);
            if (!isGPSEnabled && !isNetworkEnabled)
            {
                System.out.println("no network called");
            }
            else
            {
                System.out.println("can get");
                // Returning inside this branch means GPS is registered only when the network
                // provider is off; with both enabled, only network updates reach the listener.
                if (isNetworkEnabled)
                {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Log.d("Network", "Network");
                    if (locationManager != null)
                    {
                        isWorking = false;
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        return location;
                    }
                }
                if (isGPSEnabled)
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null)
                    {
                        isWorking = false;
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        return location;
                    }
                }
            }
           
        } catch (Exception e)
        {
            // Any failure, such as a SecurityException from a missing location permission, is
            // printed, and the method falls through to return null while isWorking stays true.
            e.printStackTrace();
        }

        return location;
    }

    public void removeLcationListener(LocationListener locationListener)
    {
        if (locationManager != null)
        {
            locationManager.removeUpdates(locationListener);
        }
    }

    public boolean isWorking()
    {
        return isWorking;
    }

    public void setWorking(boolean isWorking)
    {
        this.isWorking = isWorking;
    }
}
