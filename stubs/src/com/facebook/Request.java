// Stand-in for the Facebook SDK 3.x Request: only the "/me" request, answered from the account
// that the open Session signed in (stubs/signin.properties), on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "/me" from local account keys. Unlike the SDK, executeAsync returns no task, and the
 * user has no id: only email, first_name, last_name and name.
 */
public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response(new FacebookException(
							"The session is not open")));
					return;
				}
				JSONObject me = new JSONObject();
				try {
					me.putOpt("email", session.account.getProperty("email"));
					me.putOpt("first_name", session.account.getProperty("firstName"));
					me.putOpt("last_name", session.account.getProperty("lastName"));
					me.putOpt("name", session.account.getProperty("displayName"));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(new GraphUser(me), new Response(null));
			}
		});
	}
}
