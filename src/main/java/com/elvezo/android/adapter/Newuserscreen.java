/*
 * Entry screen with two choices: new users go to SignUp and existing users go to LoginActivity.
 * Either choice first saves "isnewuser" as "1".
 */
package com.elvezo.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.ui.LoginActivity;
import com.elvezo.android.ui.SignUp;

public class Newuserscreen extends Activity {

	TextView existinguser, newuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newuserscreen);
		newuser = (TextView) findViewById(R.id.newuser);
		existinguser = (TextView) findViewById(R.id.existinguser);
		newuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same flag value is stored on both buttons, so it records that this screen
				// was passed, not which choice was made.
				Utils.saveDataString("isnewuser", "1", Newuserscreen.this);
				Intent intent = new Intent(Newuserscreen.this, SignUp.class);
				startActivity(intent);
// finish() takes this screen off the back stack, so Back from SignUp or LoginActivity does not
// return here.
finish();

			}
		});
		existinguser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.saveDataString("isnewuser", "1", Newuserscreen.this);

				Intent intent = new Intent(Newuserscreen.this, LoginActivity.class);
				startActivity(intent);
finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.newuserscreen, menu);
		return true;
	}

}
