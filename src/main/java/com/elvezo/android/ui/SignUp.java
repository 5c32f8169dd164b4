/*
 * Checks the fields in a fixed order and stops at the first one that fails, shaking it and
 * toasting why. Only when all pass are the values put into an intent and this screen finished, so
 * back from Signup3 does not return here. The login link likewise replaces this screen with
 * LoginActivity rather than stacking on it.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Signup3;

/**
 * The sign-up form. A valid form is handed to Signup3, which sends it to the backend.
 */
public class SignUp extends Activity {
	private EditText firstname, lastname, email, password, confirmpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		firstname = (EditText) findViewById(R.id.signup_firstname);
		lastname = (EditText) findViewById(R.id.signup_lastname);
		email = (EditText) findViewById(R.id.signup_email);
		password = (EditText) findViewById(R.id.signup_password);
		confirmpassword = (EditText) findViewById(R.id.signup_confirmpassword);
		findViewById(R.id.signup_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.signup_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SignUp.this, LoginActivity.class));
				finish();
			}
		});
	}

	private void submit() {
		String mail = email.getText().toString().replace(" ", "");
		// The first name must be non-blank after trimming. The last name is never checked, so an
		// empty one is sent as "".
		if (firstname.getText().toString().trim().length() == 0) {
			refuse(firstname, "First name is required");
		} else if (!Utils.isEmailValid(mail)) {
			refuse(email, "Invalid email address");
		} else if (password.getText().length() == 0) {
			refuse(password, "Password is required");
		} else if (!password.getText().toString().equals(confirmpassword.getText().toString())) {
			refuse(confirmpassword, "Passwords do not match");
		} else {
			Intent intent = new Intent(this, Signup3.class);
			intent.putExtra("signup_firstname", firstname.getText().toString().trim());
			intent.putExtra("signup_lastname", lastname.getText().toString().trim());
			intent.putExtra("signup_email", mail);
			intent.putExtra("signup_password", password.getText().toString());
			intent.putExtra("signup_confirmpassword", confirmpassword.getText().toString());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Neither clears the field nor moves focus. The user corrects the text in place and submits
	 * again.
	 */
	private void refuse(EditText field, String message) {
		field.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
