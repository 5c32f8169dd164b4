/*
 * Shows one offer and its merchant, both taken from the hosting MainActivity2, and lets the user
 * accept the offer or share it. onCreateView binds the views, fills them in setlayout, wires the
 * click handlers and starts getlocaldata, which fetches an invite message from the server and
 * saves it under "invtemessag". The Instagram, Facebook and SocialAuth share paths later read that
 * saved text. Accepting runs AcceptOffer, which posts "activeDeal" and finishes the activity on
 * success. The static SocialAuthAdapter is rebuilt on each view creation; its ResponseListener
 * posts the saved message once authorization completes, and MessageListener reports the returned
 * status.
 */
package com.elvezo.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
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

public class OfferDetail extends Fragment {

	private TextView merchantnamedetail;
	private TextView distance;
	private TextView freinds;
	private ImageView imageView11;
	private ImageView image, imageicon;
	private ImageView facebook;
	private ImageView twitter;
	private ImageView linkdin;
	private ImageView instagram;
	private ImageView phonebtn;
	private LayoutInflater inf;
	private Merchant selectedMerchant;
	private MerchantOffer selectedOffer;
	TextView offertext;
	/**
	 * Visit flag of the selected offer, where "1" means already accepted. setlayout fills it, and
	 * the accept button reads it on click.
	 */
	private String visit;
	private TextView Termcondtiontext;
	private TextView citystate;
	private TextView phonenumber;
	private TextView mapview;
	private TextView officiallink;
	private ProgressDialog dialogs;
	/**
	 * Static, so every instance shares one adapter and each onCreateView replaces it.
	 * getSocialAuthAdapter therefore returns the adapter tied to the most recently created view.
	 */
	private static SocialAuthAdapter adapter;
	private String providerName;
	/**
	 * Raw response text of whichever request task ran last; both background tasks write here.
	 */
	private String value;
	private int REQUEST_CODE = 99;
	private Utils utils;
	TextView merchantdescription;
	DisplayImageOptions options;
	Button offerbtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_offer_detail, container,
				false);
		// Kept so gettingstatus can inflate its dialog layout later, outside onCreateView.
		inf = LayoutInflater.from(getActivity());
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		adapter = new SocialAuthAdapter(new ResponseListener());
		// Merchant logo options: loading and fallback drawables, memory and disk caching, and
		// corners rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		distance = (TextView) view.findViewById(R.id.distance);
		Termcondtiontext = (TextView) view.findViewById(R.id.Termcondtiontext);
		Termcondtiontext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offer's terms and conditions text becomes the message of the dialog.
				gettingstatus(selectedOffer.getTermsAndConditions());

			}
		});

		offertext = (TextView) view.findViewById(R.id.offertext);
		offerbtn = (Button) view.findViewById(R.id.offerbtn);
		merchantnamedetail = (TextView) view
				.findViewById(R.id.merchantnamedetail);
		freinds = (TextView) view.findViewById(R.id.freinds);

		officiallink = (TextView) view.findViewById(R.id.officiallink);

		merchantdescription = (TextView) view.findViewById(R.id.textView6);

		facebook = (ImageView) view.findViewById(R.id.facebook);
		twitter = (ImageView) view.findViewById(R.id.twitter);
		linkdin = (ImageView) view.findViewById(R.id.linkdin);
		instagram = (ImageView) view.findViewById(R.id.instagram);
		image = (ImageView) view.findViewById(R.id.logo);
		imageicon = (ImageView) view.findViewById(R.id.imageicon);
		utils = new Utils(getActivity());

		// The offer and merchant must be read before setlayout, which dereferences both, and
		// before any click handler uses selectedOffer.
		selectedOffer = ((MainActivity2) getActivity()).getSelectedOffer();
		selectedMerchant = ((MainActivity2) getActivity())
				.getSelectedMerchant();
		// setlayout assigns visit, so it has to run before a tap on offerbtn can read it.
		setlayout();
		facebook();
		twiter();
		instagramclick();
		linkdinclick();
		// The fetch is asynchronous. A share started before it finishes, or after it fails, uses
		// whatever message was stored earlier, or "" if none was.
		new getlocaldata().execute();
		offeraceptbtn();
		return view;
	}

	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	private void instagramclick() {
		instagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Builds an android.resource URI from the package name plus the numeric id of
					// share_image, so Instagram can read the bundled image.
					Uri file = Uri
							.parse("android.resource://com.elvezo.android/" + R.drawable.share_image);
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, file);
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							Utils.getDatastring("invtemessag", "",
									getActivity()));
					// Restricting the intent to Instagram makes startActivity throw when the app
					// is absent; the catch below turns that into the alert.
					shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);

				} catch (Exception e) {
					alertbox("You need to download the Instagram app to share ElveZo.");
				}

			}
		});
	}

	private void linkdinclick() {
		linkdin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens LinkedIn authorization. A successful login reaches
				// ResponseListener.onComplete, which posts the stored message.
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.LINKEDIN);

			}
		});

	}

	private void offeraceptbtn() {
		offerbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check ignores case, so "1" counts as accepted and any other value lets the
				// request go out.
				if (visit.equalsIgnoreCase("1")) {
					Toast.makeText(getActivity(), "Offer already accepted", Toast.LENGTH_LONG)
							.show();

				} else {
					new AcceptOffer().execute();
				}

			}
		});
	}

	private void mapview() {

		mapview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Mapshow.class);
				startActivity(intent);
			}
		});

	}

	private void maplinkclick() {
		officiallink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = Utils.getDatastring("offical", "", getActivity());
				Intent i = new Intent(getActivity(), Webview.class);
				i.putExtra("link", link);
				getActivity().startActivity(i);
				Utils.saveDataString("namewebview", "Merchant Detail",
						getActivity());
			}
		});
	}

	private void setlayout() {
		visit = selectedOffer.getVisit();
		// An offer accepted earlier gets the highlighted background and "Accepted" text; other
		// offers keep the layout's default button.
		if (visit.equalsIgnoreCase("1")) {
			offerbtn.setBackgroundResource(R.drawable.roundcordner3);
			offerbtn.setTextColor(Color.WHITE);
			offerbtn.setText("Accepted");
		}
		merchantnamedetail.setText(selectedMerchant.getBusinessName());
		// A marquee only scrolls while the view is selected, hence setSelected(true) after setting
		// the ellipsize mode.
		merchantnamedetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		merchantnamedetail.setSelected(true);
		// A distance of "2.5" is shown as "2.5 mi distance"; the value is not reformatted.
		distance.setText(selectedMerchant.getDistance() + " " + "mi distance");
		freinds.setText(selectedMerchant.getFrindsWereHere() + " " + "friends");
		officiallink.setText(selectedMerchant.getBusinessUrl());
		officiallink.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		officiallink.setSelected(true);

		offertext.setText(selectedOffer.getName());
		merchantdescription.setText(selectedMerchant.getBusinessDesc());
		// Only spaces are encoded, for example "shop logo.png" becomes "shop%20logo.png"; other
		// characters pass through unchanged.
		String image1 = selectedMerchant.getLargeImageUrl().replaceAll(" ",
				"%20");
		String image2 = selectedOffer.getLargeImage().replaceAll(" ", "%20");
		try {
			// The merchant logo loads through Universal Image Loader with the rounded options. The
			// offer image loads through Picasso, resized to 300 by 200.
			ImageLoader.getInstance().displayImage(image1, image, options);
			Picasso.with(getActivity()).load(image2).resize(300, 200)
					.placeholder(R.drawable.loading).into(imageicon);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void facebook() {
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), Invitefacebook.class);
				intent.putExtra("sharetext",
						Utils.getDatastring("invtemessag", "", getActivity()));
				// The offer image URL and name are saved before the activity starts, so they are
				// already in storage when it opens.
				Utils.saveDataString("small_imagedeal",
						selectedOffer.getLargeImage(), getActivity());
				Utils.saveDataString("namedeal", selectedOffer.getName(),
						getActivity());
				// The "offer" extra carries the confirmation text "Offer has been shared" along
				// with the share message.
				intent.putExtra("offer", "Offer has been shared");
				startActivity(intent);

			}
		});

	}

	private void twiter() {

		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);

			}
		});
	}

	/**
	 * The single "Agree" button has an empty listener; pressing it only closes the dialog.
	 */
	public void alertbox(String message) {

		// Building an AlertDialog
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting the dismiss button
		alertDialog.setButton("Agree", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Receives the result of adapter.authorize for Twitter and LinkedIn. Only a completed login
	 * leads to a post; errors, cancel and back are just logged.
	 */
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			// Posts the stored invite message as a status update to the provider that was just
			// authorized. MessageListener gets the resulting status code.
			adapter.updateStatus(Utils.getDatastring("invtemessag", "",
					getActivity()), new MessageListener(), false);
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
	};

	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String provider, Integer t) {
			Integer status = t;

			// The codes 200, 201 and 204 count as success. Any other code, such as 403, shows the
			// duplicate-content toast whatever the actual cause.
			if (status == 200 || status == 201 || status == 204) {
				Toast.makeText(getActivity(), "Offer has been shared", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(),
						"You are not allowed to post same content twice!", Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onError(SocialAuthError e) {

		}
	}

	/**
	 * The null check skips the call when the fragment is no longer attached. Otherwise the
	 * activity finishes and "deals" is stored as "1".
	 */
	private void closeToDeals() {
		if (getActivity() != null) {
			getActivity().finish();
			Utils.saveDataString("deals", "1", getActivity());
		}
	}

	/**
	 * Posts the user id, app id, visit id and offer id with method "activeDeal" to
	 * Constants.urllocal, behind the Utils progress dialog.
	 */
	private class AcceptOffer extends AsyncTask<Void, Void, Boolean> {

		private String message = "";
		private JSONObject Json = null;
		private String name;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id",
					Utils.getDatastring("userid", "", getActivity())));
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			parameters
					.add(new BasicNameValuePair("visit_id", selectedOffer.getVisitId()));
			parameters.add(new BasicNameValuePair("offer_id",
					selectedOffer.getId()));
			parameters.add(new BasicNameValuePair("method",
					"activeDeal"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val" + value);

			// When checkError reports an error, success stays false. Otherwise success becomes
			// true even if JSON parsing throws, and the parsed body is never read.
			if (requesst.checkError(value)) {

			} else {
				try {
					Json = new JSONObject(value);

				} catch (Exception e) {
					e.printStackTrace();
				}
				success = true;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is dismissed first, so it never stays open whatever the outcome.
			utils.dismissdialog();
			// On success the screen closes through closeToDeals. Any failure only shows a toast.
			if (result) {
				closeToDeals();
			} else {
				Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Shows the message together with the agrrelayout view, whose sendbtn closes the dialog.
	 */
	private void gettingstatus(String message) {
		// Building an AlertDialog
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		// The dialog is created before the button's listener so that the listener can capture it,
		// and it has to be final for the anonymous class.
		final AlertDialog alert2 = alert.create();
		// Setting Dialog Message
		alert2.setMessage(message);
		View view = inf.inflate(R.layout.agrrelayout, null, false);
		Button sendbtn = (Button) view.findViewById(R.id.sendbtn);
		// The button inside the custom view closes the dialog

		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alert2.dismiss();

			}
		});
		alert2.setView(view);

		// Showing Alert Message
		alert2.show();
	}

	/**
	 * Fetches the invite message with method "inviteViaFacebook" and saves it under "invtemessag"
	 * for the share handlers.
	 */
	private class getlocaldata extends AsyncTask<Void, Void, Boolean> {

		private String message = "";
		private JSONObject Json = null;
		private String name;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id",
					Utils.getDatastring("userid", "", getActivity())));
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("method",
					"inviteViaFacebook"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val" + value);

			if (requesst.checkError(value)) {

			} else {
				try {
					Json = new JSONObject(value);
					// A response without a "message" key throws, returns false and leaves the
					// earlier stored message untouched.
					message = Json.getString("message");
					Utils.saveDataString("invtemessag", message, getActivity());

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				success = true;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			utils.dismissdialog();
			// The toast appears only on failure and only while the fragment is still attached;
			// success shows nothing.
			if (!result && getActivity() != null) {
				Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_LONG).show();
			}

		}

	}

}
