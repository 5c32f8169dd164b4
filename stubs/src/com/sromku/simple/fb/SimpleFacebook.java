// Stand-in for simple-facebook 2.x. No Facebook login: login() signs in the facebook account that
// stubs/signin.properties names (see stubs.SignInAccounts), or fails when it names none. publish()
// with a dialog shows the Facebook stand-in's feed dialog; nothing is sent to Facebook. Listeners
// are called on the main thread.
package com.sromku.simple.fb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import stubs.SignInAccounts;

public class SimpleFacebook {

	private static SimpleFacebook instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private boolean loggedIn;
	private int postCount;

	private SimpleFacebook() {
	}

	/** Nothing in the configuration is used: see SimpleFacebookConfiguration. */
	public static void setConfiguration(SimpleFacebookConfiguration config) {
	}

	public static SimpleFacebook getInstance() {
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		return instance;
	}

	/** As getInstance(), and the activity becomes the one that shows dialogs. */
	public static SimpleFacebook getInstance(Activity activity) {
		getInstance().activity = activity;
		return instance;
	}

	public void login(final OnLoginListener listener) {
		final boolean named = SignInAccounts.account("facebook") != null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loggedIn = named;
				if (named) {
					listener.onLogin();
				} else {
					listener.onFail("No facebook account is named in " + SignInAccounts.file());
				}
			}
		});
	}

	/** Without a dialog (or an activity to show it) the feed is posted at once. */
	public void publish(final Feed feed, final boolean withDialog,
			final OnPublishListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!loggedIn) {
					listener.onFail("Not logged in");
				} else if (withDialog && activity != null) {
					new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(),
							feed.getBundle()).setOnCompleteListener(
							new WebDialog.OnCompleteListener() {
								@Override
								public void onComplete(Bundle values, FacebookException error) {
									if (error == null) {
										listener.onComplete(values.getString("post_id"));
									} else {
										listener.onFail(error.getMessage());
									}
								}
							}).build().show();
				} else {
					listener.onComplete("feed_" + (++postCount));
				}
			}
		});
	}
}
