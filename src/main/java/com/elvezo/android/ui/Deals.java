/*
 * Shows the user's redeemable deals in a staggered grid and records the tapped deal before calling
 * redemption() on HomeListViewActivity. onCreateView starts a location lookup with getGps and then
 * posts a myDeals request through Volley. GetDealData parses the response string off the main
 * thread into maps in data, which feed the offer count text and a Newdeal adapter. latitude and
 * longitude are shared by the location listener, getGps and the request parameters, with " "
 * meaning no location yet. A tap saves the deal's fields and its day count under named keys
 * through Utils.saveDataString before the redemption call.
 */
package com.elvezo.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivanex.android.widget.StaggeredGridView.StaggeredGridView;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newdeal;
import com.elvezo.android.httpclasses.HttpRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Deals extends Fragment{
	
	/**
	 * Location updates are requested with a 10 metre minimum move and no minimum time between
	 * them.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private static final long MIN_TIME_BW_UPDATES = 0;
	private StaggeredGridView list;
	/**
	 * Filled by GetDealData and read by position in the click handler, so grid positions and list
	 * indices must match.
	 */
	private ArrayList<HashMap<String, String>> data = null;
	private ProgressDialog dialogs;	
	/**
	 * A single space means no location yet; getParams checks for exactly that value before
	 * sending.
	 */
	private String value, latitude = " " ,  longitude = " ";
	private TextView numofoffer;
	ImageView roundimag;
	private LocationManager locationManager;
	private String state;
	Utils utils;
	/**
	 * Last known fix found by getGps; null means no enabled provider had one.
	 */
	private Location location;
	private Boolean val;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_deals, container, false);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		data = new ArrayList<HashMap<String, String>>();
		list = (StaggeredGridView) view.findViewById(R.id.deallist);
		roundimag = (ImageView)view.findViewById(R.id.roundimag);
		utils = new Utils(getActivity());
		numofoffer = (TextView)view.findViewById(R.id.numofoffer);
		// Location lookup starts before the request; the parameters are read only when Volley
		// builds the request body, so a fix that arrives in between is still sent.
		getGps();
		networkcall();
		
		list.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
	      @Override
	      public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
	    	  Utils.saveDataString("deal_id", data.get(position).get("id"), getActivity());
	    	  Utils.saveDataString("namedeal", data.get(position).get("name"), getActivity());
	    	  Utils.saveDataString("offer_name", data.get(position).get("offer_name"), getActivity());
	    	  String imagelink= data.get(position).get("small_image");
	    	  // Spaces in the image URL are percent-encoded; other characters are stored
	    	  // unchanged.
	    	  String imagelink1 = imagelink.replaceAll(" ", "%20");
	    	  Utils.saveDataString("small_imagedeal", imagelink1, getActivity());
	    	  Utils.saveDataString("distancedeal", data.get(position).get("distance"), getActivity());
	    	  Utils.saveDataString("citydeal", data.get(position).get("city"), getActivity());
	    	  Utils.saveDataString("statedeal", data.get(position).get("state"), getActivity());
	    	  Utils.saveDataString("phonedeal", data.get(position).get("phone"), getActivity());
	    	  Utils.saveDataString("freindsdeal", data.get(position).get("friends"), getActivity());
	    	  Utils.saveDataString("location_restriction", data.get(position).get("location_restriction"), getActivity());
	    	  // The day count uses the server's now value rather than the device clock and is
	    	  // saved before redemption() is called.
	    	  getdays(data.get(position).get("now"),data.get(position).get("enddate"));
	    	  sendBroadCast();
	      }
	  	});

		return view;
	}
	
	public void networkcall(){
		
		// Every call goes through the app's one request queue.
		RequestQueue queue = BranchApp.requestQueue(getActivity());
	    // This endpoint serves several calls; the method field set in getParams names myDeals.
	    String url = Constants.urllocal;
	    ((HomeListViewActivity)getActivity()).showdialog();
	    // prepare the Request
	    StringRequest postRequest = new StringRequest(Request.Method.POST, url,
	            new Response.Listener<String>()
	            {
	                @Override
	                public void onResponse(String response) {
	                    // response
	                	new GetDealData().execute(response);
	                }
	            },
	            new Response.ErrorListener()
	            {
	                // The activity's dialog shown before the request is dismissed here on failure
	                // and in GetDealData's onPostExecute on success, so each outcome closes it
	                // once.
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                        // error
	                	((HomeListViewActivity)getActivity()).dissmissdialog();
	                	Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
	                }
	            }
	    ) {
	            @Override
	            protected Map<String, String> getParams()
	            {
	                Map<String, String>  params = new HashMap<String, String>();
	                params.put("user_id", Utils.getDatastring("userid", "", getActivity()));
	                // Only the first page is requested; this screen does no paging.
	                params.put("page",  "1");
	                params.put("app_id" , "YOUR_APP_ID");
	                // fall back to fixed coordinates when no location is known yet
	                if(latitude.equalsIgnoreCase(" ")){
	                	latitude = "31.530916";
	                	longitude = "74.352342";
	                }
	                // The fallback is written back into the fields, so later requests without a
	                // fix reuse it, while a later fix from the listener still replaces it.
	                params.put("latitude",latitude);
	                params.put("longitude",longitude);
	                params.put("method","myDeals");
	                return params;
	            }
	    };
	    int socketTimeout = 30000;//30 seconds
	    int MAX_RETRIES = 1;//one retry before failing
	    // With Volley's default backoff multiplier of 1 each retry adds the current timeout times
	    // the multiplier, so the first attempt waits 30 s and the single retry 60 s.
	    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
	            MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	    postRequest.setRetryPolicy(policy);
	    queue.add(postRequest);
	}

	/**
	 * Builds a progress dialog that neither back nor an outside tap can close; it has to be
	 * dismissed through dialogs.
	 */
	private void showdialog(){
		dialogs = new ProgressDialog(getActivity());

		dialogs.setMessage("Loading");
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.setCancelable(false);
		dialogs.show();
	}
	/**
	 * Shows a fixed location-services prompt; OK opens the system location settings and Cancel
	 * starts GetDealData.
	 */
	public void alertbox(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("Location Services Disabled");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("ElveZo needs to access your location. Please turn on Location services.");

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                	startActivity(intent);
                       
                }
        });

        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	new GetDealData().execute();
                	
                }
        });
        alertDialog.show();

	}
	
	
	private void sendBroadCast(){
		// getActivity() is null once the fragment is detached, so the redemption call is skipped
		// then.
		if(getActivity() != null)
		((HomeListViewActivity)getActivity()).redemption();
	}
	
	/**
	 * this class parses the deals response and displays it in the grid
	 */
	@SuppressLint("SimpleDateFormat")
	private class GetDealData extends AsyncTask<String, String, Boolean> {
		private String name;
		private String message = "";
		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(String... params) {
			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			 // params[0] is the raw response body passed from the Volley listener; value keeps it
			 // for the log line in onPostExecute.
			 value = params[0];
			
			
			// The network call has already finished, so checkError judges failure from the
			// response text alone.
			if (requesst.checkError(value))   
				return false;
			else
			{
				try {
					// Each offer's fields are copied under shorter keys, with last_date_to_expire
					// becoming enddate; a missing field ends the loop and keeps only the offers
					// before it, and the task still returns true.
					Json = new JSONObject(value);
					Json = Json.getJSONObject("data");
					jarray = Json.getJSONArray("offers");
					for (int x = 0; x < jarray.length(); x++)
					
					{
					  
						Json = jarray.getJSONObject(x);
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("id", Json.getString("deal_id"));
						map.put("name", Json.getString("business_name"));
						map.put("offer_name",Json.getString("offer_name"));
						map.put("small_image", Json.getString("small_image"));
						map.put("distance", Json.getString("distance"));
						map.put("city", Json.getString("city"));
						map.put("state", Json.getString("state"));
						map.put("now", Json.getString("now"));
						map.put("enddate", Json.getString("last_date_to_expire"));
						map.put("phone", Json.getString("phone"));
						map.put("friends", Json.getString("friends"));
						map.put("location_restriction", Json.getString("location_restriction"));
						
						data.add(map);
						
					}

				} catch (Exception ex) {

				}
			
				return true;
			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Returns before touching views or the activity if the fragment was detached while
			// parsing.
			if (getActivity() == null) return;
			((HomeListViewActivity)getActivity()).dissmissdialog();
			System.out.println("bug"+value);
			if (result) {
					// Counts below 2 use the singular: 0 or 1 gives "offer", while 3 gives "You
					// have 3 offers left to redeem".
					if(data.size()<2){
						numofoffer.setText("You have "+String.valueOf(data.size())+" offer left to redeem");
					}else{
						numofoffer.setText("You have "+String.valueOf(data.size())+" offers left to redeem");
					}
				
				// A new Newdeal adapter over the same data list is set on each success.
				Newdeal adp = new Newdeal(data, getActivity());
					list.setAdapter(adp);
					
					System.out.println("val"+data.toString());
				} else {
				Toast.makeText(getActivity(), "Check your Internet connection.", Toast.LENGTH_LONG)
						.show();
				
			}

		}

	}
	
	/**
	 * Stores under days1 the whole number of days from startdate to enddate, both in yyyy-MM-dd
	 * HH:mm:ss form.
	 */
	private void getdays(String startdate,String enddate){
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date newerDate= new Date();
		 Date olderDate= new Date();
		 
		 try {
			// enddate is parsed first; if it fails, startdate is never parsed and both stay at the
			// current time, giving 0 days, and if only startdate fails the span runs from the
			// current time.
			newerDate = dateFormat.parse(enddate);
			olderDate = dateFormat.parse(startdate);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		 
		 long result1 = newerDate.getTime() - olderDate.getTime();	 
		 // Integer division truncates toward zero: 71 hours between the dates gives 2 days, and an
		 // end before the start gives a negative count.
		 result1 = result1 / (24 * 60 * 60 * 1000);
		 int days = (int) result1;
		 Utils.saveDataString("days1", String.valueOf(days), getActivity());
	}
	
	 /**
	  * Takes the first non-null fix, stores it as strings and unregisters itself from every
	  * provider, so only one update is used.
	  */
	 private LocationListener locationListener = new LocationListener() {

	        @Override
	        public void onStatusChanged(String provider, int status, Bundle extras) 
	        {
	        }

	        @Override
	        public void onProviderEnabled(String provider) 
	        {
	        }

	        @Override
	        public void onProviderDisabled(String provider) 
	        {
	        }

	        @Override
	        public void onLocationChanged(Location location) 
	        {
	            if (location != null) {
	                latitude = String.valueOf(location.getLatitude());
	                longitude =  String.valueOf(location.getLongitude());
	                System.out.println("onchangelocation");
	                System.out.println("longitude:"+longitude);
	                System.out.println("lotitude:"+latitude);
	                locationManager.removeUpdates(this);
	            }
	        }
	    };
	    
	    
	    /**
	     * Tries the network provider first, registering for updates and taking its last known fix
	     * at once; GPS is used only when that left location null. Any exception, such as a
	     * SecurityException when location permission is missing, is printed, and latitude and
	     * longitude can stay " ".
	     */
	    private void getGps(){
	    	try {

	            locationManager = (LocationManager) getActivity()
	            .getSystemService(Context.LOCATION_SERVICE);

	            boolean isGPSEnabled = locationManager
	            .isProviderEnabled(LocationManager.GPS_PROVIDER);
	            
	            System.out.println("isgps en:"+isGPSEnabled);

	            boolean isNetworkEnabled = locationManager
	    		.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	            
	            
			    System.out.println("isgps nt en:"+isNetworkEnabled);

	    		if (isGPSEnabled || isNetworkEnabled) {
	    			
	    			System.out.println("can get");
	    			if (isNetworkEnabled) {
	    				
	    			   locationManager.requestLocationUpdates(
	    					LocationManager.NETWORK_PROVIDER,
	    					MIN_TIME_BW_UPDATES,
	    					MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
	    			Log.d("Network", "Network");
	    			if (locationManager != null) {
	    				location = locationManager
	    						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    				if (location != null) {
	    					 latitude = String.valueOf(location.getLatitude());
	    		             longitude =  String.valueOf(location.getLongitude());
	    		             System.out.println("longitude:"+longitude);
	    		             System.out.println("lotitude:"+latitude);
	    				}
	    			}
	          	  }
	          	  
	          	  if (isGPSEnabled) {
	          		// location is null here either because the network provider is off or because
	          		// it had no last known fix.
	          		if (location == null) {
	          		locationManager.requestLocationUpdates(
	          				LocationManager.GPS_PROVIDER,
	          				MIN_TIME_BW_UPDATES,
	          				MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
	          		Log.d("GPS Enabled", "GPS Enabled");
	          		if (locationManager != null) {
	          			location = locationManager
	    						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	          			if (location != null) {
	          				 latitude = String.valueOf(location.getLatitude());
	                         longitude =  String.valueOf(location.getLongitude());
	                         System.out.println("longitude:"+longitude);
	                         System.out.println("lotitude:"+latitude);
	          			}
	          		}
	          	}
	          	}

	         }else {
	         	
	         	System.out.println("no network called");
	         }


	        } catch (Exception e) { 
	           e.printStackTrace();
	        }
	 }
	 @Override
		public void onResume() {
			super.onResume();
		}
}
