// Stand-in for the Facebook SDK 3.x WebDialog: the feed dialog is a plain AlertDialog with the
// feed's name and description. Share completes with a new "post_id"; Cancel or Back completes
// with a FacebookException. Nothing is sent to Facebook.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int postCount;

	private final AlertDialog dialog;

	private WebDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;
		private boolean done;

		/** The session is not needed, since nothing is posted to a server. */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(params.getString("name"))
					.setMessage(params.getString("description"))
					.setPositiveButton("Share", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							Bundle values = new Bundle();
							values.putString("post_id", "post_" + (++postCount));
							complete(values, null);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							complete(null, new FacebookException("The post was canceled"));
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							complete(null, new FacebookException("The post was canceled"));
						}
					})
					.create();
			return new WebDialog(dialog);
		}

		private void complete(Bundle values, FacebookException error) {
			if (!done && listener != null) {
				done = true;
				listener.onComplete(values, error);
			}
		}
	}
}
