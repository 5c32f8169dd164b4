/*
 * Shows one merchant's details and lists that merchant's offers in a grid whose header is the
 * merchant info view. onCreate reads the merchant from the launch intent, fills the header, wires
 * click handlers for the call, link and social buttons, then starts GetMerchantOffers. That task
 * posts to the server off the main thread, fills the shared merchantOffer list, and hands it to a
 * MerchantOfferAdapter. Tapping a grid cell opens OfferActivity with both the tapped offer and the
 * merchant. The field ph is shared by setlayout and the three call handlers, so it must be set
 * before setlayout runs.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.GridViewWithHeaderAndFooter;
import com.elvezo.android.adapter.MerchantOfferAdapter;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.models.MerchantOffer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantActivity extends Activity {

	private TextView citystate;
	private TextView freinds;
	private TextView officiallink;
	private TextView phonenumber;
	/**
	 * Stored "featuredapi" flag; "1" makes the offer request use the featured-offers method, any
	 * other value uses the business-deals method.
	 */
	private String check1;
	private LayoutInflater inf;

	private GridViewWithHeaderAndFooter list;
	private ArrayList<MerchantOffer> merchantOffer;
	private Utils utils;
	/**
	 * Raw server response, written by the background task and printed again in onPostExecute.
	 */
	private String value;
	ProgressBar progress;
	private MerchantOffer selectedOffer;
	TextView merchantdescription;
	private TextView distance;
	private TextView merchantnamedetail;
	private ImageView imageView11;
	private Merchant selectedMerchant;
	private ImageView image;
	private ImageView phonebtn;
	private ImageView facebook;
	private ImageView twitter;
	private ImageView google;
	private int REQUEST_CODE = 99;

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_details);
		inf = LayoutInflater.from(this);
		// The header view is inflated without a parent, so its widgets are looked up through view2
		// rather than findViewById until it is added to the grid.
		View view2 = inf.inflate(R.layout.test, null, false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Images are cached in memory and on disk, drawn with corner radius 20, and fall back to
		// the launcher icon on an empty URI or a failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading) // resource
																																											// or
																																											// drawable
				.showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
				.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// The merchant arrives as a Serializable extra under "mylist"; every later step reads it,
		// so the activity expects this extra to be present.
		selectedMerchant = (Merchant) getIntent().getSerializableExtra("mylist");
		check1 = Utils.getDatastring("featuredapi", "0", MerchantActivity.this);

		merchantdescription = (TextView) view2.findViewById(R.id.textView6);
		distance = (TextView) view2.findViewById(R.id.distance);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		merchantnamedetail = (TextView) view2.findViewById(R.id.merchantnamedetail);
		imageView11 = (ImageView) findViewById(R.id.imageView11);

		citystate = (TextView) view2.findViewById(R.id.citystate);

		freinds = (TextView) view2.findViewById(R.id.freinds);
		officiallink = (TextView) view2.findViewById(R.id.officiallink);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		// Must be read before setlayout(), which may reset it to an empty string; the call
		// handlers rely on that empty value to skip dialing.
		ph = selectedMerchant.getPhoneNumber();
		image = (ImageView) view2.findViewById(R.id.logo);
		phonebtn = (ImageView) findViewById(R.id.phonebtn);

		facebook = (ImageView) view2.findViewById(R.id.facebook);
		twitter = (ImageView) view2.findViewById(R.id.twitter);

		google = (ImageView) view2.findViewById(R.id.google);

		utils = new Utils(MerchantActivity.this);
		setlayout();
		facebook();
		twiter();
		google();
		maplinkclick();

		mapview();
		phonecall();
		phoncall2();
		phoncall3();

		// Created before the task starts because doInBackground appends parsed offers directly to
		// this list.
		merchantOffer = new ArrayList<MerchantOffer>();

		// list is assigned after execute(), but onPostExecute runs on the main thread only after
		// onCreate returns, so list is set by the time the adapter is attached.
		new GetMerchantOffers().execute();

		list = (GridViewWithHeaderAndFooter) findViewById(R.id.listView1);
		// The header takes the first grid positions, which is why clicks are filtered and shifted
		// below.
		list.addHeaderView(view2);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Position 0 is the header and is ignored.
				if (arg2 != 0) {
					// The position is shifted by two before indexing, so tapping position 2
					// selects merchantOffer element 0.
					MerchantActivity.this.setSelectedOffer(merchantOffer.get(arg2 - 2));
					selectedOffer = MerchantActivity.this.getSelectedOffer();

					Intent inten = new Intent(MerchantActivity.this, OfferActivity.class);
					inten.putExtra("list1", selectedOffer);
					inten.putExtra("list2", selectedMerchant);
					startActivity(inten);

					overridePendingTransition(R.drawable.leftout, R.drawable.rightout);
				}
			}
		});

	}

	private void phoncall2() {
		imageView11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ph is empty when the merchant's number matched the default number in setlayout,
				// so no call intent is sent.
				if (!ph.equalsIgnoreCase("")) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + ph));
					startActivity(intent);
				}
			}
		});
	}

	private void phoncall3() {
		phonenumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ph.equalsIgnoreCase("")) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + ph));
					startActivity(intent);
				}
			}
		});
	}

	private void phonecall() {
		phonebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ph.equalsIgnoreCase("")) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + ph));
					startActivity(intent);
				}
			}
		});
	}

	private void mapview() {
	}

	private void maplinkclick() {
		officiallink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Like the social handlers below, this opens the in-app web view and stores
				// "Merchant Detail" under "namewebview" after starting it.
				String link = selectedMerchant.getBusinessUrl();

				Intent intent = new Intent(MerchantActivity.this, Webview.class);
				intent.putExtra("link", link);
				startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail", MerchantActivity.this);

			}
		});
	}

	/**
	 * Copies merchant fields into the header views; the name and URL scroll as a marquee, which
	 * only runs while the view is selected.
	 */
	private void setlayout() {

		merchantnamedetail.setText(selectedMerchant.getBusinessName());
		merchantnamedetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		distance.setText(String.valueOf(selectedMerchant.getDistance()) + " " + "mi distance");
		citystate.setText(selectedMerchant.getAddress1());
		merchantdescription.setText(selectedMerchant.getBusinessDesc());
		freinds.setText(String.valueOf(selectedMerchant.getFrindsWereHere()) + " " + "friends");
		officiallink.setText(selectedMerchant.getBusinessUrl());
		officiallink.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		officiallink.setSelected(true);

		// this default number is treated as no phone number
		if (ph.equalsIgnoreCase("(555) 555-0100"))
			ph = "";
		// Shown after the default-number check, so a default number appears as blank text.
		phonenumber.setText(ph);

		// Spaces are encoded for the URL, e.g. "shop logo.png" becomes "shop%20logo.png"; the
		// large image is the fallback for densities not matched below.
		String imagelink = selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20");
		// dpi, mdpi and hdpi use the large image, xhdpi and xxhdpi switch to the small image.
		if (Utils.currentScreenDensity == Utils.ScreenDensity.dpi || Utils.currentScreenDensity == Utils.ScreenDensity.mdpi
				|| Utils.currentScreenDensity == Utils.ScreenDensity.hdpi) {
			imagelink = selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20");

		} else if (Utils.currentScreenDensity == Utils.ScreenDensity.xhdpi
				|| Utils.currentScreenDensity == Utils.ScreenDensity.xxhdpi || Utils.currentScreenDensity == Utils.ScreenDensity.xxhdpi) {
			imagelink = selectedMerchant.getSmallImageUrl().replaceAll(" ", "%20");

		}

		ImageLoader.getInstance().displayImage(imagelink, image, options);

	}

	private void facebook() {
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String link = selectedMerchant.getFacebookUrl();

				Intent intent = new Intent(MerchantActivity.this, Webview.class);
				intent.putExtra("link", link);
				startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail", MerchantActivity.this);

			}
		});
	}

	private void google() {
		google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String link = selectedMerchant.getGoogleUrl();

				Intent intent = new Intent(MerchantActivity.this, Webview.class);
				intent.putExtra("link", link);
				startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail", MerchantActivity.this);

			}
		});
	}

	private void twiter() {
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String link = selectedMerchant.getTwitterUrl();

				Intent intent = new Intent(MerchantActivity.this, Webview.class);
				intent.putExtra("link", link);
				startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail", MerchantActivity.this);

			}
		});
	}

	/**
	 * Shows a one-button dialog; the OK handler does nothing beyond closing it.
	 */
	public void alertbox(String message)

	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Broadcasts an intent with action "message" carrying "fragment" = "91" to any registered
	 * receiver.
	 */
	private void sendBroadCast() {
		Intent intent = new Intent("message");
		// add data
		intent.putExtra("fragment", "91");
		sendBroadcast(intent);
	}

	/**
	 * Loads the merchant's offers: onPreExecute shows the progress dialog, doInBackground fetches
	 * and parses, onPostExecute dismisses the dialog and binds the adapter or shows a toast.
	 */
	private class GetMerchantOffers extends AsyncTask<Void, Void, Boolean> {

		private String message = "";
		private String name;
		private JSONObject Json = null;

		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		protected Boolean doInBackground(Void... params) {

			Boolean result = true;
			HttpRequests requesst = new HttpRequests(MerchantActivity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// The user id comes from saved preferences and defaults to an empty string when none
			// is stored.
			parameters.add(new BasicNameValuePair("user_id", Utils.getDatastring("userid", "", MerchantActivity.this)));

			parameters.add(new BasicNameValuePair("business_id", selectedMerchant.getId()));

			if (check1.equalsIgnoreCase("1")) {
				parameters.add(new BasicNameValuePair("method", "featuredOffers"));
			} else {
				parameters.add(new BasicNameValuePair("method", "getBusinessdeals"));

			}
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val" + value);
			// A response flagged as an error makes result false without parsing, which leads to
			// the "Connection error" toast.
			if (requesst.checkError(value)) {
				// fault
				result = false;
			} else {
				try {
					Json = new JSONObject(value);

					// Only flag "1" is parsed; any other flag keeps result true with no offers, so
					// an empty adapter is attached.
					String flag = Json.getString("flag");
					if (flag.equalsIgnoreCase("1")) {
						JSONObject main = Json.getJSONObject("data");

						jarray = main.getJSONArray("offers");

						for (int x = 0; x < jarray.length(); x++) {
							// The Json field is reused for each array element; after the loop it
							// holds the last offer rather than the whole response.
							Json = jarray.getJSONObject(x);

							MerchantOffer offer = new MerchantOffer();
							offer.setId(Json.getString("id"));

							offer.setName(Json.getString("name"));
							// visit_id is read once from the data object and copied onto every
							// offer.
							offer.setVisitId(main.getString("visit_id"));
							offer.setVisit(Json.getString("visit"));
							offer.setSmallImage(Json.getString("small_image"));
							offer.setLargeImage(Json.getString("large_image"));
							offer.setTermsAndConditions(Json.getString("terms_and_conditions"));

							merchantOffer.add(offer);
						}

					}

				} catch (Exception e) {
					// Any missing key or malformed JSON ends parsing; offers added before the
					// failure stay in merchantOffer, but result becomes false so no adapter is
					// set.
					e.printStackTrace();
					result = false;
				}

			}
			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();
			System.out.println("offer" + value);

			if (result) {
				if (MerchantActivity.this != null) {
					// The adapter receives the shared list itself, the same list the click handler
					// indexes into.
					MerchantOfferAdapter adp = new MerchantOfferAdapter(merchantOffer, MerchantActivity.this);
					list.setAdapter(adp);

				}
			} else
				Toast.makeText(MerchantActivity.this, "Connection error", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Accessor pair used by the grid click handler to record the tapped offer before passing it to
	 * OfferActivity.
	 */
	public MerchantOffer getSelectedOffer() {
		return selectedOffer;
	}

	public void setSelectedOffer(MerchantOffer selectedOffer) {
		this.selectedOffer = selectedOffer;
	}

	private void sendBroadCast2() {
	}

	/**
	 * Merchant phone number, set in onCreate and possibly cleared in setlayout; all three call
	 * handlers read it.
	 */
	String ph;

}
