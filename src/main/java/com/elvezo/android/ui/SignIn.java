/*
 * Shows the email sign-in screen and the social sign-in paths, and sends the result to the server.
 * A button handler checks the email and password, then runs PostDatalist, which posts to
 * Constants.urllocal off the main thread, reads the JSON "flag" and on success stores the user's
 * ids and opens HomeListViewActivity. Social sign-in goes through the static SocialAuthAdapter:
 * ResponseListener fetches the profile with ProfileDataListener, which either opens TwiterActvity
 * or runs PostDatalist as a sign-up. The string flags isfacebook and istwitter, plus the email,
 * name and location fields, are shared state that the click handlers and callbacks set before
 * PostDatalist reads them.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class SignIn extends Fragment {
	private Button signin_Loginbutton,signin_facebook,sign_google,signin_twitter;
	private EditText signin_emailaddress, signin_password;
	private TextView registernow,Signin_password_text;
	private String name ,name2, email2, email, password, fname, lastname;
	private ProgressDialog dialogs;
	public static SocialAuthAdapter adapter;
	/**
	 * flag holds the "flag" value from the last server reply, where "1" means success; value holds
	 * the raw reply body.
	 */
	private String flag = "0", value;
	/**
	 * longitude starts as a single space, which PostDatalist treats as "no location yet"; getGps
	 * and locationListener replace latitude and longitude together.
	 */
	private String latitude = "", fullAddress = "", city = "", country = "",
			longitude = " ";
	private AlertDialog alertDialog = null;
	public static final String OAUTH_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String OAUTH_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String CALLBACK_URL = "login-twitter://callback1";

	public static RequestToken requestToken;
	public static AccessToken accessToken;
	public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
	public static final String IEXTRA_AUTH_URL = "auth_url";
	private SimpleFacebook mSimpleFacebook;
	private static final String APP = "YOUR_FACEBOOK_APP_ID";
	private static final String APP_NAMESPACE = "sromkuapp_vtwo";
	static boolean isValid = false;
	/**
	 * These flags use the strings "1" and "0": isfacebook "0" picks the login request and any
	 * other value picks sign-up, and istwitter "1" sends a fetched profile to TwiterActvity.
	 */
	private String ispasswrd = "1";
	private String istwitter = "0";
	private String isfacebook = "0";
	private final String NAME = "name";
	private final String EMAIL = "email";
	private final String PASSWORD = "password";
	private final String APP_ID = "app_id";
	private final String METHOD = "method";
	private final String LOGIN_USING_FACEBOOK = "login_using_facebook";
	private final String LOGIN_USING_TWITTER = "login_using_twitter";
	private final String LOGIN_USING_GOOGLE = "login_using_google";
	private final String LATTITUDE = "latitude";
	private LocationManager locationManager;
	private final String LONGITUDE = "longitude";
	// The minimum distance to change updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 0;

	private Location location; // location
	private Utils utils;
	String profile;
	private static final String TAG = "Login OAuth";
	private Button btnChangeDate;
	private TextView tvDisplayDate;
	TextView error1, error2;
	private DatePicker dpResult;
	private String providerName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.siginemail, null);
		registernow = (TextView) view.findViewById(R.id.signin_register);
		error1 = (TextView) view.findViewById(R.id.error1);
		error2 = (TextView) view.findViewById(R.id.error2);
		signin_emailaddress = (EditText) view
				.findViewById(R.id.signin_emailaddress);
		signin_password = (EditText) view.findViewById(R.id.signin_password);
		signin_Loginbutton = (Button) view.findViewById(R.id.signin_Loginbutton);
		utils = new Utils(getActivity());
		Signin_password_text = (TextView) view.findViewById(R.id.Signin_password_text);
		signin_password
				.setTransformationMethod(new PasswordTransformationMethod());
		mSimpleFacebook = SimpleFacebook.getInstance();
		// The cursor stays hidden until the user taps the field; the tap also hides the error1
		// label.
		signin_emailaddress.setCursorVisible(false);
		signin_emailaddress.setOnClickListener(new View.OnClickListener() {

		@Override
			public void onClick(View v) {

				signin_emailaddress.setCursorVisible(true);	
				error1.setVisibility(View.INVISIBLE);
			}
		});
		signin_emailaddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				signin_emailaddress.setError(null);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		signin_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				signin_password.setError(null);
				error2.setVisibility(View.INVISIBLE);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Enter moves focus to the password field; returning true consumes the key so default
		// handling does not also run, and other keys return false.
		signin_emailaddress.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					signin_emailaddress.clearFocus();
					signin_password.requestFocus();

					return true;
				}
				return false;
			}
		});
		signin_password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter on the password only hides the keyboard; sign-in still needs the
					// button.
					utils.hideKeyboard(getActivity());
					return true;
				}
				return false;
			}
		});
		// Because setAskForAllPermissionsAtOnce is false, these permissions can be asked for
		// separately rather than in one prompt.
		Permission[] permissions = new Permission[] { Permission.USER_FRIENDS,
				Permission.READ_STREAM, Permission.PUBLISH_ACTION };

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(APP).setNamespace(APP_NAMESPACE)
				.setPermissions(permissions)
				.setDefaultAudience(SessionDefaultAudience.FRIENDS)
				.setAskForAllPermissionsAtOnce(false).build();

		// The configuration is set globally here; onResume later fetches the instance again, bound
		// to the current activity.
		SimpleFacebook.setConfiguration(configuration);
		registernow_click();
		loginbutton();
		forgottext();
		getGps();
		// adapter is static so getSocialAuthAdapter can give other classes the same instance; each
		// new view replaces it, so the listener of the most recently created fragment receives
		// results.
		adapter = new SocialAuthAdapter(new ResponseListener());
		utils.hideKeyboard(getActivity());
		return view;
	}

	private void forgottext() {
		Signin_password_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentsignup = new Intent(getActivity(),
						ForgotPassword.class);
				// With NO_HISTORY the opened screen is not kept once left, and finish() takes this
				// screen off the back stack.
				intentsignup.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intentsignup);
				getActivity().finish();
			}
		});
	}
	private void facebookclick() {
		signin_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flags are set before authorize because ProfileDataListener reads them later
				// to choose the sign-up request; the chosen provider is saved under the FACEBOOK
				// provider name as its key.
				isfacebook = "1";
				istwitter = "0";
				Utils.saveDataString(Provider.FACEBOOK.toString(),
						Provider.FACEBOOK.toString(), getActivity());
				adapter.authorize(getActivity(), Provider.FACEBOOK);
			}
		});
	}

	private void signin_twitter() {
		signin_twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// istwitter "1" makes ProfileDataListener open TwiterActvity instead of posting;
				// the progress dialog shown here is dismissed by ResponseListener on back, cancel
				// or error, or by onPause.
				istwitter = "1";
				Utils.saveDataString(Provider.FACEBOOK.toString(),
						Provider.TWITTER.toString(), getActivity());
				adapter.authorize(getActivity(), Provider.TWITTER);
				utils.showdialog();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2000);
			}
		});
	}

	private void sign_google() {
		sign_google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.saveDataString(Provider.FACEBOOK.toString(),
						Provider.GOOGLEPLUS.toString(), getActivity());
				// The Google callback address is registered before authorize so the adapter knows
				// where the provider redirects.
				adapter.addCallBack(Provider.GOOGLEPLUS,
						"http://localhost/socialauth.html");
				adapter.authorize(getActivity(), Provider.GOOGLEPLUS);
				// isfacebook "1" sends the Google profile through the same sign-up branch of
				// PostDatalist as Facebook.
				istwitter = "0";
				isfacebook = "1";
			}
		});
	}

	private void loginbutton() {
		signin_Loginbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				email = signin_emailaddress.getText().toString();
				email = email.replace(" ", "");
				if (email.toString().length() < 1) {
					Animation shake = AnimationUtils.loadAnimation(
							getActivity(), R.anim.shake);
					signin_emailaddress.startAnimation(shake);
				Toast.makeText(getActivity(),"Email is require", Toast.LENGTH_LONG).show();	
				} else if (!utils.isEmailValid(email.toString())) {
					Animation shake = AnimationUtils.loadAnimation(
							getActivity(), R.anim.shake);
					signin_emailaddress.startAnimation(shake);
					Toast.makeText(getActivity(),"Invalid email address", Toast.LENGTH_LONG).show();
				} else if (signin_password.getText().toString().length()<1) {
					Animation shake = AnimationUtils.loadAnimation(
							getActivity(), R.anim.shake);
					signin_password.startAnimation(shake);
					Toast.makeText(getActivity(),"Password is required", Toast.LENGTH_LONG).show();	
				} else {
					if(utils.haveInternet(getActivity())){
						// Both flags are reset so PostDatalist takes the login branch even after
						// an earlier social attempt.
						isfacebook = "0";
						istwitter = "0";
						password = signin_password.getText().toString();
						// "1" under the provider key records that this sign-in used email and
						// password.
						Utils.saveDataString(Provider.FACEBOOK.toString(), "1", getActivity());
						new PostDatalist().execute();
					}else{
						Toast.makeText(getActivity(),"Check your Internet connection.", Toast.LENGTH_LONG).show();
					}
				}
			
			
			}
		});
	}

	private void registernow_click() {
		registernow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentsignup = new Intent(getActivity(), SignUp.class);
				intentsignup.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intentsignup);
				getActivity().finish();
			}
		});
	}

	/**
	 * Returns null until a SignIn view has been created, because onCreateView assigns the adapter.
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	/**
	 * Receives the SocialAuth dialog outcome: on success it asks for the user's profile
	 * asynchronously, and back, cancel and error only log and dismiss the progress dialog.
	 */
	private final class ResponseListener implements DialogListener {

		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			// Get the social network user's profile
			adapter.getUserProfileAsync(new ProfileDataListener());

		}

		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");
			utils.dismissdialog();
		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
			utils.dismissdialog();
		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();
			utils.dismissdialog();
		}
	}

	private final class ProfileDataListener implements
			SocialAuthListener<org.brickred.socialauth.Profile> {

		@Override 
		public void onExecute(String provider, org.brickred.socialauth.Profile userProfile) {
			org.brickred.socialauth.Profile profileMap = userProfile;
			

			email = profileMap.getEmail();
			name2 =  profileMap.getLastName();
			name = profileMap.getFirstName();
			profile = profileMap.getProfileImageURL();
			System.out.println("name"+name);
			System.out.println("name"+email);
			ispasswrd = "0";
			// For Twitter the display name replaces the first name, and the name and image URL go
			// to TwiterActvity as extras "name" and "profile" instead of being posted here.
			if (istwitter.equalsIgnoreCase("1")) {
				name = profileMap.getDisplayName();
				profile =profileMap.getProfileImageURL();
				Intent intent = new Intent(getActivity(), TwiterActvity.class);
				intent.putExtra("name", name);
				intent.putExtra("profile", profile);
				startActivity(intent);
				

			} else {
				new PostDatalist().execute();
			}
		}

		@Override
		public void onError(SocialAuthError error) {

		}
	}

	/**
	 * Performs one server round trip. onPreExecute shows the dialog, doInBackground builds a login
	 * or sign-up request from isfacebook and returns false on an HTTP error or unreadable JSON,
	 * and onPostExecute saves the result and navigates. An AsyncTask runs only once, so each
	 * submission creates a new instance.
	 */
	private class PostDatalist extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background step ends.
		 */
		String userid, crispid, username,already,message;
	
		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// Login branch: email, password and a fixed "check" of "1" with the cutomerLogin
			// method.
			if (isfacebook.equalsIgnoreCase("0")) {
				parameters.add(new BasicNameValuePair(EMAIL, email));
				parameters.add(new BasicNameValuePair(METHOD, "cutomerLogin"));
				parameters.add(new BasicNameValuePair(APP_ID, "YOUR_APP_ID"));
				parameters.add(new BasicNameValuePair("check", "1"));
				parameters.add(new BasicNameValuePair(PASSWORD, password));
			} 
			else {
				// Sign-up branch for a social profile: no password ("use_password" "0"), and the
				// sponsor id comes from the stored "refralcode" value, with "sd" as the default.
				parameters.add(new BasicNameValuePair("name", name));
				parameters.add(new BasicNameValuePair("last_name", name2));
				parameters.add(new BasicNameValuePair(EMAIL, email));
				parameters.add(new BasicNameValuePair(METHOD,
						"cutomerSignUp"));
				parameters.add(new BasicNameValuePair("use_password", "0"));
				parameters.add(new BasicNameValuePair("sponsor_id", Utils.getDatastring("refralcode", "sd", getActivity())));
				parameters.add(new BasicNameValuePair(APP_ID, "YOUR_APP_ID"));
				parameters.add(new BasicNameValuePair(LOGIN_USING_FACEBOOK, "1"));
				parameters.add(new BasicNameValuePair(LOGIN_USING_TWITTER, "1"));
				parameters.add(new BasicNameValuePair(LOGIN_USING_GOOGLE, "1"));
				// fallback coordinates when no location has been obtained
				if(longitude.equalsIgnoreCase(" ")){
					longitude = "31.677"; 
					latitude = "56.1212";
				}
				parameters.add(new BasicNameValuePair(LATTITUDE, latitude));
				parameters.add(new BasicNameValuePair(LONGITUDE, longitude));
}
			// checkError on the reply returns false, which onPostExecute reports as a connection
			// problem.
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			if (requesst.checkError(value)) {
				return false;
			}
			try {
				JSONObject Json = new JSONObject(value);
				// getString throws when a key is missing, so a reply without "flag", or a success
				// without "user_id", "username" or "chris_id", ends in the catch and returns
				// false.
				flag = Json.getString("flag");
				if(flag.equalsIgnoreCase("1")){
					userid = Json.getString("user_id");
					username = Json.getString("username");
					crispid = Json.getString("chris_id");
					// Sign-up replies are read for "already"; only login replies replace profile,
					// so after social sign-in the image URL from the provider is the one saved.
					if(isfacebook.equalsIgnoreCase("1")){
						already = Json.getString("already");
					}else{
						profile = Json.getString("profile");
					}
				}else{
					message = Json.getString("message");
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			utils.dismissdialog();
			System.out.println("prob" + value);
			// The fragment may have been detached while the request ran; without an activity no
			// data is saved and no screen is started.
			if (getActivity() == null) return;
			if (result) {
				if (flag.equalsIgnoreCase("1")) {
					// Stored under these keys so later screens can read the signed-in user;
					// finish() then removes this screen from the back stack.
					Utils.saveDataString("profileimage",profile, getActivity());
					Utils.saveDataString("username",username, getActivity());
					Utils.saveDataString("userid", userid, getActivity());
					Utils.saveDataString("crisid", crispid, getActivity());
					Intent intent = new Intent(getActivity(), HomeListViewActivity.class);
					startActivity(intent);
					getActivity().finish();
							
				}else{
					// Any flag other than "1" shows the server's message in an error dialog.
					alertbox(message);
				}
			} else {
				Toast.makeText(getActivity(),"Check your Internet connection.", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void alertbox(String message) {
		utils.dialogerror(message);
		
	}

	/**
	 * Prefers the network provider: it registers for updates and takes its last known fix, and
	 * asks GPS only when that left location null. Any exception, including a missing location
	 * permission, is printed and ignored, so the fields keep their defaults and sign-up uses the
	 * fallback coordinates.
	 */
	private void getGps() {
		try {

			locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			System.out.println("isgps en:" + isGPSEnabled);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			System.out.println("isgps nt en:" + isNetworkEnabled);

			if (!isGPSEnabled && !isNetworkEnabled) {

				System.out.println("no network called");

			} else {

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
							longitude = String.valueOf(location.getLongitude());
							System.out.println("longitude:" + longitude);
							System.out.println("lotitude:" + latitude);
						}
					}
				}

				if (isGPSEnabled) {

					// location is still null here only if the network provider was off or had no
					// cached fix.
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
								latitude = String.valueOf(location
										.getLatitude());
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
	public void onDestroy() {
		super.onDestroy();
		// Updates still run when no fix came before the screen closed.
		if (locationManager != null) locationManager.removeUpdates(locationListener);
	}

	/**
	 * The first non-null fix overwrites the coordinate fields and then unregisters the listener,
	 * which stops updates from every provider it was registered with.
	 */
	private LocationListener locationListener = new LocationListener() {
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

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}
	};

	@Override
	public void onPause() {
		// Dismissing before super.onPause keeps the progress dialog from staying on screen once
		// the fragment is paused.
		utils.dismissdialog();
		super.onPause();
	}

	/**
	 * Returns the telephony device identifier from TelephonyManager.
	 */
	private String DeviceId() {
		TelephonyManager tm = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();

	}

	/**
	 * Facebook SDK sign-in: the progress dialog is shown for a fixed 2000 ms, and a session asking
	 * for the "email" permission is opened with statusCallback as its callback.
	 */
	private void setLogin() {
		signin_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isfacebook = "1";
				istwitter = "0";
				utils.showdialog();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						utils.dismissdialog();
					}
				}, 2000);
				List<String> permissions = new ArrayList<String>();
				permissions.add("email");
				openActiveSession(getActivity(), true,
						statusCallback, permissions);
			}
		});

	}
	 /**
	  * Runs on each session state change and sends a /me request every time; only when the session
	  * is open are the email and names copied and PostDatalist run with isfacebook "1", which
	  * means sign-up.
	  */
	 private StatusCallback statusCallback = new StatusCallback(){
		 @Override
		 public void call(final Session session, SessionState state,
	                Exception exception){
			
	        Request.newMeRequest(session, new Request.GraphUserCallback(){
	            @Override
	            public void onCompleted(GraphUser user, Response response){
					
	                if (session.isOpened()){
	                    System.out.println("userData:"+user.getInnerJSONObject().toString());
	                    System.out.println("userData:"+user.getProperty(EMAIL));
	                    isfacebook = "1";
						istwitter = "0";
						email = (String) user.getProperty(EMAIL);
						 
						 name2 = user.getLastName();
						 name =  user.getFirstName();
	                    new PostDatalist().execute();
	                }else{
	                    System.out.println("session no open:"+response.getError());
	                }
	            }
	        }
	        ).executeAsync();
		 }
	 };
	@Override
	public void onResume() {
		// Get a reference for the service
		super.onResume();

		// Refreshes the SimpleFacebook instance so it is bound to the activity now hosting the
		// fragment.
		mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of the Facebook login screen to the active session so the session can
		// finish opening and call statusCallback.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}
	/**
	 * Builds a new session and opens it for reading when it already has a cached token
	 * (CREATED_TOKEN_LOADED) or when login UI is allowed; otherwise it returns null. With
	 * allowLoginUI true, as in setLogin, the session is always made active and opened.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback, List<String> permissions) {
        OpenRequest openRequest = new OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }
}
