/*
 * Shows each social contact's email address with an Invite button; a tap starts a sendemail task
 * that posts an inviteViaEmail request for that address to Constants.urllocal. The task shows a
 * Utils progress dialog first, performs the request off the UI thread, then dismisses the dialog
 * and toasts either a thank-you or a connection error. The adapter's email1 field hands the
 * address to the task, and its value field receives the raw server response.
 */
package com.elvezo.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.Contact;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailAdpter extends BaseAdapter {
	private List<Contact> my_data;
	LayoutInflater inf;
	String name2 = "";
	String email1, value;
	private Context context;
	private Utils utils;
	String message1;
	private ImageCache image;

	public EmailAdpter(List<Contact> data, Context con, String message) {
		utils = new Utils(con);
		my_data = data;
		context = con;
		message1 = message;
		inf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return my_data.size();
	}

	@Override
	public Object getItem(int pos) {
		return my_data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Final so the click listener below keeps this row's contact.
		final Contact bean = my_data.get(pos);
		View view = inf.inflate(R.layout.contactlayout, parent, false);
		TextView name = (TextView) view.findViewById(R.id.name);
		Button invite = (Button) view.findViewById(R.id.invite);
		name.setText(bean.getEmail());

		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task takes the address from this shared field when it is created, so each
				// tap sends its own contact's address.
				email1 = bean.getEmail();

				new sendemail().execute();
			}
		});

		return view;
	}

	private void sendmessg(String phone1) {
		try {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(Utils.getDatastring("invtemessag", "0", context));
			sms.sendMultipartTextMessage(phone1, null, parts, null, null);

			Toast.makeText(context, "Message Sent", Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}

	private class sendemail extends AsyncTask<Void, Void, Boolean> {
		private String message = "", name, email = email1;
		private JSONObject Json = null;
		private JSONArray jarray = null;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			utils.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(context);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The stored "userid" is sent, or an empty string when none has been saved.
			parameters.add(new BasicNameValuePair("user_id", Utils.getDatastring("userid", "", context)));
			parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair("method", "inviteViaEmail"));
			parameters.add(new BasicNameValuePair("email", email));

			// value is an adapter field, written here from the background thread.
			value = requesst.requestPostMethode(Constants.urllocal, parameters);
			System.out.println("val" + value);
			// A response flagged by checkError ends the task as a failure without any parsing.
			if (requesst.checkError(value)) {
				return false;
			} else {
				try {

					Json = new JSONObject(value);

					// Success needs a JSON object with a "message" key; non-JSON text or a missing
					// key throws and reports failure.
					message = Json.getString("message");

				} catch (Exception ex) {
					return false;
				}

				return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed on both outcomes, before the toast appears.
			utils.dismissdialog();
			if (result) {

				Toast.makeText(context, "Thank you for inviting your friends to ElveZo.", Toast.LENGTH_LONG).show();
			} else {
				// HTTP errors and malformed replies both land here with the same text.
				Toast.makeText(context, "Connection error", Toast.LENGTH_LONG).show();
			}

		}
	}

}
