package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newuserscreen;

/**
 * Shows the sponsor that Signup2 found for the referral ID. Confirming stores the ID as the
 * referral code that the splash screen and sign-up read; otherwise the ID is entered again.
 */
public class Refferalname extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refferalname);
		((TextView) findViewById(R.id.refferal_name))
				.setText(Utils.getDatastring("refralname", "", this));
		((TextView) findViewById(R.id.refferal_email))
				.setText(Utils.getDatastring("refralemail", "", this));
		findViewById(R.id.refferal_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.saveDataString("refralcode",
						Utils.getDatastring("refralcode1", "0", Refferalname.this), Refferalname.this);
				startActivity(new Intent(Refferalname.this, Newuserscreen.class));
				finish();
			}
		});
		findViewById(R.id.refferal_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Refferalname.this, Signup2.class));
				finish();
			}
		});
	}
}
