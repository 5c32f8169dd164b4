/*
 * Collects a deal rating, a staff rating and a comment for the deal whose id, name and image URL
 * are already stored through Utils. The rating listeners keep each rating as a string. The Done
 * button checks all three inputs before it starts getlocaldata. That task posts a rateDeal request
 * and checks the reply's flag. On success the host navigates back; otherwise the server's message
 * is shown in an alert.
 */
package com.elvezo.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rating extends Fragment {

	private RatingBar ratingBar_default, ratingBar2;
	private ProgressDialog dialogs;
	private Button Done2;
	private EditText coment;
	private List<HashMap<String, String>> my_data;
	private Utils utils;
	private TextView dealname;
	ImageView profimg;
	/**
	 * String forms of the RatingBar values; "0.0" means not rated yet, e.g. three stars become
	 * "3.0".
	 */
	private String ratedeal="0.0",
	 ratestaf="0.0";
 
	private String value;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_rating, container, false);
		ratingBar_default = (RatingBar) view
				.findViewById(R.id.ratingbar_default);
		ratingBar2 = (RatingBar) view.findViewById(R.id.ratingBar1);
		profimg = (ImageView) view.findViewById(R.id.profimg);
		coment = (EditText) view.findViewById(R.id.coment);
		dealname = (TextView) view.findViewById(R.id.profile_username);
		// The deal name is read from stored data, and an empty string is shown when none was
		// saved.
		dealname.setText(Utils.getDatastring("namedeal", "", getActivity()));
		Done2 = (Button) view.findViewById(R.id.Done2);
		utils = new Utils(getActivity());
		donebutton();
		rating();
		try {
			// Loads the stored small deal image at 100x100 with a loading placeholder.
			Picasso.with(getActivity()).load(Utils.getDatastring("small_imagedeal", "", getActivity())).resize(100, 100)
			.placeholder(R.drawable.loading).into(profimg);
		} catch (Exception e) {
			// the deal image is optional; keep the placeholder on failure
		}

		
		return view;
	}

	

	private void donebutton() {
		Done2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order (deal rating, staff rating, comment), and the first one
				// missing shows a toast and stops the submit. A comment of only spaces passes,
				// because only the exact empty string is rejected.
				if(ratedeal.equalsIgnoreCase("0.0")){
					Toast.makeText(getActivity(), "Please rate this deal", Toast.LENGTH_LONG).show();
				}else if(ratestaf.equalsIgnoreCase("0.0")){
					Toast.makeText(getActivity(), "Please rate staff/server", Toast.LENGTH_LONG).show();
				}else if(coment.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Please enter your comment ", Toast.LENGTH_LONG).show();
				}else{
					new getlocaldata().execute();	
				}
				
			}
		});
	}

	private void rating() {
		ratingBar_default.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Moving a bar back to zero stores "0.0" again, which counts as not rated.
				ratedeal = String.valueOf(rating);
			}
		});

		ratingBar2.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratestaf = String.valueOf(rating);
			}
		});
	}

	/**
	 * Shows the message with an OK button; the empty handler just lets the dialog close.
	 */
	public void alertbox(String alertMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.setMessage(alertMsg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		alertDialog.show();

	}

	/**
	 * Back navigation goes through the host activity, and only while the fragment is still
	 * attached.
	 */
	private void goBack() {
		if (getActivity() != null) {
			((HomeListViewActivity) getActivity()).onBackPressed();

		}

	}

	/**
	 * Submits the rating off the UI thread; message keeps the server's text so onPostExecute can
	 * show it on failure.
	 */
	private class getlocaldata extends AsyncTask<Void, Void, Boolean> {
		private String message = "", name;
		private JSONObject json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", getActivity())));
			parameters.add(new BasicNameValuePair("comment", coment.getText()
					.toString()));
			parameters.add(new BasicNameValuePair("deal_id", Utils
					.getDatastring("deal_id", "", getActivity())));
			parameters.add(new BasicNameValuePair("rate_deal", ratedeal));
			parameters.add(new BasicNameValuePair("rate_staff", ratestaf));
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("method", "rateDeal"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val" + value);
			// On a transport error message is still "", so the alert shows no text.
			if (requesst.checkError(value)) {

				return false;
			}

			try {

				json = new JSONObject(value);
				String flag = json.getString("flag");
				// Only a flag equal to "1", ignoring case, counts as success; any other flag keeps
				// the server message and fails, and a missing key throws into the catch.
				if (flag.equalsIgnoreCase("1")) {
					message = json.getString("message");
				} else {

					message = json.getString("message");
					return false;
				}

			} catch (Exception e) {
				return false;
			}
			return true;

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The dialog is dismissed first so it closes on every outcome.
			utils.dismissdialog();
			if (success) {

				goBack();

			} else if (getActivity() != null) {

				alertbox(message);
			}

		}

	}
}
