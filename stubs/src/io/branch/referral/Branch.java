// Stand-in for the Branch SDK 1.x (io.branch.referral): deep-link sessions. There is no Branch
// server: the parameters of the link the app was opened with are the query parameters of its Uri.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

	public interface BranchReferralInitListener {
		void onInitFinished(JSONObject referringParams, BranchError error);
	}

	private static Branch instance;

	private Branch() {
	}

	public static Branch getInstance(Context context) {
		if (instance == null) {
			instance = new Branch();
		}
		return instance;
	}

	/** Test and live keys make no difference here. */
	public static Branch getTestInstance(Context context) {
		return getInstance(context);
	}

	/** The instance made by getInstance(Context), or null before that. */
	public static Branch getInstance() {
		return instance;
	}

	/**
	 * Hands the listener, on the main thread, the query parameters of data as a JSONObject
	 * ({} when data is null or has none).
	 */
	public boolean initSession(final BranchReferralInitListener callback, Uri data,
			Activity activity) {
		final JSONObject params = new JSONObject();
		if (data != null && data.isHierarchical()) {
			for (String name : data.getQueryParameterNames()) {
				try {
					params.put(name, data.getQueryParameter(name));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onInitFinished(params, null);
				}
			});
		}
		return true;
	}

	/** The session holds nothing to release. */
	public void closeSession() {
	}
}
