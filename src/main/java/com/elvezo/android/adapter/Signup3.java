/*
 * Completes a customer signup with a single server call. The first name, last name, email and
 * password arrive as Intent extras from the previous screen. onCreate reads any cached position
 * from the network and GPS providers, then at once starts PostDatalist, which posts the form with
 * whatever latitude and longitude are set at that moment. Location updates registered by getGps
 * write into those same fields through locationListener, which unregisters itself on its first
 * fix; onDestroy unregisters it otherwise. A flag of "1" saves the reply's user fields with
 * Utils.saveDataString and opens the home list in a fresh task; any other flag shows the server
 * message, and a failed request shows a toast.
 */
package com.elvezo.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.ui.HomeListViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Signup3 extends Activity {
	private Utils utils;
	private String value;
	private String signup_firstname;
	private String signup_lastname;
	private String signup_email;
	private String signup_password;
	private String signup_confirmpassword;

	private EditText signup_sid;
	private EditText signup_city;
	private EditText signup_zip;

	private Button Register;
	private TextView signup_loginhere;

	private LocationManager locationManager;

	private ProgressDialog dialogs;

	/**
	 * Coordinates are kept as strings because they go straight into the POST form. They stay empty
	 * until a provider reports a position, so a form built before any fix carries empty latitude
	 * and longitude.
	 */
	private String latitude = "";
	private String fullAddress = "";
	private String city = "";
	private String country = "";
	private String longitude = "";

	private Location location; // location

	/**
	 * Used for both providers; with MIN_TIME_BW_UPDATES at 0, an update is delivered whenever the
	 * device moves at least this far, with no minimum wait between updates.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 0;

	/**
	 * Written by PostDatalist.doInBackground and read in onPostExecute. It is only read when
	 * doInBackground returned true, which happens only after the reply parsed and its flag field
	 * was found.
	 */
	private String flag;

	// **************************social id**********//

	private final String LOGIN_USING_FACEBOOK = "login_using_facebook";
	/**
	 * A plain password signup sends each of these social login keys with the value "0".
	 */
	private final String LOGIN_USING_TWITER = "login_using_twitter";
	private final String LOGIN_USING_GOOGLE = "login_using_google";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signup3);
		utils = new Utils(this);

		// getStringExtra gives null for an absent extra. doInBackground calls toString on the
		// first name, last name, email and password, so the caller must supply those four.
		Intent i = getIntent();

		signup_firstname = i.getStringExtra("signup_firstname");
		signup_lastname = i.getStringExtra("signup_lastname");
		signup_email = i.getStringExtra("signup_email");
		signup_password = i.getStringExtra("signup_password");
		signup_confirmpassword = i.getStringExtra("signup_confirmpassword");

		signup_sid = (EditText) findViewById(R.id.signup_sid);

		// getGps runs before the task starts so that a cached position is already in latitude and
		// longitude. A fix from locationListener is sent only if it lands before doInBackground
		// builds the form.
		getGps();
		new PostDatalist().execute();
	}

	/**
	 * The OK listener is empty, so pressing it only closes the dialog.
	 */
	public void alertbox(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}

	/**
	 * Registers locationListener on each enabled provider and seeds latitude and longitude from
	 * its last known position. When neither provider is enabled, nothing is registered and the
	 * coordinates stay empty. Any exception, such as a SecurityException when location permission
	 * is not granted, is printed and swallowed.
	 */
	private void getGps() {

		try {
			locationManager = (LocationManager) this
					.getSystemService(LOCATION_SERVICE);
			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			System.out.println("isgps en:" + isGPSEnabled);

			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			System.out.println("isgps nt en:" + isNetworkEnabled);

			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
				System.out.println("no network called");
			} else {
				System.out.println("can get");
				// First get location from Network Provider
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
							longitude = String
									.valueOf(location.getLongitude());

							System.out.println("longitude:" + longitude);
							System.out.println("lotitude:" + latitude);
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// GPS is registered and queried only when the network step left location null.
					// For example, with both providers on and a cached network position, GPS
					// updates are never requested.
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
								longitude = String.valueOf(location
										.getLongitude());
								System.out.println("longitude:" + longitude);
								System.out.println("lotitude:" + latitude);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates still run when no fix came before the screen closed.
		if (locationManager != null) locationManager.removeUpdates(locationListener);
	}

	/**
	 * Only onLocationChanged does work. The first non-null fix overwrites latitude and longitude
	 * and then removes this listener from every provider, so at most one update is taken.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				System.out.println("onchangelocation");
				System.out.println("longitude:" + longitude);
				System.out.println("lotitude:" + latitude);
				locationManager.removeUpdates(locationListener);
			}

		}
	};

	/**
	 * Runs the signup POST off the main thread. doInBackground returns false for a request error
	 * or an unparseable reply. It returns true otherwise, even when the server refused the signup,
	 * and flag then decides between the home screen and the server's message.
	 */
	private class PostDatalist extends AsyncTask<Void, Void, Boolean> {

		private String message = "";
		private String userid = "";
		String profile;
		String username;
		String crispid;
		String already;

		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed at the start of onPostExecute on every outcome.
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			HttpRequests httpRequestt = new HttpRequests(Signup3.this);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("name",
					signup_firstname.toString()));
			nameValuePairs.add(new BasicNameValuePair("last_name",
					signup_lastname.toString()));
			nameValuePairs.add(new BasicNameValuePair("email", signup_email
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("method",
					"cutomerSignUp"));
			nameValuePairs.add(new BasicNameValuePair("use_password", "1"));
			nameValuePairs.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("password",
					signup_password.toString()));
			nameValuePairs.add(new BasicNameValuePair(
					LOGIN_USING_FACEBOOK, "0"));
			nameValuePairs.add(new BasicNameValuePair(LOGIN_USING_GOOGLE,
					"0"));
			nameValuePairs.add(new BasicNameValuePair(LOGIN_USING_TWITER,
					"0"));
			nameValuePairs.add(new BasicNameValuePair("latitude",
					latitude));
			nameValuePairs.add(new BasicNameValuePair("longitude",
					longitude));
			nameValuePairs.add(new BasicNameValuePair("sponsor_id", Utils
					.getDatastring("refralcode", "sd", Signup3.this)));

			// value holds the raw reply. When HttpRequests.checkError flags it, the task returns
			// false and the user sees the connection error toast.
			value = httpRequestt.requestPostMethode(Constants.urllocal, nameValuePairs);

			if (httpRequestt.checkError(value)) {
				return false;

			} else {
				try {

					JSONObject json = new JSONObject(value);
					flag = json.getString("flag");

					// Only a flag of "1", compared ignoring case, means success. Any other value
					// reads the message field, which must be present; otherwise getString throws
					// and the task returns false.
					if (flag.equalsIgnoreCase("1")) {

						// If any of user_id, profile, username or chris_id is missing, getString
						// throws, so a success reply without all four is reported as a connection
						// error.
						userid = json.getString("user_id");
						message = "Signup Successfully ";
						userid = json.getString("user_id");
						profile = json.getString("profile");
						username = json.getString("username");
						crispid = json.getString("chris_id");

					} else {
						message = json.getString("message");
					}

				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			utils.dismissdialog();

			if (success) {
				if (flag.equalsIgnoreCase("1")) {
					Utils.saveDataString("profileimage", profile, Signup3.this);
					Utils.saveDataString("username", username, Signup3.this);
					Utils.saveDataString("userid", userid, Signup3.this);
					Utils.saveDataString("crisid", crispid, Signup3.this);

					// NEW_TASK together with CLEAR_TASK empties the existing task before the home
					// list starts, so Back from there does not return to the signup screens.
					Intent i1 = new Intent(Signup3.this,
							HomeListViewActivity.class);
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i1);
					finish();
				} else {
					alertbox(message);
				}
			} else {
				Toast.makeText(Signup3.this, "Connection error",
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
