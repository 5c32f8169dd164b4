/*
 * Posts a deal through a Facebook feed dialog. onCreate reads the share text, merchant name and
 * offer message from the intent, pulls the link out of the share text, and opens a read session
 * asking for email. Once the session callback sees the session open, publishFeedDialog fills the
 * dialog from those extras and stored deal values. The screen closes when the dialog completes or
 * login is cancelled.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Invitefacebook extends Activity {
	String sharetext;
	Utils utils;
	private String merchantname;
	private String link;
	private String offer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefacebook);
		Intent intent = getIntent();
		utils = new Utils(this);

		sharetext = intent.getStringExtra("sharetext");
		merchantname = intent.getStringExtra("merchantname");
		// Starts at the first "https" and ends before index("for") - 1, so the space ahead of that
		// word is dropped; the share text must contain both, in that order, or substring throws.
		link = sharetext.substring(sharetext.indexOf("https"),
				sharetext.indexOf("for") - 1);
		offer = intent.getStringExtra("offer");
		setLogin();

	}

	/**
	 * Called on each session state change; publishFeedDialog acts only once the session is open.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			publishFeedDialog(session);
		}
	};

	private void setLogin() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		openActiveSession(Invitefacebook.this, true, statusCallback,
				permissions);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		{// got a reply from FB - close if it was cancelled
			// A cancelled login closes the screen.
			if (resultCode == RESULT_CANCELED) {
				utils.dismissdialog();
				finish();

			}
		}
		// Still forwarded after a cancel so the active session can process the login result.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Since setLogin passes allowLoginUI as true, a session is always made active and opened here;
	 * null comes back only when login UI is disallowed and no cached token was loaded.
	 */
	public static Session openActiveSession(Activity activity,
			boolean allowLoginUI, Session.StatusCallback store, List<String> permission) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permission).setCallback(store);

		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;

		}

		return null;
	}

	/**
	 * The completion listener ignores values and error, so posting, cancelling or failing all show
	 * the offer text and finish.
	 */
	private void publishFeedDialog(Session session) {
		if (session.isOpened()) {
			utils.dismissdialog();
			Bundle params = new Bundle();
			params.putString("name", Utils.getDatastring("namedeal", "", this));
			params.putString("caption", merchantname);
			params.putString("description", sharetext);
			params.putString("link", link);
			params.putString("picture",
					Utils.getDatastring("small_imagedeal", "", this));

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
					session, params)).setOnCompleteListener(
					new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {

							Toast.makeText(Invitefacebook.this, offer,
									Toast.LENGTH_SHORT).show();
							finish();

						}

					}).build();
			feedDialog.show();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		utils.dismissdialog();
		finish();

	}

}
