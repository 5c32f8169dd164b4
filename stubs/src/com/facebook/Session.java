// Stand-in for the Facebook SDK 3.x Session. No Facebook login is shown: opening signs in the
// facebook account that stubs/signin.properties names (see stubs.SignInAccounts), or fails with a
// FacebookException when it names none. The StatusCallback runs on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Properties;

import stubs.SignInAccounts;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/** Every permission is granted to the named account, so the list is not kept. */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	/** The signed-in account's keys; null until the session is opened. */
	Properties account;

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void openForRead(final OpenRequest request) {
		final Properties found = SignInAccounts.account("facebook");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				if (found != null) {
					account = found;
					state = SessionState.OPENED;
				} else {
					state = SessionState.CLOSED_LOGIN_FAILED;
					error = new FacebookException("No facebook account is named in "
							+ SignInAccounts.file());
				}
				if (request.callback != null) {
					request.callback.call(Session.this, state, error);
				}
			}
		});
	}

	/** No login activity is started, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
