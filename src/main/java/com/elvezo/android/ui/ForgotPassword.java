/*
 * Lets a user ask for a password reset by email and sends them back to the login screen otherwise.
 * onCreate finds the views and wires the submit, cancel and login-link listeners. A valid address
 * starts PostDatalist, which posts the form on a background thread. It then records the server's
 * flag and message in fields, and these are read back on the UI thread to pick the alert or the
 * error toast. The cancel button, the login link and the back key each start LoginActivity and
 * finish this screen.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
	private EditText forgot_email;
	private Button forgot_submit, forgot_cancel;
	private TextView forgot_login;
	private String value;
	private Utils utils;
	private String flag = "0";
	private ProgressDialog dialogs;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		forgot_email = (EditText) findViewById(R.id.forgot_email);
		forgot_submit = (Button) findViewById(R.id.forgot_submit);
		forgot_cancel = (Button) findViewById(R.id.forgot_cancel);
		forgot_login = (TextView) findViewById(R.id.forgot_login);
		utils = new Utils(ForgotPassword.this);
		// These helpers read the view fields, so they must run after the findViewById calls above
		// or they would throw a NullPointerException.
		submit();
		cancel();
		forgotlogin();
		// keep the keyboard hidden until the field is touched
		forgot_email.setInputType(InputType.TYPE_NULL);
		forgot_email.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				forgot_email.setInputType(InputType.TYPE_CLASS_TEXT);
				// Forward the touch so the field still gets focus and a cursor on the same tap.
				// Returning true marks it handled, so the view does not handle it a second time.
				forgot_email.onTouchEvent(arg1);
				return true;
			}
		});
	}

	private void submit() {
		forgot_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is checked on the UI thread, so an invalid one never reaches the
				// network and only produces a toast.
				if (Utils.isEmailValid(forgot_email.getText().toString())) {

					// A new task is built on every tap because an AsyncTask instance can be
					// executed only once.
					new PostDatalist().execute();
				} else {
					Toast.makeText(ForgotPassword.this,
							"Invalid email address", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	private void cancel() {
		forgot_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after starting LoginActivity keeps this screen out of the back stack,
				// so back from login does not return here.
				Intent intent = new Intent(ForgotPassword.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void forgotlogin() {
		forgot_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgotPassword.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	public void alertbox(String message) {
		utils.dialogerror(message);
	}

	private class PostDatalist extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs the second only after
		 * the first returns, so the value is complete when it is shown.
		 */
		String message = "";

		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed in onPostExecute on both the success and
			// the failure path.
			utils.showdialog();
		}

		protected Boolean doInBackground(final Void... params) {
			HttpRequests requesst = new HttpRequests(ForgotPassword.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("email", forgot_email
					.getText().toString()));
			parameters.add(new BasicNameValuePair("method",
					"customerforgetPassword"));
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));
			// The raw response text is kept in the activity field and parsed below only if
			// checkError finds no error.
			value = requesst.requestPostMethode(
					com.elvezo.android.Utils.Constants.urllocal, parameters);
			// A false result ends in the "Connection error" toast rather than a server message.
			if (requesst.checkError(value)) {
				return false;

			} else {
				try {
					JSONObject Json = new JSONObject(value);
					// A reply that cannot be parsed is reported as a connection error.
					flag = Json.getString("flag");
					// Flag "1" shows a fixed inbox hint; any other flag, such as "0", shows the
					// server's own "message" text, and a missing "message" key throws and returns
					// false.
					if (flag.equalsIgnoreCase("1")) {
						message = "Please check your inbox/spam for password recovery instructions.";
					} else {
						message = Json.getString("message");
					}

				} catch (Exception e) {
					return false;
				}
				return true;
			}

		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Dismissed first so that neither the alert nor the toast is shown under the spinner.
			utils.dismissdialog();
			if (result) {
				if (flag.equalsIgnoreCase("1")) {
					alertbox(message);
				} else {
					alertbox(message);
				}
			} else {
				Toast.makeText(ForgotPassword.this, "Connection error",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to the login screen, not to whatever screen came before this one.
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		finish();
	}
}
