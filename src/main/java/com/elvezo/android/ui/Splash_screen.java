/*
 * Shows the splash layout for six seconds, then picks the next screen from flags in the Utils
 * preference store. Meanwhile onStart opens a Branch session, and its callback writes the link's
 * referral and offer values into the same store. onStop closes that session. onNewIntent replaces
 * the intent, so the next onStart passes the new link data to Branch.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newuserscreen;
import com.elvezo.android.tutorial.SampleCirclesSnap;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_screen extends Activity {
	ImageView splashscreen,splashscreen1;
	Branch branch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crash reporting starts before the rest of onCreate, so failures in the later setup can
		// be reported.
		Crashlytics.start(this);

		setContentView(R.layout.activity_splash_screen);
		Utils.initializeUtils(this);
		splashscreen = (ImageView) findViewById(R.id.splashscreen);


		// The Runnable runs on the main thread after 6000 ms, while onCreate returns at once. The
		// activity can therefore stop and start again before the routing runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back left the splash screen before the delay ended: nothing is opened.
				if (isFinishing()) return;

				// Every key defaults to "0" when it has never been saved, so a fresh install reads
				// "0" for all five.
				String newuser = Utils.getDatastring("isnewuser", "0", Splash_screen.this);
				String user_id = Utils.getDatastring("userid", "0", Splash_screen.this);
				String refral = Utils.getDatastring("refralcode", "0", Splash_screen.this);
				String term = Utils.getDatastring("term", "0", Splash_screen.this);
				String tutorial=Utils.getDatastring("tutorial","0",Splash_screen.this);
				// A stored user id goes straight to home. Without one, the tutorial must be "1" or
				// the tutorial screen opens. After that, no referral code means terms (term "0")
				// or Signup2, and a referral code means Newuserscreen (isnewuser "0") or login.
				// Example: a fresh install has all values "0", so it opens SampleCirclesSnap.
				if (user_id.equalsIgnoreCase("0")) {
					if(tutorial.equalsIgnoreCase("1")){
						if (refral.equalsIgnoreCase("0")) {
							if (term.equalsIgnoreCase("0")) {
								Intent i = new Intent(Splash_screen.this,
										TermandCondtion.class);
								startActivity(i);
								finish();
							} else {
								Intent i = new Intent(Splash_screen.this,
										Signup2.class);
								startActivity(i);
								finish();
							}

						} else if (newuser.equalsIgnoreCase("0")) {

							Intent i = new Intent(Splash_screen.this,
									Newuserscreen.class);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(Splash_screen.this,
									LoginActivity.class);
							startActivity(i);
							finish();
						}


					}else{
						Intent intent = new Intent(Splash_screen.this,SampleCirclesSnap.class);
						startActivity(intent);
						finish();
					}




				} else {

					Intent intent = new Intent(Splash_screen.this, HomeListViewActivity.class);
					startActivity(intent);
					finish();
				}


			}
		}, 6000);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This local variable hides the branch field, which stays unassigned.
		Branch branch = Branch.getInstance(getApplicationContext());

		// Branch init
		branch.initSession(new Branch.BranchReferralInitListener() {
			@Override
			public void onInitFinished(JSONObject referringParams, BranchError error) {
				if (error == null) {

					System.out.println("refrrat"+referringParams.toString());

					try {
						// getString throws JSONException when a key is absent. A link without
						// url_type, or an offer link missing any of its three keys, therefore
						// saves only formlink "0".
						if(referringParams.getString("url_type").equalsIgnoreCase("offer")){

							String referral = referringParams.getString("referralid");
							String offerid = referringParams.getString("offer_id");
							String merchantidid=referringParams.getString("merchant_id");


							Utils.saveDataString("merchantid",merchantidid,Splash_screen.this);
							Utils.saveDataString("offerid",offerid,Splash_screen.this);
							Utils.saveDataString("deeplinkrefferal",referral,Splash_screen.this);

							Utils.saveDataString("formlink", "offer", Splash_screen.this);
							Utils.saveDataString("formoffer", "1", Splash_screen.this);
						}else{
							String referral = referringParams.getString("referralid");
							Utils.saveDataString("formlink", "1", Splash_screen.this);
							Utils.saveDataString("deeplinkrefferal",referral,Splash_screen.this);

						}

					} catch (JSONException e) {
						Utils.saveDataString("formlink", "0", Splash_screen.this);
					}
				} else {
					// A Branch error is only logged, and no stored values change.
					Log.i("MyApp", error.getMessage());
				}
			}
		}, this.getIntent().getData(), this);
	}

	@Override
	protected void onStop() {
		// Closes the session that onStart opened, so each start and stop pair opens and closes one
		// session.
		Branch.getInstance().closeSession();
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Without this, getIntent in the next onStart would still return the launch intent and
		// pass its old link data.
		this.setIntent(intent);
	}


}
