/*
 * Shows the detail screen for one merchant offer and lets the user accept or share it. When the
 * stored "formoffer" flag is "0" (also the default when nothing is stored), the screen is filled
 * at once from the Merchant and MerchantOffer passed as intent extras; otherwise a
 * "deeplinkingOffer" request using the stored merchant and offer ids fills the merchant and offer
 * fields, then the views. Three hundred milliseconds after creation a "ShareDeal" request stores
 * the share text under "invtemessag", which the Instagram, Facebook, Twitter and LinkedIn handlers
 * read when tapped. The fromoffer snapshot picks which pair of models the handlers and tasks read,
 * and visit controls whether the accept button posts "activeDeal" or only shows a toast.
 */
package com.elvezo.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.helpshift.Helpshift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.models.MerchantOffer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OfferActivity extends Activity {
	TextView offertext, merchantdescription;
	Button offerbtn;
	FrameLayout FrameLayout;
	/**
	 * Filled only by getofferdetail on the fetch path; read by setlayout2 and, when fromoffer is
	 * "1", by the Facebook handler and AcceptOffer.
	 */
	Merchant merchant = new Merchant();
	MerchantOffer offer = new MerchantOffer();
	TextView text;
	ImageView merchantpic;
	ImageView imageview;
	/**
	 * Taken from the "list2" extra, or "list1" for selectedOffer below; getSerializableExtra gives
	 * null when the extra is absent, and setlayout dereferences both without a check.
	 */
	private Merchant selectedMerchant;
	private MerchantOffer selectedOffer;
	/**
	 * Raw response body of whichever background task wrote last; all three tasks assign it from
	 * their worker threads.
	 */
	private String value;
	private TextView officiallink;
	private TextView merchantnamedetail;
	/**
	 * Static, so getSocialAuthAdapter can hand it out; each onCreate replaces it with one bound to
	 * the newest instance's ResponseListener.
	 */
	private static SocialAuthAdapter adapter;
	private LayoutInflater inf;
	DisplayImageOptions options;
	private String providerName;
	private ProgressDialog dialogs;
	private TextView distance;
	private TextView mapview;

	private ImageView image, imageicon;

	private TextView Termcondtiontext;

	private TextView freinds;

	private ImageView facebook;

	private ImageView twitter;

	private ImageView instagram;

	private ImageView linkdin;

	/**
	 * "1" means the offer is already accepted; copied from the offer's visit value in setlayout or
	 * setlayout2.
	 */
	private String visit;

	private ImageView phonebtn;

	private ImageView imageView11;
	/**
	 * Snapshot of the stored "formoffer" flag taken once in onCreate; later changes to the stored
	 * value do not affect this instance.
	 */
	String fromoffer;
	private Utils utils;
	private TextView phonenumber;
	private TextView citystate;
	private int REQUEST_CODE=99;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_detail);
		text = (TextView) findViewById(R.id.text);
		imageview = (ImageView) findViewById(R.id.image);
		merchantpic = (ImageView) findViewById(R.id.merchantpic);
		
		// The top image acts as a back button: it closes the screen and resets both flags, so the
		// next open uses intent extras again.
		imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				OfferActivity.this.finish();
				overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
        Utils.saveDataString("formoffer", "0", OfferActivity.this);
        Utils.saveDataString("formlink", "0", OfferActivity.this);

			}
		});
		merchantpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

		// Open the default Help Center.
				Helpshift.showFAQs(OfferActivity.this);
				
			
			
			}
		});

		inf = LayoutInflater.from(this);
		// Keeps the soft keyboard hidden whenever this window gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The listener runs after authorize completes for a provider and then posts the stored
		// share text as a status.
		adapter = new SocialAuthAdapter(new ResponseListener());

		// Shows the loading drawable while loading, for an empty URI and on failure; caches in
		// memory and on disk, honours EXIF orientation and rounds corners with a radius of 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		distance = (TextView) findViewById(R.id.distance);
		Termcondtiontext = (TextView) findViewById(R.id.Termcondtiontext);
		offertext = (TextView) findViewById(R.id.offertext);
		offerbtn = (Button) findViewById(R.id.offerbtn);
		merchantnamedetail = (TextView) findViewById(R.id.merchantnamedetail);
		freinds = (TextView) findViewById(R.id.freinds);
		officiallink = (TextView) findViewById(R.id.officiallink);
		merchantdescription = (TextView) findViewById(R.id.textView6);
		facebook = (ImageView) findViewById(R.id.facebook);
		twitter = (ImageView) findViewById(R.id.twitter);
		linkdin = (ImageView) findViewById(R.id.linkdin);
		instagram = (ImageView) findViewById(R.id.instagram);
		image = (ImageView) findViewById(R.id.logo);
		imageicon = (ImageView) findViewById(R.id.imageicon);
		utils = new Utils(this);

		selectedOffer = (MerchantOffer) getIntent().getSerializableExtra(
				"list1");
		selectedMerchant = (Merchant) getIntent()
				.getSerializableExtra("list2");

		// Default "0" means that with no stored flag the intent-extra path is taken.
		fromoffer = Utils.getDatastring("formoffer", "0", this);
		if (fromoffer.equalsIgnoreCase("0")) {
			setlayout();
		} else {
			new getofferdetail().execute();
		}
		// The share-text request is posted to the main looper 300 ms later, so on the fetch path
		// it starts after getofferdetail has already been queued.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new getlocaldata().execute();
			}
		}, 300);

		// Handlers are wired once here but read the fields when tapped, so on the fetch path they
		// see data that arrives later.
		facebook();
		twiter();
		instagramclick();
		linkdinclick();
		offeraceptbtn();

	}

	/**
	 * Returns the adapter made by the most recent onCreate, or null if no instance has been
	 * created yet.
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	private void instagramclick() {
		instagram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds an android.resource URI for the bundled share image and attaches the
				// stored share text.
				try {
					String path = "android.resource://com.elvezo.android/" + R.drawable.share_image;
					Uri uri = Uri.parse(path);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									Utils.getDatastring("invtemessag", "",
											OfferActivity.this));

					// Limits the intent to Instagram; without it installed, startActivity throws
					// ActivityNotFoundException, which the catch below turns into an alert.
					shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);
				} catch (Exception e) {
					alertbox("You need to download the Instagram app to share ElveZo.");
				}

			}
		});
	}

	private void linkdinclick() {
		linkdin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts LinkedIn sign-in; on success ResponseListener.onComplete posts the share
				// text.
				adapter.authorize(OfferActivity.this,
						SocialAuthAdapter.Provider.LINKEDIN);

			}
		});

	}

	private void offeraceptbtn() {
		offerbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// visit is assigned only in setlayout or setlayout2. In the fetch path it stays
				// unset until getofferdetail succeeds, and a tap before then does nothing.
				if (visit == null) return;
				if (visit.equalsIgnoreCase("1")) {
					Toast.makeText(OfferActivity.this, "Offer already accepted", Toast.LENGTH_LONG).show();
				} else {
					new AcceptOffer().execute();

				}

			}
		});

	}

	private void mapview() {
		mapview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map screen with no extras.
				Intent intent = new Intent(OfferActivity.this, Mapshow.class);

				startActivity(intent);

			}
		});

	}

	private void maplinkclick() {
		officiallink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link comes from the stored "offical" value rather than from the URL shown in
				// the view.
				String link = Utils.getDatastring("offical", "", OfferActivity.this);
				Intent intent = new Intent(OfferActivity.this, Webview.class);
				intent.putExtra("link", link);

				startActivity(intent);
				// Stores the title for the web view screen after it has been started.
				Utils.saveDataString("namewebview", "Merchant Detail", OfferActivity.this);

			}
		});

	}

	@SuppressLint("NewApi")
	private void setlayout() {

		Termcondtiontext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gettingstatus(selectedOffer
						.getTermsAndConditions());
			}
		});
		visit = selectedOffer.getVisit();

		// A visit of "1" switches the button to its accepted look; otherwise the layout's default
		// appearance is left.
		if (visit.equalsIgnoreCase("1")) {
			offerbtn.setBackgroundResource(R.drawable.button);
			offerbtn.setTextColor(Color.WHITE);
			offerbtn.setText("Accepted");
		}
		merchantnamedetail.setText(selectedMerchant.getBusinessName());
		merchantnamedetail.setEllipsize(TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		
		

		// For example, a distance of 3 becomes "3 mi distance".
		distance.setText(selectedMerchant.getDistance() + " "
				+ "mi distance");
		freinds.setText(selectedMerchant.getFrindsWereHere() + " "
				+ "friends");
		officiallink.setText(selectedMerchant.getBusinessUrl());
		officiallink.setEllipsize(TruncateAt.MARQUEE);
		officiallink.setSelected(true);
		offertext.setText(selectedOffer.getName());
		merchantdescription.setText(selectedMerchant.getBusinessDesc());
		// Spaces are escaped for the image loaders, so "big logo.png" becomes "big%20logo.png"; a
		// null URL throws here, before the try block.
		String url = selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20");
		String url3 = selectedOffer.getLargeImage().replaceAll(" ", "%20");

		// The merchant logo goes through Universal Image Loader with the rounded options, and the
		// offer image through Picasso at 300 by 200 with a placeholder; exceptions are printed so
		// the text already set stays.
		try {

			ImageLoader.getInstance().displayImage(url, image, options);
			Picasso.with(this).load(url3).resize(300, 200).placeholder(R.drawable.loading).into(imageicon);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void setlayout2() {

		// Here visit holds the server's "offer_type" value, so "1" there means accepted.
		visit = offer.getVisit();
		if (visit.equalsIgnoreCase("1")) {
			offerbtn.setBackgroundResource(R.drawable.button);
			offerbtn.setTextColor(Color.WHITE);
			offerbtn.setText("Accepted");
		}
		Termcondtiontext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gettingstatus(offer.getTermsAndConditions());
			}
		});
		merchantnamedetail.setText(merchant.getBusinessName());
		merchantnamedetail.setEllipsize(TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		distance.setText(merchant.getDistance() + " " + "mi distance");
		
		
		freinds.setText(merchant.getFrindsWereHere() + " " + "friends");
		officiallink.setText(merchant.getBusinessUrl());
		officiallink.setEllipsize(TruncateAt.MARQUEE);
		officiallink.setSelected(true);
		offertext.setText(offer.getName());
		merchantdescription.setText(merchant.getBusinessDesc());
		String url = merchant.getLargeImageUrl().replaceAll(" ", "%20");
		String url3 = offer.getLargeImage().replaceAll(" ", "%20");

		try {

			ImageLoader.getInstance().displayImage(url, image, options);
			Picasso.with(this).load(url3).resize(300, 200).placeholder(R.drawable.loading).into(imageicon);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void facebook() {
		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the share text, the confirmation text and the merchant name to the
				// Facebook invite screen.
				Intent intent = new Intent(OfferActivity.this, Invitefacebook.class);
				intent.putExtra(
						"sharetext",
						Utils.getDatastring("invtemessag", "", OfferActivity.this));
				intent.putExtra("offer", "Offer has been shared");
				// Only "1" picks the fetched models; any other value uses the intent extras.
				if (fromoffer.equalsIgnoreCase("1")) {

					Utils.saveDataString("namedeal", offer.getName(), OfferActivity.this);
					// The stored "small_imagedeal" value is the offer's large image URL.
					Utils.saveDataString("small_imagedeal",
							offer.getLargeImage(), OfferActivity.this);
					intent.putExtra("merchantname",
							merchant.getBusinessName());
				} else {
					Utils.saveDataString("namedeal", selectedOffer.getName(), OfferActivity.this);
					Utils.saveDataString("small_imagedeal",
							selectedOffer.getLargeImage(), OfferActivity.this);
					intent.putExtra("merchantname",
							selectedMerchant.getBusinessName());
				}
				startActivity(intent);

			}
		});

	}

	private void twiter() {

		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts Twitter sign-in; completion posts the share text through
				// ResponseListener.
				adapter.authorize(OfferActivity.this,
						SocialAuthAdapter.Provider.TWITTER);

			}
		});
	}

	/**
	 * Shows a message with a single "Agree" button whose handler does nothing, so pressing it only
	 * dismisses the dialog.
	 */
	public void alertbox(String pushnotification) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(pushnotification);
		alertDialog.setButton("Agree", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	private final class ResponseListener implements DialogListener {
		/**
		 * Reads the provider name for logging, then posts the stored share text; an empty string
		 * is posted if no share text was saved yet.
		 */
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);

			adapter.updateStatus(
					Utils.getDatastring("invtemessag", "", OfferActivity.this),
					new OfferActivity.MessageListener(), false);

		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();
		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}
	}

	// To get status of message after authentication
	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String provider, Integer t) {
			Integer status = t;
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204)
				Toast.makeText(OfferActivity.this, "Offer has been shared", Toast.LENGTH_LONG).show();
			else

				Toast.makeText(OfferActivity.this,
						"You are not allowed to post same content twice!", Toast.LENGTH_LONG)
						.show();
		}

		/**
		 * Posting failures are ignored without any message.
		 */
		@Override
		public void onError(SocialAuthError e) {

		}
	}
	
	/**
	 * Resets both flags so the next open uses intent extras, sets "deals" to "1", and closes the
	 * screen.
	 */
	private void closeToDeals()
	{
		Utils.saveDataString("formoffer", "0", this);
        Utils.saveDataString("formlink", "0", this);
        // Sets "deals" to "1" for the next screen before finishing.
        Utils.saveDataString("deals", "1", this);
		 OfferActivity.this.finish();
		 overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
	}
	/**
	 * Shows the given terms text in a dialog with a custom layout; alert2 is final so the layout's
	 * button can dismiss it.
	 */
	private void gettingstatus(String string) {
		AlertDialog.Builder alert = new AlertDialog.Builder(OfferActivity.this);

		final AlertDialog alert2 = alert.create();

		alert2.setMessage(string);

		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View view = inf.inflate(R.layout.agrrelayout, null, false);
		Button sendbtn = (Button) view.findViewById(R.id.sendbtn);

		sendbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert2.dismiss();

			}
		});

		alert2.setView(view);
		alert2.show();

	}
	
	/**
	 * Does not call super; it finishes the activity itself with the same transition and flag reset
	 * as the top back image.
	 */
	@Override
	public void onBackPressed() {
		
		OfferActivity.this.finish();
		overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
		Utils.saveDataString("formoffer", "0", OfferActivity.this);
        Utils.saveDataString("formlink", "0", OfferActivity.this);

	
	};
	/**
	 * Accepts the offer on the server and, on success, closes the screen through closeToDeals.
	 */
	private class AcceptOffer extends AsyncTask<Void, Void, Boolean> {
		private String message = "";
		private String name;
		JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(OfferActivity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", OfferActivity.this)));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));

			// On the fetch path, visit_id comes from the fetched offer and offer_id from the
			// stored "offerid"; otherwise both come from selectedOffer.
			if (fromoffer.equalsIgnoreCase("1")) {
				parameters.add(new BasicNameValuePair("visit_id", offer
						.getVisitId()));
				parameters.add(new BasicNameValuePair("offer_id", Utils
						.getDatastring("offerid", "0", OfferActivity.this)));
			} else {
				parameters.add(new BasicNameValuePair("visit_id", selectedOffer
						.getVisitId()));
				parameters.add(new BasicNameValuePair("offer_id",
						selectedOffer.getId()));
			}
			parameters.add(new BasicNameValuePair("method", "activeDeal"));
			value = requesst.requestPostMethode(com.elvezo.android.Utils.Constants.urllocal,
					parameters);
			System.out.println("val" + value);

			// Success depends only on checkError, so a body that fails to parse as JSON still
			// returns true.
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {

					Json = new JSONObject(value);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;

			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			utils.dismissdialog();
			System.out.println("accet" + value);
			// visit is not updated because the screen closes on success.
			if (result) {
				closeToDeals();
				

			} else {
				Toast.makeText(OfferActivity.this, "Connection error", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the share text for this merchant and offer and stores it under "invtemessag" for the
	 * sharing handlers.
	 */
	private class getlocaldata extends AsyncTask<Void, Void, Boolean> {
		private String message = "";
		private String name;
		JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(OfferActivity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", OfferActivity.this)));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("method", "ShareDeal"));

			// Matches AcceptOffer: "1" reads the stored ids, while any other value reads the
			// intent models, which must then be non-null.
			if (fromoffer.equalsIgnoreCase("1")) {
				parameters.add(new BasicNameValuePair("merchant_id", Utils
						.getDatastring("merchantid", "0", OfferActivity.this)));
				parameters.add(new BasicNameValuePair("offer_id", Utils
						.getDatastring("offerid", "0", OfferActivity.this)));
			} else {
				parameters.add(new BasicNameValuePair("merchant_id",
						selectedMerchant.getMerchant_id()));
				parameters.add(new BasicNameValuePair("offer_id",
						selectedOffer.getId()));
			}
			value = requesst.requestPostMethode(com.elvezo.android.Utils.Constants.urllocal,
					parameters);
			System.out.println("val" + value);

			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					// Expects a body like {"data":{"share_text":"..."}}; a missing key throws and
					// returns false.
					Json = Json.getJSONObject("data");
					message = Json.getString("share_text");
					// Saved from the worker thread, so a share tapped before this finishes reads
					// the previously stored text, or an empty string.
					Utils.saveDataString("invtemessag", message.toString(), OfferActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;

			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			utils.dismissdialog();
			// Any failure, including a parse error, is reported as a connection error.
			if (!result) {
				Toast.makeText(OfferActivity.this, "Connection error", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Loads the offer and merchant for the stored ids, fills the fetched models, and on success
	 * draws them with setlayout2.
	 */
	private class getofferdetail extends AsyncTask<Void, Void, Boolean> {
		private String message = "";
		private String name;
		JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(OfferActivity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", OfferActivity.this)));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			// The user's position as Local last stored it, or Local's fallback coordinate while no
			// fix is known.
			parameters.add(new BasicNameValuePair("latitude", LocalFragment.latitude.equals(" ") ? "31.530916" : LocalFragment.latitude));
			parameters.add(new BasicNameValuePair("longitude", LocalFragment.longitude.equals(" ") ? "74.352342" : LocalFragment.longitude));
			// The stored ids default to "0" when nothing was saved.
			parameters
					.add(new BasicNameValuePair("method", "deeplinkingOffer"));
			parameters.add(new BasicNameValuePair("merchant_id", Utils
					.getDatastring("merchantid", "0", OfferActivity.this)));
			parameters.add(new BasicNameValuePair("offer_id", Utils
					.getDatastring("offerid", "0", OfferActivity.this)));
			value = requesst.requestPostMethode(com.elvezo.android.Utils.Constants.urllocal,
					parameters);
			System.out.println("val" + value);

			if (requesst.checkError(value)) {
				return false;
			} else {
				try {
					Json = new JSONObject(value);
					// Expects "data" to hold "visit_id" and a "business" array; any missing key or
					// wrong type throws and returns false.
					Json = Json.getJSONObject("data");
					String visitid = Json.getString("visit_id");
					System.out.println("visitid" + visitid);
					offer.setVisitId(visitid);
					jarray = Json.getJSONArray("business");
					// Only the first business is read; an empty array throws and the task fails.
					Json = jarray.getJSONObject(0);

					merchant.setBusinessName(Json.getString("business_name"));
					merchant.setBusinessDesc(Json
							.getString("business_description"));
					merchant.setBusinessUrl(Json.getString("business_url"));
					merchant.setSmallImageUrl(Json.getString("small_image"));
					merchant.setLargeImageUrl(Json.getString("large_image"));
					// "offer_type" becomes the visit flag that setlayout2 compares with "1".
					offer.setVisit(Json.getString("offer_type"));
					// Distance is read as a long, so a fractional value loses its decimal part.
					merchant.setDistance(Json.getLong("distance"));
					merchant.setFrindsWereHere(Json.getInt("friends_were_here"));
					offer.setName(Json.getString("name"));
					// Both the small and large offer image are set from "offer_large_image".
					offer.setSmallImage(Json.getString("offer_large_image"));
					offer.setLargeImage(Json.getString("offer_large_image"));
					offer.setTermsAndConditions(Json
							.getString("terms_and_conditions"));

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;

			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			utils.dismissdialog();
			// On failure the views keep their layout defaults and visit stays unset, so the accept
			// button does nothing.
			if (!result) {
				Toast.makeText(OfferActivity.this, "Connection error", Toast.LENGTH_LONG).show();

			} else {
				setlayout2();

			}
		}
	}
}
