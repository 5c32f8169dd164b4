/*
 * Asks for an email to finish a social sign-up, using the name and profile passed as intent
 * extras. A valid email starts PostDatalist, which posts a customer sign-up on a background
 * thread. The task's fields and the outer value and flag carry the response from doInBackground to
 * onPostExecute. A flag of "1" saves the user fields and opens home in a fresh task. Any other
 * flag shows the server message, and a network or parse failure shows a toast.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class TwiterActvity extends Activity {
	private EditText email;
	private Button submit,cancel;
	/**
	 * Parameter names used in the sign-up POST built by PostDatalist.
	 */
	private final String PASSWORD="password",APP_ID="app_id",METHOD="method",LOGIN_USING_FACEBOOK="login_using_facebook",
	LOGIN_USING_TWITER="login_using_twitter",LOGIN_USING_GOOGLE="login_using_google", LATTITUDE="latitude",LONGITUDE="longitude",
	NAME="name",EMAIL="email";
	private ProgressDialog dialogs;
	private String name,profile,flag;
	String crispid;
	private Utils utils;
	private String value;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twiter_actvity);
		utils=new Utils(this);
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		profile=intent.getStringExtra("profile");
		
		email=(EditText)findViewById(R.id.twiteremail);
		submit=(Button)findViewById(R.id.twitter_submit);
		cancel=(Button)findViewById(R.id.twitter_cancel);
		// TYPE_NULL keeps the soft keyboard closed until the field is touched. The touch listener
		// then switches to text input and forwards the event, and returning false lets normal
		// touch handling continue.
		email.setInputType(InputType.TYPE_NULL);
		serach();
		email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				email.setInputType(InputType.TYPE_CLASS_TEXT);
				email.onTouchEvent(arg1);
				return false;
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email.setError(null);
			}
		});
		submit();
		cancel();
		
		
	}
	
	private void submit() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an address that Utils.isEmailValid accepts reaches the network, and
				// anything else just shows a toast.
				boolean valid= Utils.isEmailValid(email.getText().toString());
				if(valid==true){

					new PostDatalist().execute();
				}else {
					Toast.makeText(TwiterActvity.this, "Invalid Email", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	private void serach() {
		email.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down of Enter is consumed, to hide the keyboard. Every other key
				// returns false, so typing works normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					utils.hideKeyboard(TwiterActvity.this);

					return true;
				}
				return false;
			}
		});
	}

	private void cancel() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
public void alertbox(String message) {
	utils.dialogerror(message);
}
	/**
	 * doInBackground returns false for a transport error or any JSON failure. It returns true once
	 * flag has been read, whatever its value.
	 */
	private class PostDatalist extends AsyncTask<Void, Void, Boolean> {
		String userid,profile2,username,already,message;
		@Override
		protected void onPreExecute() {
			utils.showdialog();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			HttpRequests requesst = new HttpRequests(TwiterActvity.this);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair(NAME,name));
			// The same name is sent as both first and last name.
			parameters.add(new BasicNameValuePair("last_name",name));
			parameters.add(new BasicNameValuePair("use_password", "0"));
			parameters.add(new BasicNameValuePair("email",
					email.getText().toString()));
			parameters.add(new BasicNameValuePair(METHOD, "cutomerSignUp"));
			parameters.add(new BasicNameValuePair(APP_ID,
					"YOUR_APP_ID"));
			parameters.add(new BasicNameValuePair(LOGIN_USING_FACEBOOK, "1"));
			parameters.add(new BasicNameValuePair(LOGIN_USING_TWITER, "1"));
			parameters.add(new BasicNameValuePair(LOGIN_USING_GOOGLE, "1"));
			// With no stored referral code, "sd" is sent as the sponsor id.
			parameters.add(new BasicNameValuePair("sponsor_id", Utils.getDatastring("refralcode","sd",TwiterActvity.this)));
			// Fixed coordinates are sent rather than a device location.
			parameters.add(new BasicNameValuePair(LATTITUDE, "3.1222"));
			parameters.add(new BasicNameValuePair(LONGITUDE, "12.344"));

			value = requesst.requestPostMethode(
					Constants.urllocal, parameters);
			if (requesst.checkError(value) == true) {
				return false;
			} else {
				try {
					JSONObject Json = new JSONObject(value);
					flag = Json.getString("flag");
					// With flag "1", each of the five user fields must exist. A missing key
					// throws, returns false and ends in "Connection error", not the server
					// message.
					if (flag.equalsIgnoreCase("1")){
						userid = Json.getString("user_id");
						profile2=profile;
						username=Json.getString("username");
						crispid=Json.getString("chris_id");
						already=Json.getString("already");}
					else  message = Json.getString("message");

				} catch (Exception e) {
					return false;
				}

				return true;

			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			utils.dismissdialog();
			if (result==true) {
				// When result is true, flag is non-null, because getString either returns a value
				// or throws into the false path.
				if (flag.equalsIgnoreCase("1")) {

					Utils.saveDataString("userid",userid,TwiterActvity.this);
					Utils.saveDataString("profileimage",profile2,TwiterActvity.this);
					Utils.saveDataString("crisid",crispid,TwiterActvity.this);
					Utils.saveDataString("username",username,TwiterActvity.this);
					Intent intent = new Intent(TwiterActvity.this, HomeListViewActivity.class);
					// CLEAR_TASK with NEW_TASK removes the sign-in screens from the back stack, so
					// back from home does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					finish();
				} else {
					alertbox(message);

				}
			} else {
				Toast.makeText(TwiterActvity.this, "Connection error",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
