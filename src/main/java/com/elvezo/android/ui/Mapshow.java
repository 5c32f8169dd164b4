/*
 * Shows one location on the map fragment in its layout, with a progress dialog up until the map
 * finishes loading. Coordinates come from the intent extras "lat" and "long". A green marker
 * titled "Map" goes at that point, and the camera animates to zoom 17. onMapLoaded closes the
 * dialog opened in onCreate.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

public class Mapshow extends Activity implements GoogleMap.OnMapLoadedCallback  {
	WebView myWebView;
	private GoogleMap mMap;
	Utils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapshow);
		Bundle extras = this.getIntent().getExtras();
		// Both default to 0.0 when there are no extras; the key here is "long", while MapFragment
		// reads "lng".
		Double lat=0.0,lon=0.0;
        if(extras !=null)
        {
        	lat = extras.getDouble("lat");
    		lon= extras.getDouble("long");
        }
		utils=new Utils(this);
		// The dialog goes up before map setup and is closed by onMapLoaded, which is registered
		// just below.
		utils.showdialogDismissable();
		 final String uName = "Map";
		 // Uses the platform fragment manager and MapFragment, since this is a plain Activity and
		 // not a FragmentActivity.
		 mMap = ((com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		   // Set the on map loaded callback
		 mMap.setOnMapLoadedCallback(this);  
		 mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	     MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lon)).title(uName);
			 marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		 mMap.addMarker(marker);     
		 CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(17).build();
		 mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	@Override
	public void onMapLoaded() {
		// Runs once the map has rendered and closes the loading dialog.
		utils.dismissdialog();		
	}
}
