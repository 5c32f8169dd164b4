/*
 * Shows the terms screen. Cancel just closes it, and the link opens a privacy page in the browser.
 * Agree opens Signup2 and saves term as "1", so Splash_screen later routes to Signup2 instead of
 * back here.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

public class TermandCondtion extends Activity {
	TextView agreement_cancel,agreement_agree,linkclcik;
	ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_termand_condtion);
		agreement_cancel=(TextView)findViewById(R.id.agreement_cancel);
		agreement_agree=(TextView)findViewById(R.id.agreement_agree);
		img=(ImageView)findViewById(R.id.img);
		linkclcik=(TextView)findViewById(R.id.linkclcik);
		try
		{
			// The bitmap is decoded once to check for null and again for display. An
			// OutOfMemoryError is swallowed, and the image stays empty.
			Bitmap bitmap =
					Utils.decodeSampledBitmapFromResource(getResources(),100, 100, R.drawable.logowhite1);
			if(bitmap!=null){

				img.setImageBitmap(Utils.decodeSampledBitmapFromResource(
						getResources(), 100, 100, R.drawable.logowhite1));
			}
		}catch (OutOfMemoryError e) {
		}
		linkclcik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://marketing.shopapp.example/privacy"));
				startActivity(myIntent);
			}
		});
		agreement_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreement_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(TermandCondtion.this, Signup2.class);
				startActivity(i);
				finish();
				// finish only schedules the activity's end, so this write still runs after it. The
				// value is the "term" flag that Splash_screen reads.
				Utils.saveDataString("term","1",TermandCondtion.this);
			}
		});
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.termand_condtion, menu);
		return true;
	}


}
