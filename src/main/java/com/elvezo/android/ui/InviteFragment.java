/*
 * Builds an invite screen in which each tile sends an invitation through a different route:
 * Facebook, Twitter, LinkedIn, Instagram, email or SMS. onCreateView binds the views and attaches
 * the click handlers. If the host activity's intent carries the Twitter callback, it resumes that
 * OAuth exchange. It then starts getlocaldata, which stores the server's invite text under the
 * "invtemessag" key, and most routes read that text when they are clicked. Two static
 * SocialAuthAdapter instances split the social work: adapter posts the stored text as a status,
 * while adapter1 loads Google contacts for ContactEmails. Background tasks and listeners pass data
 * through shared fields (value, email1, screenname, twitter, requestToken) rather than through
 * parameters.
 */
package com.elvezo.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.spinneradpter;
import com.elvezo.android.httpclasses.HttpRequests;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class InviteFragment extends Fragment {
	private LinearLayout facebook;
	private SimpleFacebook mSimpleFacebook;
	private static final String APP_NAMESPACE = "sromkuapp_vtwo";
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private LinearLayout sms;
	private LayoutInflater inf;
	LinearLayout instagram;
	/**
	 * Rows for the mail dialog's spinner; gettingstatus replaces this list on every run, so rows
	 * never pile up across dialogs.
	 */
	private ArrayList<HashMap<String, String>> Localdata1;

	/**
	 * Static so getSocialAuthAdapter can return it to other classes; each onCreateView assigns a
	 * new instance, so the most recent fragment's listener wins.
	 */
	private static SocialAuthAdapter adapter;
	private static SocialAuthAdapter adapter1;
	LinearLayout linkdin;
	ImageView invitefriendscover;
	ImageView invitefriendsfooter;
	String value;
	private Utils utils;
	private String providerName;
	String screenname;
	ImageView shadow;
	public static final String OAUTH_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String OAUTH_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Twitter
	private static final String TAG = "Login OAuth";
	static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
	private Twitter twitter;
	/**
	 * Written by OAuthAuthorizeTask before the browser opens and read by RetrieveAccessTokenTask
	 * once the callback arrives; being static, it stays readable by a later instance of this
	 * fragment in the same process.
	 */
	private static RequestToken requestToken;
	static final String IEXTRA_AUTH_URL = "auth_url";
	/**
	 * onCreateView matches the activity intent's data against this prefix to tell a return from
	 * Twitter authorization apart from a normal launch.
	 */
	static final String CALLBACK_URL = "login-twitter1://callback1";
	private LinearLayout twitter1;
	String message;
	/**
	 * Set by the send button just before sendemail starts, because the task reads it from its
	 * background thread instead of taking a parameter.
	 */
	String email1;
	private LinearLayout mail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_fragment, null);
		// Keeps the keyboard closed when the screen opens; the only text field lives in the mail
		// dialog.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inf = LayoutInflater.from(getActivity());
		utils = new Utils(getActivity());
		facebook = (LinearLayout) view.findViewById(R.id.invite_facebook);
		twitter1 = (LinearLayout) view.findViewById(R.id.invite_twitter);
		linkdin = (LinearLayout) view.findViewById(R.id.button1);
		mail = (LinearLayout) view.findViewById(R.id.invite_mail);
		mSimpleFacebook = SimpleFacebook.getInstance();
		instagram = (LinearLayout) view.findViewById(R.id.button2);
		Localdata1 = new ArrayList<HashMap<String, String>>();
		shadow = (ImageView) view.findViewById(R.id.shadow);
		shadow.setVisibility(View.GONE);

		sms = (LinearLayout) view.findViewById(R.id.invite_sms);

		inviteFacebook();
		inviteTwitter();
		inviteMail();

		// Only a URI starting with CALLBACK_URL is treated as a Twitter return; its oauth_verifier
		// is exchanged for an access token off the UI thread.
		Uri uri = getActivity().getIntent().getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			String verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
			new RetrieveAccessTokenTask().execute(verifier);
		}
		inviteSMS();

		inviteLinkdin();
		inviteinstagram();
		// Click handlers read the invite text only when clicked, so a tap before this task
		// finishes gets the "" default from getDatastring.
		new getlocaldata().execute();

		// Created after the handlers are attached, but clicks can only happen once the view is
		// returned, so both adapters exist before any handler runs.
		adapter = new SocialAuthAdapter(new ResponseListener());
		adapter1 = new SocialAuthAdapter(new ResponseListener1());

		return view;

	}

	private void inviteFacebook() {
		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Invitefacebook receives the stored invite text plus a fixed thank-you offer and
				// merchant name as extras.
				Intent i = new Intent(getActivity(), Invitefacebook.class);
				i.putExtra("sharetext", Utils.getDatastring("invtemessag", "",
						getActivity()));
				// These saved values are overwritten with the ElveZo name and image before the
				// invite screen opens.
				Utils.saveDataString("small_imagedeal",
						"https://lh3.ggpht.com/S_7mXcRDSz_ida3e456AjE8vDTsI9C8qVh3nWIwBTAsZj3ykUOn_gGCPzcVtavBdiPQ-=w300",
						getActivity());
				Utils.saveDataString("namedeal", "ElveZo", getActivity());
				i.putExtra("offer",
						"Thank you for inviting your friends to ElveZo.");
				i.putExtra("merchantname", "ElveZo.");
				startActivity(i);
			}

		});
	}

	private void inviteinstagram() {
		instagram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Create the new Intent using the 'Send' action.
					Uri file = Uri
							.parse("android.resource://com.elvezo.android/" + R.drawable.share_image);
					Intent share = new Intent(Intent.ACTION_SEND);

					// Set the MIME type
					share.setType("image/*");

					// Add the URI to the Intent.
					share.putExtra(android.content.Intent.EXTRA_STREAM, file);
					String sharebody = Utils.getDatastring("invtemessag", "",
							getActivity());
					share.putExtra(android.content.Intent.EXTRA_TEXT, sharebody);
					// Restricting the intent to the Instagram package makes startActivity throw
					// ActivityNotFoundException when that app is absent; the catch turns this into
					// the store prompt.
					share.setPackage("com.instagram.android");
					startActivity(share);

				} catch (Exception e) {
					alertbox("You need to download the Instagram app to share ElveZo.");

				}
			}

		});
	}

	private void inviteLinkdin() {
		linkdin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the provider's login; on success ResponseListener.onComplete posts the
				// invite text as a status.
				adapter.authorize(getActivity(),
						SocialAuthAdapter.Provider.LINKEDIN);
			}
		});
	}

	private void inviteTwitter() {
		twitter1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same adapter and listener as LinkedIn, so Twitter follows the same
				// status-post path rather than the twitter4j tasks below.
				adapter.authorize(getActivity(),
						SocialAuthAdapter.Provider.TWITTER);

			}
		});
	}

	private void inviteMail() {
		mail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				gettingstatus();

			}

		});
	}

	private void inviteSMS() {
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Contacts.class);
				// Contacts receives the message field under the "mesg" key.
				i.putExtra("mesg", message);
				startActivity(i);

			}

		});
	}

	/**
	 * Both accessors return null until onCreateView has run at least once.
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	public static SocialAuthAdapter getSocialAuthAdapter1() {
		return adapter1;
	}

	/**
	 * Handles authorization on the status-posting adapter; only a successful login leads to a
	 * post, and the back, cancel and error cases are just logged.
	 */
	private final class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			providerName = values
					.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			// Posts the stored invite text; the resulting HTTP status code arrives in
			// MessageListener.onExecute.
			adapter.updateStatus(Utils.getDatastring("invtemessag", "",
					getActivity()), new MessageListener(), false);

		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();
		}
	}

	/**
	 * Handles authorization on the contacts adapter; success starts an asynchronous contact fetch
	 * instead of a post.
	 */
	private final class ResponseListener1 implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			providerName = values
					.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			// The progress dialog shown here is dismissed in both ContactDataListener callbacks,
			// whether or not the fetch succeeds.
			utils.showdialog();
			adapter1.getContactListAsync(new ContactDataListener());

		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();
		}
	}

	/**
	 * Receives the fetched contact list and either opens ContactEmails with it or reports that
	 * nothing came back.
	 */
	private final class ContactDataListener implements
			SocialAuthListener<List<Contact>> {

		@Override
		public void onExecute(String provider, List<Contact> t) {
			Log.d("Custom-UI", "Receiving Data");
			utils.dismissdialog();
			List<Contact> contactsList = t;
			// A null list and an empty list are handled alike: no screen opens, only a toast.
			if (contactsList != null && contactsList.size() > 0) {
				Intent i = new Intent(getActivity(), ContactEmails.class);
				i.putExtra("provider", provider);
				// List is not Serializable as a type, so the cast selects putExtra(String,
				// Serializable); it succeeds at run time only if the concrete list implements
				// Serializable.
				i.putExtra("contact", (Serializable) contactsList);
				startActivity(i);
			} else {
				Log.d("Custom-UI", "Contact List Empty");
				Toast.makeText(getActivity(), "Contacts not Available",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(SocialAuthError e) {
			utils.dismissdialog();
			Toast.makeText(getActivity(), "Check your Internet connection.", Toast.LENGTH_LONG).show();
		}

	};

	private final class MessageListener implements
			SocialAuthListener<Integer> {

		@Override
		public void onExecute(String provider, Integer t) {
			Integer status = t;
			// Only 200, 201 and 204 count as success; any other code, for example 403, shows the
			// duplicate-post message.
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204)
				Toast.makeText(
						getActivity(),
						"Thank you for inviting your friends to ElveZo.",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(),
						"You are not allowed to post same content twice!",
						Toast.LENGTH_LONG).show();

		}

		@Override
		public void onError(SocialAuthError e) {

		}

	};

	/**
	 * Shows a message with two buttons; OK sends the user to Instagram's store listing, and Cancel
	 * only closes the dialog.
	 */
	public void alertbox(String mesg) {
		AlertDialog elert = new AlertDialog.Builder(getActivity()).create();

		elert.setMessage(mesg);
		
		elert.setButton2("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.instagram.android")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
				}
			}

		});
		elert.setButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		elert.show();

	}

	/**
	 * Shows the mail-invite dialog with a dimming shadow; the shadow is hidden on cancel, on a
	 * valid send, or on choosing the Google option, and stays visible while validation fails.
	 */
	private void gettingstatus() {
		shadow.setVisibility(View.VISIBLE);
		AlertDialog.Builder Builder = new AlertDialog.Builder(getActivity());
		final AlertDialog al = Builder.create();
		Localdata1 = new ArrayList<HashMap<String, String>>();

		View layout = inf.inflate(R.layout.emailinflate, null, false);
		// Not cancelable, so only the buttons or the spinner can close it, keeping the shadow's
		// visibility in step with the dialog.
		al.setCancelable(false);

		final Spinner spin = (Spinner) layout.findViewById(R.id.spinner1);
		final EditText email = (EditText) layout.findViewById(R.id.email);
		email.setSingleLine(true);
		final Button sendbtn = (Button) layout.findViewById(R.id.sendbtn);
		final Button cancel = (Button) layout.findViewById(R.id.cancel);

		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clears any error marker as soon as the user edits the address.
				email.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sendbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				email1 = email.getText().toString();
				// Empty input and invalid input each show a toast and keep the dialog open; only a
				// valid address reaches the task.
				if (email1.equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Email is require",
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.isEmailValid(email1)) {
					Toast.makeText(getActivity(), "Invalid Email",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes before the task starts; sendemail reads the address from
					// email1, which was set above.
					al.cancel();
					new sendemail().execute();
					shadow.setVisibility(View.GONE);

				}

			}

		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shadow.setVisibility(View.GONE);
				al.cancel();

			}

		});

		spin.setOnItemSelectedListener(new OnItemSelectedListener() {

			// 0: Google account contacts, 1: custom email, 2: "Select Option" hint
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Example: position 2, the hint row, hides the field and button without starting
				// anything; position 0 hides them too and also starts the Google flow.
				if (arg2 == 2 || arg2 == 0) {
					sendbtn.setVisibility(View.GONE);
					email.setVisibility(View.GONE);
					if (arg2 != 2) {
						al.cancel();
						shadow.setVisibility(View.GONE);
						// Registers the redirect URL that SocialAuth watches for when the Google
						// login completes.
						adapter1.addCallBack(
								SocialAuthAdapter.Provider.GOOGLEPLUS,
								"http://localhost/socialauth.html");
						adapter1.authorize(getActivity(),
								SocialAuthAdapter.Provider.GOOGLEPLUS);
					}
				} else if (arg2 == 1) {
					sendbtn.setVisibility(View.VISIBLE);
					email.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// The order in which rows are added fixes the positions 0, 1 and 2 that onItemSelected
		// tests.
		HashMap<String, String> timmap6 = new HashMap<String, String>();
		timmap6.put("name", "Google Account");
		Localdata1.add(timmap6);

		HashMap<String, String> timmap7 = new HashMap<String, String>();
		timmap7.put("name", "Custom Email");
		Localdata1.add(timmap7);

		HashMap<String, String> timmap10 = new HashMap<String, String>();
		timmap10.put("name", "Select Option");
		Localdata1.add(timmap10);

		spinneradpter adpter = new spinneradpter(Localdata1, getActivity());
		spin.setAdapter(adpter);
		// The spinner starts at the position given by the adapter's count; the listener acts only
		// on 0 (Google) and 1 (custom email), so this starting point triggers neither.
		spin.setSelection((adpter.getCount()));

		al.setView(layout);

		al.show();

	}

	@SuppressLint("ResourceAsColor")
	private LinearLayout linearlayout() {
		LinearLayout li = new LinearLayout(getActivity());
		li.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(getActivity());
		input.setBackgroundResource(R.drawable.round_corners);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 0);
		input.setLayoutParams(layoutParams);
		input.setTextColor(getResources().getColor(R.color.blue));
		input.setHint("Email");
		input.setHintTextColor(getResources().getColor(R.color.blue));
		input.setGravity(Gravity.CENTER);
		li.addView(input);
		return li;
	}

	EditText input;

	/**
	 * Replaces the Facebook tile's handler with one that logs in through SimpleFacebook and, once
	 * the login succeeds, publishes a feed that carries the stored invite text as its description.
	 */
	private void setLogin() {

		final OnLoginListener onLoginListener = new OnLoginListener() {

			@Override
			public void onFail(String reason) {
			}

			@Override
			public void onException(Throwable throwable) {

			}

			@Override
			public void onThinking() {
			}

			@Override
			public void onLogin() {

				Feed feed = new Feed.Builder()
						.setMessage("Clone it out...")
						.setName("ElveZo")
						.setCaption("ElveZo for android")
						.setDescription(
								Utils.getDatastring("invtemessag", "",
										getActivity()))
						.setPicture(
								"https://raw.github.com/sromku/android-simple-facebook/master/Refs/android_facebook_sdk_logo.png")
						.setLink("https://github.com/sromku/android-simple-facebook")
						.build();

				SimpleFacebook.getInstance().publish(feed, true,
						new OnPublishListener() {

							@Override
							public void onException(Throwable throwable) {

							}

							@Override
							public void onFail(String reason) {

							}

							@Override
							public void onComplete(String response) {
								// Only a completed publish gives feedback; failures and exceptions
								// in this listener are silent.
								Toast.makeText(
										getActivity(),
										"Thank you for inviting your friends to ElveZo.",
										Toast.LENGTH_LONG).show();

							}

						});

			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
			}
		};

		facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSimpleFacebook.login(onLoginListener);
			}
		});
	}

	/**
	 * Exchanges the callback verifier and the static requestToken for an access token, then walks
	 * every page of the user's followers.
	 */
	class RetrieveAccessTokenTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String message = null;
			String verifier = params[0];

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(OAUTH_KEY);
			builder.setOAuthConsumerSecret(OAUTH_SECRET);
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
			System.out.println(verifier + " ");
			System.out.println("requestToken" + (requestToken != null));
			try {
				System.out.println("" + twitter);
				AccessToken accessToken = twitter.getOAuthAccessToken(
						requestToken, verifier);

				System.out.println("Listing followers's ids.");
				// A cursor of -1 requests the first page; the loop stops when the next cursor is
				// 0, the last-page marker.
				long cursor = -1;
				IDs ids;

				do {
					ids = twitter.getFollowersIDs(accessToken.getScreenName(),
							cursor);
					for (long id : ids.getIDs()) {
						System.out.println(id);
						User user;
						// One showUser request per follower id, so a user with 500 followers
						// causes 500 extra calls.
						user = twitter.showUser(id);
						System.out.println("value" + user.getName());

					}
				} while ((cursor = ids.getNextCursor()) != 0);

				// Returns "ok" only after every page has been read; any exception along the way
				// returns null instead.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

	/**
	 * Gets a request token tied to CALLBACK_URL, stores it in the static field and opens Twitter's
	 * authentication page in a browser.
	 */
	class OAuthAuthorizeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String message = null;

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(OAUTH_KEY);
			builder.setOAuthConsumerSecret(OAUTH_SECRET);
			builder.setUseSSL(true);
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			try {
				// The token must be saved before the browser opens, because the callback path
				// reads it back through RetrieveAccessTokenTask.
				requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				getActivity().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri
								.parse(requestToken.getAuthenticationURL())));

			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

	private final class ProfileDataListener implements
			SocialAuthListener<Profile> {
		@Override
		public void onExecute(String provider, Profile t) {
			// Saves the profile's display name for gettwitterfrind, which sends it as screen_name.
			Profile profileMap = t;
			screenname = profileMap.getDisplayName();
			new gettwitterfrind().execute();
		}

		@Override
		public void onError(SocialAuthError e) {

		}
	}

	/**
	 * Loads the invite text from the app server and saves it for every click handler that reads
	 * "invtemessag".
	 */
	private class getlocaldata extends AsyncTask<Void, Void, Boolean> {
		private String message = "", name;

		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			com.elvezo.android.httpclasses.HttpRequests requesst = new HttpRequests(
					getActivity());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", getActivity())));
			nameValuePairs.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			nameValuePairs
					.add(new BasicNameValuePair("method", "inviteViaFacebook"));

			// The response is kept in the shared value field, which gettwitterfrind also writes.
			value = requesst.requestPostMethode(Constants.urllocal,
					nameValuePairs);
			System.out.println("val" + value);
			// A response that checkError flags, or one without a "message" key, yields false, and
			// onPostExecute then shows "Connection error".
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					message = Json.getString("message");
					// Saved to persistent storage so the text outlives this task and can be read
					// on later clicks.
					Utils.saveDataString("invtemessag", message, getActivity());

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();

			if (!result) {

				Toast.makeText(getActivity(), "Connection error",
						Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Posts the address typed in the mail dialog to the server's inviteViaEmail method.
	 */
	private class sendemail extends AsyncTask<Void, Void, Boolean> {
		private String message = "", name;

		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			com.elvezo.android.httpclasses.HttpRequests requesst = new HttpRequests(
					getActivity());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", getActivity())));
			nameValuePairs.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			nameValuePairs
					.add(new BasicNameValuePair("method", "inviteViaEmail"));
			nameValuePairs.add(new BasicNameValuePair("email", email1));

			value = requesst.requestPostMethode(Constants.urllocal,
					nameValuePairs);
			System.out.println("val" + value);
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					// Parsing the message only checks that the response holds that key; its text
					// is never shown.
					message = Json.getString("message");

				} catch (Exception e) {
					return false;
				}

				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();

			if (result) {

				Toast.makeText(getActivity(),
						"Thank you for inviting your friends to ElveZo.",
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(getActivity(), "Connection error",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Posts the saved screen name to the followers endpoint through HttpRequests, then shows the
	 * raw response.
	 */
	private class gettwitterfrind extends AsyncTask<Void, Void, Boolean> {
		private String message = "", name;

		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			com.elvezo.android.httpclasses.HttpRequests requesst = new HttpRequests(
					getActivity());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("screen_name",
					screenname));

			value = requesst.requestPostMethode(
					"https://api.twitter.com/1.1/followers/list.json",
					nameValuePairs);
			// Returns true whatever the request produced, so onPostExecute always takes its
			// success branch.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();
			System.out.println("Listing followers's ids.");
			// The alert shows the raw response followed by the screen name; its OK button still
			// leads to the Instagram listing.
			alertbox(value + screenname);
			if (result) {

				Toast.makeText(getActivity(), "Invitation Sent",
						Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(getActivity(), "Connection error",
						Toast.LENGTH_LONG).show();

			}
		}

	}
}
