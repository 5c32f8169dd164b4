/*
 * Shows the signed-in customer's profile and hands the edit and invite actions to the host
 * activity. onCreateView inflates the layout, sets the cover image, binds the views and starts
 * getprofile. That task posts a customerProfile request with the stored user id and parses the
 * reply in the background. On success, onPostExecute fills the views and saves the name and photo
 * through Utils. The referral-ID and edit taps cast the activity to HomeListViewActivity, so the
 * fragment must be hosted there, and onAttach must have set mactivity before the edit tap.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import org.json.JSONObject;

public class Profile2 extends Fragment {

	static final int DATE_DIALOG_ID = 999;
	private int year, month, day;
	private DatePickerDialog dialog;
	private ImageView circleImageView1;
	private TextView firstname, lastname, email, adress, aproximat;
	private Button profile_edit_text;
	private Fragment home_fr;
	private DatePicker dpResult;
	private String dob1, Gender, name, email1, address, zip, city,
			proximity;
	private TextView dob, userid;
	private ProgressDialog dialogs;
	Activity mactivity;
	private Utils utils;
	private String value;
	ImageView profile_imge, bluerow;
	private String[] items1;
	private TextView profile_username, gender;
	private String flag = "0";

	public Profile2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_profile2, container, false);
		// Keeps the soft keyboard hidden when this screen opens, since it holds no input fields.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		profile_imge = (ImageView) view.findViewById(R.id.profile_imge);
		utils = new Utils(getActivity());
		try {
			// Decodes the cover at the requested 100x100 sampling; a null result leaves the
			// layout's own image in place.
			if (Utils.decodeSampledBitmapFromResource(getResources(), 100, 100,
					R.drawable.coverprofile) != null) {
				profile_imge.setImageBitmap(Utils
						.decodeSampledBitmapFromResource(getResources(), 100,
								100, R.drawable.coverprofile));
			}
		} catch (OutOfMemoryError oe) {
			// keep the layout's default image when the cover can't be decoded
		}
		email = (TextView) view.findViewById(R.id.profile_email_text);
		userid = (TextView) view.findViewById(R.id.userid);
		// A tap on the referral line opens the host's invite flow; the cast fails if the host is
		// not a HomeListViewActivity.
		userid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((HomeListViewActivity) getActivity()).invitefrind();
			}
		});

		adress = (TextView) view.findViewById(R.id.profile_address_text);
		dob = (TextView) view.findViewById(R.id.profile_dob);
		gender = (TextView) view.findViewById(R.id.profile_spinner_gender);

		aproximat = (TextView) view.findViewById(R.id.profile_approxi_text);
		profile_edit_text = (Button) view.findViewById(R.id.profile_edit_text);
		profile_username = (TextView) view.findViewById(R.id.profile_username);
		circleImageView1 = (ImageView) view.findViewById(R.id.circleImageView1);
		// All views written by onPostExecute are bound above, so the task can fill them whenever
		// it finishes.
		new getprofile().execute();
		updateprofile();

		return view;
	}

	/**
	 * The edit button only forwards to the host activity; no editing happens in this fragment.
	 */
	private void profile() {
		sendBroadCast();

	}

	private void updateprofile() {

		profile_edit_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				profile();
			}
		});
	}

	/**
	 * Builds a progress dialog that neither back nor an outside touch can cancel.
	 */
	private void showdialog() {
		dialogs = new ProgressDialog(getActivity());

		dialogs.setMessage("Loading");
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.setCancelable(false);
		dialogs.show();
	}

	public void alertbox(String alertMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.setMessage(alertMsg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (flag.equalsIgnoreCase("0")) {
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Uses mactivity from onAttach rather than getActivity().
	 */
	private void sendBroadCast() {
		((HomeListViewActivity) mactivity).profile2();
	}

	/**
	 * Fetches the profile off the UI thread; it returns false on a transport error or any JSON
	 * failure, and the UI is updated only in onPostExecute.
	 */
	private class getprofile extends AsyncTask<Void, Void, Boolean> {
		private String message = "", photo, fname, lname;

		@Override
		protected void onPreExecute() {
			utils.showdialog();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("user_id", Utils
					.getDatastring("userid", "", getActivity())));
			parameters
					.add(new BasicNameValuePair("method", "customerProfile"));
			value = requesst.requestPostMethode(Constants.urllocal, parameters);

			// checkError inspects the raw response string; a true result skips parsing entirely.
			if (requesst.checkError(value)) {
				return false;
			}
			try {
				JSONObject json = new JSONObject(value);
				flag = json.getString("flag");

				// Every key is read with getString, which throws when a key is absent. For
				// example, a reply without "zip" makes the whole fetch fail, and no field is
				// shown.
				JSONObject json2 = json.getJSONObject("profiledata");
				email1 = json2.getString("email");
				name = json2.getString("name");
				Gender = json2.getString("gender");
				dob1 = json2.getString("birth_date");

				address = json2.getString("address");
				// The display name joins "name" and "last_name", e.g. "Ana" and "Diaz" give "Ana
				// Diaz".
				fname = json2.getString("name");
				photo = json2.getString("photo");
				lname = json2.getString("last_name");
				city = json2.getString("city");
				zip = json2.getString("zip");
				proximity = json2.getString("proximity");

			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Dismissed before the attachment check so the dialog closes even if the fragment has
			// left its activity.
			utils.dismissdialog();
			if (getActivity() == null) return;
			if (success) {

				profile_username.setText(fname + " " + lname);
				email.setText(email1);
				adress.setText(address);
				dob.setText(dob1);
				// The referral ID comes from the stored "crisid" value, not from this response.
				userid.setText("Referral ID:"
						+ Utils.getDatastring("crisid", "", getActivity())
						+ "  ");

				Utils.saveDataString("username", fname, getActivity());
				Utils.saveDataString("profileimage", photo, getActivity());
				aproximat.setText(proximity);
				gender.setText(Gender);
				getActivity();

			} else {
				// The failure toast uses mactivity, which onAttach set.
				Toast.makeText(mactivity, "Check your Internet connection.",
						Toast.LENGTH_SHORT).show();

			}

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

}
