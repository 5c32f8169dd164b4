/*
 * Shows one merchant's profile and its offers inside the host MainActivity2. onCreateView inflates
 * the main layout plus a separate header view, fills the header from the selected merchant, wires
 * the call, web-link and social buttons, and after a 100 ms delay posts a Volley request for the
 * merchant's deals. GetMerchantOffers parses the response string off the main thread into the
 * shared merchantOffer list, which then backs the grid's adapter. Tapping an offer stores it on
 * the host activity and opens OfferActivity with both the offer and the merchant.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantDetails extends Fragment {

	DisplayImageOptions options;
	private TextView merchantnamedetail, merchantdescription, distance,
			citystate, freinds, officiallink;
	private ImageView phonebtn, image, facebook, twitter, google, imageView11;
	private LayoutInflater inf;
	private GridViewWithHeaderAndFooter list;
	private ArrayList<MerchantOffer> merchantOffer;
	private TextView phonenumber;
	private String check1;
	private Merchant selectedMerchant;
	/**
	 * Phone number used by all three call listeners; they read it at click time, so a blank set
	 * later in setlayout disables calling.
	 */
	String ph;
	private String value;
	private int REQUEST_CODE = 99;
	/**
	 * Host activity captured in onAttach; the offer click uses it to start OfferActivity, and the
	 * network error listener skips its dialog and toast while it is null.
	 */
	Activity mactivity;

	private Utils utils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_merchant_details,
				container, false);

		// The header content is inflated on its own and later added to the grid as a header view,
		// so most detail widgets are looked up in view2 rather than view.
		inf = LayoutInflater.from(getActivity());
		View view2 = inf.inflate(R.layout.test, null, false);

		// Keeps the soft keyboard hidden while this screen is shown.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Placeholder drawable for loading, empty and failed images, memory and disk caching, and
		// corners rounded with radius 20; setlayout uses these for the logo.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// The cast requires the host to be MainActivity2; the merchant chosen there supplies every
		// field shown on this screen.
		selectedMerchant = ((MainActivity2) getActivity())
				.getSelectedMerchant();
		check1 = Utils.getDatastring("featuredapi", "0", getActivity());
		merchantdescription = (TextView) view2.findViewById(R.id.textView6);
	
		distance = (TextView) view2.findViewById(R.id.distance);
		phonenumber = (TextView) view.findViewById(R.id.phonenumber);
		merchantnamedetail = (TextView) view2
				.findViewById(R.id.merchantnamedetail);
		imageView11 = (ImageView) view.findViewById(R.id.imageView11);
		citystate = (TextView) view2.findViewById(R.id.citystate);
		freinds = (TextView) view2.findViewById(R.id.freinds);
		officiallink = (TextView) view2.findViewById(R.id.officiallink);
		phonenumber = (TextView) view.findViewById(R.id.phonenumber);
		// ph must be read before setlayout, which compares it with the no-number value and may
		// blank it.
		ph = selectedMerchant.getPhoneNumber();
		image = (ImageView) view2.findViewById(R.id.logo);
		phonebtn = (ImageView) view.findViewById(R.id.phonebtn);
		facebook = (ImageView) view2.findViewById(R.id.facebook);
		twitter = (ImageView) view2.findViewById(R.id.twitter);
		google = (ImageView) view2.findViewById(R.id.google);
		utils=new Utils(getActivity());
		// setlayout fills the header first; the listener methods that follow only register
		// handlers, and each handler reads selectedMerchant or ph when clicked.
		setlayout();
		facebook();
		twiter();
		google();
		maplinkclick();
		mapview();
		phonecall();
		phoncall2();
		phoncall3();

		merchantOffer = new ArrayList<MerchantOffer>();

		// The request starts 100 ms later on the main thread, after onCreateView has returned and
		// list has been assigned, so onPostExecute can set the adapter on it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				networkcall();

			}
		}, 100);
		
		
		list = (GridViewWithHeaderAndFooter) view.findViewById(R.id.listView1);

		list.addHeaderView(view2);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 belongs to the header and is ignored; offer positions are shifted by
				// two, so position 2 opens merchantOffer.get(0).
				if (arg2 != 0) {

					((MainActivity2) getActivity())
							.setSelectedOffer(merchantOffer.get(arg2 - 2));
					// The offer is stored on the host first and read back straight away, so both
					// extras come from the host's current selection.
					Intent inten = new Intent(mactivity, OfferActivity.class);
					inten.putExtra("list1",
							((MainActivity2) getActivity()).getSelectedOffer());

					inten.putExtra("list2",
							((MainActivity2) getActivity())
									.getSelectedMerchant());
					mactivity.startActivity(inten);
					mactivity.overridePendingTransition(R.drawable.leftout,
							R.drawable.rightout);
					sendBroadCast2();

				}

			}
		});

		return view;
	}

	/**
	 * imageView11, phonebtn and phonenumber each get the same handler, so all three dial ph.
	 */
	private void phoncall2() {

		imageView11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only when ph is non-empty; ACTION_CALL places the call directly instead of
				// opening the dialer.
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
				// Opens the merchant's business URL in the in-app Webview; facebook, google and
				// twiter follow the same pattern with their own URL and the same stored label.
				String link = selectedMerchant.getBusinessUrl();
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("link", link);
				getActivity().startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail",
						getActivity());

			}
		});

	}

	// -----------------------Set the data on layout --------------///
	private void setlayout() {

		merchantnamedetail.setText(selectedMerchant.getBusinessName());
		merchantnamedetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		// The value is joined with a unit suffix, for example a distance of 2.4 shows as 2.4 mi
		// distance.
		distance.setText(selectedMerchant.getDistance() + " " + "mi distance");
		citystate.setText(selectedMerchant.getAddress1());
		merchantdescription.setText(selectedMerchant.getBusinessDesc());

		freinds.setText(selectedMerchant.getFrindsWereHere() + " "
				+ "friends");
		officiallink.setText(selectedMerchant.getBusinessUrl());
		officiallink.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		officiallink.setSelected(true);
		// this number counts as no phone number
		if (!ph.equalsIgnoreCase("(555) 010-0199")) {
			phonenumber.setText(ph);
		} else {
			// Blanking ph here also turns every call handler into a no-op, since each checks for
			// an empty number.
			ph = "";

			phonenumber.setText(ph);
		}
		// -----------------------Use for the show image of density
		// wise--------------///
		String imagelink=selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20");
		
		// dpi, mdpi and hdpi keep the large image, xhdpi and xxhdpi switch to the small one, and
		// any other density keeps the large URL set above; spaces become %20 in every case.
		if (Utils.currentScreenDensity == (Utils.ScreenDensity.dpi)
				|| ((Utils.currentScreenDensity == Utils.ScreenDensity.mdpi))
				|| (Utils.currentScreenDensity == Utils.ScreenDensity.hdpi)) {
			 imagelink=selectedMerchant.getLargeImageUrl().replaceAll(" ", "%20");
		} else {
			if ((Utils.currentScreenDensity == Utils.ScreenDensity.xhdpi)
					|| ((Utils.currentScreenDensity == Utils.ScreenDensity.xxhdpi))
					|| (Utils.currentScreenDensity == Utils.ScreenDensity.xxhdpi)) {
			imagelink=selectedMerchant.getSmallImageUrl().replaceAll(" ", "%20");
			}
		}
		// Loads asynchronously into the logo with the rounded, cached options built in
		// onCreateView.
		ImageLoader.getInstance().displayImage(imagelink,image,options);
	}

	// ---------------------this is for the facebook
	// link-------------------------------///
	private void facebook() {

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = selectedMerchant.getFacebookUrl();
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("link", link);
				getActivity().startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail",
						getActivity());

			}
		});

	}

	// ---------------------this is for the google
	// +-----------------------------///
	private void google() {

		google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = selectedMerchant.getGoogleUrl();
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("link", link);
				getActivity().startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail",
						getActivity());

			}
		});

	}

	// ------------------------this is for the twiter
	// link---------------------------///
	private void twiter() {
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = selectedMerchant.getTwitterUrl();
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("link", link);
				getActivity().startActivity(intent);
				Utils.saveDataString("namewebview", "Merchant Detail",
						getActivity());
			}
		});

	}

	// /----------------this is use for the network connection and use for the
	// json
	// parsing-----------------------//
	public void networkcall() {

		// Every call goes through the app's one request queue.
		RequestQueue queue = BranchApp.requestQueue(getActivity());
		// The endpoint is fixed; the method parameter in getParams selects the deals call.
		String url = Constants.urllocal;

			// On success, onPostExecute dismisses this dialog; on error, the error listener
			// does, if mactivity is set.
			utils.showdialog();
			// Volley delivers both callbacks on the main thread; on success the raw body goes to
			// GetMerchantOffers, which parses it off that thread.
			StringRequest postRequest = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							new GetMerchantOffers().execute(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only while attached are the dialog dismissed and the toast shown.
							if(mactivity!=null){
							utils.dismissdialog();
							Toast.makeText(mactivity,
									"Check internet connection",
									Toast.LENGTH_LONG).show();
							}
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", Utils.getDatastring("userid",
							"", getActivity()));
					params.put("business_id", selectedMerchant.getId());
					params.put("app_id", "YOUR_APP_ID");
					params.put("method", "getBusinessdeals");

					return params;
				}

			};

			int socketTimeout = 30000;// 30 seconds
			// One retry with backoff multiplier 1.0: the first try waits 30000 ms, and Volley
			// raises the retry's timeout by 30000 × 1.0 to 60000 ms.
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
			postRequest.setRetryPolicy(policy);
			queue.add(postRequest);
	}

	// ----------this is for the alert
	// box----------------//
	public void alertbox(String message) {

		// Shows the message with a single OK button whose handler does nothing, so tapping it only
		// closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Parses the deals response in the background and fills merchantOffer; the returned flag tells
	 * onPostExecute whether to show the grid or a connection error.
	 */
	private class GetMerchantOffers extends AsyncTask<String, String, Boolean> {
		private String name;


		private String message = "";
		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {


		}

	

		@Override
		protected Boolean doInBackground(String... params) {

			HttpRequests requesst = new HttpRequests(getActivity());
			// The raw response is also kept in the fragment's value field.
			value = params[0];

			// A response that checkError flags counts as a failure and is not parsed.
			if (requesst.checkError(value)) {
				return false;
			} else {

				try {

					Json = new JSONObject(value);

					// A flag other than 1 adds no offers yet still returns true, so the grid gets
					// an adapter over the empty list.
					if (Json.getString("flag").equalsIgnoreCase("1")) {

						JSONObject Json2 = Json.getJSONObject("data");
						jarray = Json2.getJSONArray("offers");

						for (int x = 0; x < jarray.length(); x++) {
							// Json is reused for each offer object, while visit_id is read from
							// the enclosing data object, so every offer gets the same visit id.
							Json = jarray.getJSONObject(x);
							MerchantOffer offer = new MerchantOffer();

							offer.setId(Json.getString("id"));
							offer.setName(Json.getString("name"));
							offer.setVisitId(Json2.getString("visit_id"));
							offer.setVisit(Json.getString("visit"));

							offer.setSmallImage(Json
									.getString("small_image"));
							offer.setLargeImage(Json
									.getString("large_image"));
							offer.setTermsAndConditions(Json
									.getString("terms_and_conditions"));
							offer.setexpdate(Json
									.getString("last_date_to_expire"));

							// The list is filled on the worker thread, and the adapter reads it
							// only after onPostExecute runs.
							merchantOffer.add(offer);

						}

					}
				} catch (Exception e) {
					// A missing key or malformed JSON ends parsing with false; offers added before
					// the failure stay in merchantOffer.
					e.printStackTrace();
					return false;
				}

				return true;

			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The dialog opened in networkcall is dismissed whatever the result.
			utils.dismissdialog();
			if (result == true) {
				// UI work is skipped once the fragment is detached.
				if (getActivity() != null) {

						MerchantOfferAdapter adp = new MerchantOfferAdapter(
								merchantOffer, getActivity());
						list.setAdapter(adp);

				}
			}

			else if (getActivity() != null) {

				Toast.makeText(getActivity(), "Connection error",
						Toast.LENGTH_LONG).show();
			}

		}
	}
	
	private void sendBroadCast() {
		Intent intent = new Intent("message"); 
		intent.putExtra("fragment", "91");

		getActivity().sendBroadcast(intent);
	}
	private void sendBroadCast2() {
		getActivity();
	}
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// get reference to the main activity on attach
		mactivity = activity;

	}

}
