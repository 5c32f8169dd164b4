/*
 * Google Maps support fragment centred on one point taken from its arguments. onCreate copies
 * "lat" and "lng" from the argument bundle into fields. onActivityCreated runs later and uses
 * those fields to place a draggable default marker and to position the camera.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends SupportMapFragment {
	/**
	 * Both stay 0.0 when there are no arguments, and Bundle.getDouble also returns 0.0 for a
	 * missing key.
	 */
	private double lat,log;
	GoogleMap mapView;
	@Override
       public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             getArgument();
       }
       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
             // Adds nothing to the superclass view; the map view comes from SupportMapFragment.
             return super.onCreateView(inflater, container, savedInstanceState);
       }
       
       private void getArgument(){
    	      Bundle bundle=getArguments();
    	      if(bundle!=null){
    	    	  lat =bundle.getDouble("lat");
    	  		  log =bundle.getDouble("lng");
    	      }
       }
       
       @Override
       public void onInflate(Activity activity, AttributeSet attrs,
                    Bundle savedInstanceState) {
             super.onInflate(activity, attrs, savedInstanceState);

       }
       
       @Override
       public void onActivityCreated(Bundle savedInstanceState) {
             super.onActivityCreated(savedInstanceState);
              // The coordinates were read in onCreate, which runs before this callback.
              LatLng latLng = new LatLng(lat, log);
              // Getting GoogleMap object from the fragment
             mapView = getMap();
             mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            MarkerOptions markerOptions = new MarkerOptions();
              markerOptions.draggable(true);  
              markerOptions.position(new LatLng(lat, log));
              markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
              mapView.addMarker(markerOptions); 
             // The camera jumps to zoom 15 on the point and then animates out to zoom 10 over 2000
             // ms, so the view ends wider than it starts.
             mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
             mapView.animateCamera(CameraUpdateFactory
                          .zoomTo(10), 2000, null);
            }
}
