/*
 * Collects a support message with name, email and phone, and sends it as an email from a
 * background task. The send button strips spaces from the email field, rejects an empty or invalid
 * address with a shake and a toast, and otherwise builds Emailbody. It then starts SendingEmail,
 * which shows a progress dialog, calls MailSender over SMTP on port 465, then shows a toast and
 * closes the screen. The recipient is read from the stored "refralemail" value in onCreate.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.MailSender;
import com.elvezo.android.Utils.Utils;

public class Contactform extends Activity {

	private Button sendbtn;
	String Emailbody;
	private ImageView back;
	TextView errortext;
	EditText message;
	private EditText name;
	private EditText phone;
	private EditText email;
	private Utils utils;
	ImageView merchantpic;
	private String password ="YOUR_MAIL_PASSWORD";
	/**
	 * Holds a single recipient, filled in onCreate from the stored "refralemail" value, or "" if
	 * none was saved.
	 */
	private String[] destinationEmail=new String[1];
	private String emailsender="support@mail.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactform);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		back = (ImageView) findViewById(R.id.image);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		errortext = (TextView) findViewById(R.id.errortext);
		merchantpic=(ImageView)findViewById(R.id.merchantpic);
		merchantpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helpshift.showFAQs(Contactform.this);
				
			}
		});
		name = (EditText) findViewById(R.id.name);
		message = (EditText) findViewById(R.id.message);
		destinationEmail[0]=Utils.getDatastring("refralemail", "", this);
		utils=new Utils(this);
		
		message.clearFocus();
		email.setNextFocusDownId(R.id.phone);
		phone.setNextFocusDownId(R.id.message);

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errortext.setVisibility(View.GONE);

			}
		});

		// Enter moves focus from email to phone. Returning true consumes the key, so it is not
		// typed into the field. Other keys return false and are handled normally.
		email.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					email.clearFocus();
					phone.requestFocus();
					message.clearFocus();
					return true;
				}
				return false;
			}
		});
		// Enter on the phone field moves focus to the message field the same way.
		phone.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					phone.clearFocus();
					message.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every space is removed before checking, so an entry of only spaces counts as
				// empty. The stripped form is also what goes into the body.
				String emails = email.getText().toString().replace(" ", "");
				if (emails.equalsIgnoreCase("")) {
					Animation shake = AnimationUtils.loadAnimation(
							Contactform.this, R.anim.shake);
					email.startAnimation(shake);
					Toast.makeText(Contactform.this, "Email is require",Toast.LENGTH_SHORT).show();
				} else if (!Utils.isEmailValid(emails)) {
					Animation shake = AnimationUtils.loadAnimation(
							Contactform.this, R.anim.shake);
					email.startAnimation(shake);
					Toast.makeText(Contactform.this, "Invalid email address",Toast.LENGTH_SHORT).show();
				} else {
					// The message comes first, then a blank line, then labelled Email, Phone# and
					// Username lines. Emailbody must be set before the task starts, because
					// sendEmail reads this field.
					Emailbody = message.getText().toString() + "\n" + "\n" + "Email: "
							+ emails + "\n" + "Phone#: "
							+ phone.getText().toString() + "\n"
							+ "Username: " + name.getText().toString();
					 new SendingEmail().execute();
					
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 /**
	  * Does the blocking mail send off the main thread. onPreExecute and onPostExecute show and
	  * hide the shared progress dialog.
	  */
	 private class SendingEmail extends AsyncTask<String, Void, Void>{

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 utils.showdialog();
		 }

		 @Override
		 protected Void doInBackground(String... params) {
			 sendEmail(Emailbody);
			 return null;
		 }

		 @Override
		 protected void onPostExecute(Void result) {
			 super.onPostExecute(result);
			 utils.dismissdialog();
			 Toast.makeText(Contactform.this, "Email has been sent", Toast.LENGTH_LONG).show();
			 finish();
		 }
		
	}

	public void sendEmail(String emailBody) {
		// Sends the Emailbody field, not the emailBody parameter. Port 465 is the standard port
		// for SMTP over SSL.
		MailSender.sendMail(destinationEmail, emailsender, password, Emailbody, "465", "smtp.mail.example");
	}

}
