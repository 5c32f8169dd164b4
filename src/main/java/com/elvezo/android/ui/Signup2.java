/*
 * Second signup step: it takes a referral (sponsor) ID, checks it with the server, and on a match
 * saves the sponsor's name and email and opens Refferalname. onCreate reads the first step's
 * values from the launching intent, wires the ID field and submit button, starts location updates,
 * and then reads the saved "formlink" value. For "offer" it sends the saved deep-link referral ID
 * straight to PostDatalist. For "1" it first runs sucess, which posts the current coordinates and
 * saves the returned merchant's details and weekly hours. Both tasks write the activity's shared
 * fields (value, flag, Json) and set "formlink" back to "0" on most failures, so the automatic
 * check is not repeated.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Signup2 extends Activity {

	private TextView signup_changeinfo;
	private EditText signup_sid;
	private String signup_firstname, signup_lastname, signup_email, signup_password, signup_confirmpassword,
			userid, state;
	private String value;
	final private String APP_ID = "app_id";
	final private String LOGIN_USING_FACEBOOK = "login_using_facebook";
	final private String LOGIN_USING_TWITTER = "login_using_twitter";
	final private String LOGIN_USING_GOOGLE = "login_using_google";
	private ProgressDialog dialogs;
	private Button submit;
	private String flag;
	/**
	 * Filled in by sucess: Json ends up pointing at the response's data object, and hoursof at
	 * that object's business_timings.
	 */
	private JSONObject Json = null, hoursof;
	private JSONArray jarray = null;
	private String succ;
    private String city="",country="",longitude ="";
	String address = "";
	String reffralid;
	String name, email;
	TextView errorcode;
	/**
	 * Each holds one day's hours as "open to close" text, built and saved by sucess.
	 */
	String sunday, monady, tuesday, thursday, satday, friday, wednesday;
	private Utils utils;

	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;

	private DatePicker dpResult;
	private Button btnChangeDate;
	private TextView tvDisplayDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup2);
		utils = new Utils(Signup2.this);
		errorcode = (TextView) findViewById(R.id.errorcode);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		Intent i = getIntent();
		signup_firstname = i.getStringExtra("signup_firstname");
		signup_lastname = i.getStringExtra("signup_lastname");
		signup_email = i.getStringExtra("signup_email");
		signup_password = i.getStringExtra("signup_password");
		signup_confirmpassword = i.getStringExtra("signup_confirmpassword");
		userid = i.getStringExtra("userid");
		signup_changeinfo = (TextView) findViewById(R.id.goback);
		utils = new Utils(Signup2.this);
		signup_sid = (EditText) findViewById(R.id.signup_sid);
		// TYPE_NULL keeps the keyboard from opening until the field is touched. The touch
		// listener then switches it to numeric entry.
		signup_sid.setInputType(InputType.TYPE_NULL);

		// Each touch switches the field to digits-only entry and hides the error label. Returning
		// false lets the view's own touch handling run as well.
		signup_sid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				signup_sid.setInputType(InputType.TYPE_CLASS_NUMBER);
				signup_sid.setKeyListener(new DigitsKeyListener());
				signup_sid.onTouchEvent(event);
				Viewgone(errorcode);
				return false;
			}
		});

		submit = (Button) findViewById(R.id.signup_submit);
		submit();
		// Runs before the formlink check, so any last known location is already in latitude and
		// longitude when sucess reads them.
		getGps();
		// This is get value for refferal link
		String checkthis = Utils.getDatastring("formlink", "0", Signup2.this);
		// check with formlink local with 1
		if (checkthis.equalsIgnoreCase("1") || checkthis.equalsIgnoreCase("offer")) {
			// The "offer" path only checks the referral ID. The "1" path also sets userid to "0"
			// and fetches the linked merchant.
			if (checkthis.equalsIgnoreCase("offer")) {
				reffralid = Utils.getDatastring("deeplinkrefferal", "0",
						Signup2.this);
				new PostDatalist().execute();
			} else {
				reffralid = Utils.getDatastring("deeplinkrefferal", "0",
						Signup2.this);
				Utils.saveDataString("userid", "0", Signup2.this);
				new sucess().execute();
				new PostDatalist().execute();
			}
		} else {
			// Any other value, such as "0" or an unexpected string, is stored back as "0".
			Utils.saveDataString("formlink", "0", Signup2.this);
		}

	}

	private void submit() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkvalidation()) {
					// The typed ID replaces any deep-link ID, so PostDatalist sends what the user
					// entered.
					reffralid = signup_sid.getText().toString();
					if (Utils.haveInternet(Signup2.this)) {
						new PostDatalist().execute();
					} else {
						alertbox("Please check your internet");
					}
				}

			}
		});
	}

	/**
	 * The only rule is a non-empty field. For example, "" shows a toast and returns false, while
	 * "0" or " " passes.
	 */
	private Boolean checkvalidation() {

		Boolean valid = true;
		if (signup_sid.getText().toString().equalsIgnoreCase("")) {
			Toast.makeText(Signup2.this, "Referral ID required",
					Toast.LENGTH_SHORT).show();
			valid = false;
		}

		return valid;
	}

	private LocationManager locationManager;

	private Location location; // location
	/**
	 * A single space marks that no fix has been read yet. sucess tests for exactly this value
	 * before sending coordinates.
	 */
	private String latitude = " ";

	private String fullAddress = " ";

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 0;

	/**
	 * Registers locationListener with the network provider, and with GPS only when no network
	 * location is known. After each registration it reads that provider's last known location, so
	 * coordinates can be set before any callback. Any exception, such as a SecurityException when
	 * location permission is missing, is printed and ignored, and latitude stays " ".
	 */
	private void getGps() {
		try {
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			boolean checkGPS = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			System.out.println("isgps en:" + checkGPS);
			// getting network status
			boolean checkNetwork = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			System.out.println("isgps nt en:" + checkNetwork);

			// With both providers off, nothing is registered and latitude keeps its " " value.
			if (!checkGPS && !checkNetwork) {
				System.out.println("no network called");
			} else {
				// First get location from Network Provider
				System.out.println("can get");

				if (checkNetwork) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES,
							locationListener);
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = String.valueOf(location.getLatitude());
                            longitude=String.valueOf(location.getLongitude());
                            System.out.println("longitude:"+longitude);
                            System.out.println("lotitude:"+latitude);

						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (checkGPS) {
					// GPS is only used when the network step left location null, so a known
					// network fix means GPS is never started.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES,
								locationListener);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								latitude = String.valueOf(location.getLatitude());
		                        longitude=String.valueOf(location.getLongitude());
								System.out.println("longitude:"+longitude);
								System.out.println("lotitude:"+latitude);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void alertbox(String message) {

		utils.dialogerror(message);
	}

	// checks the referral (sponsor) ID with the server
	private class PostDatalist extends AsyncTask<Void, Void, Boolean> {

		private String message = "", userid = "";

		/**
		 * No progress dialog when formlink is "1", because sucess has already called showdialog on
		 * that path. onPostExecute calls dismissdialog in both cases.
		 */
		protected void onPreExecute() {
			if (Utils.getDatastring("formlink", "0", Signup2.this)
					.equalsIgnoreCase("1")) {

			} else {
				
				utils.showdialog();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			HttpRequests requesst = new HttpRequests(Signup2.this);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("sponsor_id", reffralid));
			list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			list.add(new BasicNameValuePair("method", "checkSponsorID"));

			value = requesst.requestPostMethode(Constants.urllocal, list);
			if (requesst.checkError(value)) {
                       return false;
			} else {
				try {

					// This local Json hides the activity field of the same name, so this task
					// leaves that field untouched.
					JSONObject Json = new JSONObject(value);
					flag = Json.getString("flag");
					
					if (flag.equalsIgnoreCase("1")) {
						JSONObject data = Json.getJSONObject("data");
						name =data.getString("name");
						email = data.getString("email");
					}

				} catch (Exception e) {

					return false;
				}
				return true;
			}

		}

		/**
		 * A flag of "1" saves the sponsor and opens Refferalname, and finish() removes this screen
		 * from the back stack. Any other flag, or a failed request, resets formlink so onCreate
		 * will not check again automatically.
		 */
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();
			if (result) {
				if (flag.equalsIgnoreCase("1")) {
					Utils.saveDataString("refralcode1", reffralid, Signup2.this);
					Utils.saveDataString("refralname", name, Signup2.this);
					Utils.saveDataString("refralemail", email, Signup2.this);
					Intent i = new Intent(Signup2.this, Refferalname.class);
					startActivity(i);
					finish();
				} else {
					Utils.saveDataString("formlink", "0", Signup2.this);
					alertbox("Invalid Referral ID");

				}
			} else {
				Toast.makeText(Signup2.this, "Check your Internet connection.",
						Toast.LENGTH_SHORT).show();
				Utils.saveDataString("formlink", "0", Signup2.this);

			}
		}

	}

	/**
	 * Shakes the field with R.anim.shake and shows mes in the label. Viewgone hides the label
	 * again.
	 */
	private void animerror(EditText edit, TextView text, String mes) {
		Animation shake = AnimationUtils.loadAnimation(Signup2.this,
				R.anim.shake);
		edit.startAnimation(shake);
		text.setText(mes);
		text.setVisibility(View.VISIBLE);
	}

	private void Viewgone(TextView view) {

		view.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates still run when no fix came before the screen closed.
		if (locationManager != null) locationManager.removeUpdates(locationListener);
	}

	/**
	 * Keeps the first non-null fix. The removeUpdates call drops both the network and GPS
	 * registrations, since both share this listener, so later movement is not tracked.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				System.out.println("onchangelocation");
				System.out.println("longitude:"+longitude);
				System.out.println("lotitude:"+latitude);
				locationManager.removeUpdates(locationListener);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * Posts the current coordinates and copies the returned merchant's fields and opening hours
	 * into saved preferences, then sets formlink from the result.
	 */
	private class sucess extends AsyncTask<Void, Void, Boolean> {

		private String message = "";

		protected void onPreExecute() {

			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			HttpRequests requesst = new HttpRequests(Signup2.this);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "deeplinkingMerchants"));
			// " " means neither getGps nor the listener produced a fix, so these fixed coordinates
			// are sent instead.
			if(latitude.equalsIgnoreCase(" "))
			{
				latitude="31.5155202";
				longitude="74.3945181";
			}
			list.add(new BasicNameValuePair("latitude", latitude));
			list.add(new BasicNameValuePair("longitude", longitude));
			list.add(new BasicNameValuePair("cris_user_id", "YOUR_USER_ID"));
			list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));

			value = requesst.requestPostMethode(Constants.urllocal, list);
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					flag = Json.getString("flag");

					// From here Json is the data object. Every later getString, and
					// business_timings, is read from it and not from the top-level response.
					Json = Json.getJSONObject("data");
					city = Json.getString("city");
					// From here flag holds the city text, which onPostExecute compares with "0".
					flag = city;
					state = Json.getString("state");
					address=Json.getString("address1");
					Utils.saveDataString("business_name",
							Json.getString("business_name"), Signup2.this);
					Utils.saveDataString("distance",
							Json.getString("distance"), Signup2.this);

					Utils.saveDataString("freinds",
							Json.getString("friends_were_here"), Signup2.this);
					String imagelink = Json.getString("small_image");
					
					Utils.saveDataString("small_image", imagelink,
							Signup2.this);
					
					// Saved as address, city and state joined by commas, e.g. "A" + "B" + "C"
					// gives "A,B,C".
					Utils.saveDataString("city", address + "," + city + ","
							+ state, Signup2.this);
					Utils.saveDataString("facebook",
							Json.getString("facebook_url"), Signup2.this);
					Utils.saveDataString("twitter",
							Json.getString("twitter_url"), Signup2.this);
					Utils.saveDataString("google",
							Json.getString("google_url"), Signup2.this);
					Utils.saveDataString("offical",
							Json.getString("business_url"), Signup2.this);
					Utils.saveDataString("lat", Json.getString("latitude"),
							Signup2.this);
					Utils.saveDataString("long", Json.getString("longitude"),
							Signup2.this);
					Utils.saveDataString("idlocal", Json.getString("id"),
							Signup2.this);
					Utils.saveDataString("phone",
							Json.getString("phone_number"), Signup2.this);

				} catch (Exception e) {
					// Any missing data key ends parsing here. Fields saved before it stay saved,
					// and the task returns false.
					System.out.println("exception" + e.toString());

					return false;
				}

				// A missing business_timings is ignored. hoursof then keeps its earlier value
				// (null the first time), and the next block's exception is swallowed too.
				try {
					hoursof = Json.getJSONObject("business_timings");

				} catch (Exception e) {

				}
				// Each day is "openHour:openMinuteAMPM to closeHour:closeMinuteAMPM", e.g. 9, 00,
				// AM, 5, 30, PM gives "9:00AM to 5:30PM". Days are saved one at a time in the
				// order Sun, Mon, Tue, Thu, Fri, Sat, Wed, so a missing key keeps the days after
				// it from being saved.
				try {
					sunday = hoursof.getString("sundayOpenHour") + ":"
							+ hoursof.getString("sundayOpenMinute")
							+ hoursof.getString("sundayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("sundayCloseHour") + ":"
							+ hoursof.getString("sundayCloseMinute")
							+ hoursof.getString("sundayCloseAMPM");
					Utils.saveDataString("sunday", sunday, Signup2.this);

					monady = hoursof.getString("mondayOpenHour") + ":"
							+ hoursof.getString("mondayOpenMinute")
							+ hoursof.getString("mondayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("mondayCloseHour") + ":"
							+ hoursof.getString("mondayCloseMinute")
							+ hoursof.getString("mondayCloseAMPM");
					Utils.saveDataString("monady", monady, Signup2.this);

					tuesday = hoursof.getString("tuesdayOpenHour") + ":"
							+ hoursof.getString("tuesdayOpenMinute")
							+ hoursof.getString("tuesdayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("tuesdayCloseHour") + ":"
							+ hoursof.getString("tuesdayCloseMinute")
							+ hoursof.getString("tuesdayCloseAMPM");
					Utils.saveDataString("tuesday", tuesday, Signup2.this);

					thursday = hoursof.getString("thursdayOpenHour") + ":"
							+ hoursof.getString("thursdayOpenMinute")
							+ hoursof.getString("thursdayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("thursdayCloseHour")
							+ ":" + hoursof.getString("thursdayCloseMinute")
							+ hoursof.getString("thursdayCloseAMPM");
					Utils.saveDataString("thursday", thursday, Signup2.this);

					friday = hoursof.getString("fridayOpenHour") + ":"
							+ hoursof.getString("fridayOpenMinute")
							+ hoursof.getString("fridayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("fridayCloseHour") + ":"
							+ hoursof.getString("fridayCloseMinute")
							+ hoursof.getString("fridayCloseAMPM");
					Utils.saveDataString("friday", friday, Signup2.this);

					satday = hoursof.getString("saturdayOpenHour") + ":"
							+ hoursof.getString("saturdayOpenMinute")
							+ hoursof.getString("saturdayOpenAMPM") + " " + "to"
							+ " " + hoursof.getString("saturdayCloseHour")
							+ ":" + hoursof.getString("saturdayCloseMinute")
							+ hoursof.getString("saturdayCloseAMPM");
					Utils.saveDataString("satday", satday, Signup2.this);

					wednesday = hoursof.getString("wednesdayOpenHour") + ":"
							+ hoursof.getString("wednesdayOpenMinute")
							+ hoursof.getString("wednesdayOpenAMPM") + " "
							+ "to" + " "
							+ hoursof.getString("wednesdayCloseHour") + ":"
							+ hoursof.getString("wednesdayCloseMinute")
							+ hoursof.getString("wednesdayCloseAMPM");
					Utils.saveDataString("wednesday", wednesday, Signup2.this);

				} catch (Exception e) {

				}
				// Returns true even when none of the hours could be read.
				return true;
			}
		}

		/**
		 * Unlike PostDatalist, this does not dismiss the progress dialog. formlink becomes "1"
		 * unless the city was "0" or the task failed.
		 */
		protected void onPostExecute(Boolean result) {

			if (result) {
				if (flag.equalsIgnoreCase("0")) {
					Utils.saveDataString("formlink", "0", Signup2.this);

				} else {
					Utils.saveDataString("formlink", "1", Signup2.this);
				}
				

			} else {

				Utils.saveDataString("formlink", "0", Signup2.this);

			}

		}
	}
}
