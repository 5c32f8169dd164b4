/*
 * Streams one fixed video with playback controls. It checks connectivity first. When online, it
 * starts playback and shows a loading dialog that closes on the prepared or error callback. When
 * offline, it shows an alert whose OK button closes the activity.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elvezo.android.R;

public class Video_Showing_activity extends Activity {
	VideoView videoView;
	DisplayMetrics dm;
	ProgressDialog progDailog;
	private String check;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		videoView = (VideoView) findViewById(R.id.video_view1);
		// set the media controller in the VideoView
		String path="http://media.shopapp.example/com/resources/videos/p2p_app_make_money.mp4";
		MediaController mc = new MediaController(this);
		Uri uri= Uri.parse(path);
		videoView.setVideoURI(uri);
		mc.setAnchorView(videoView);
		videoView.setMediaController(mc);
		videoView.requestFocus();
		boolean network=haveInternet(Video_Showing_activity.this);
		if(network==true){
			// start is called before the stream is prepared, and VideoView holds playback until
			// preparation completes.
			videoView.start();
			progDailog = ProgressDialog.show(
					this, "", "Loading...", true);
			// The dialog cannot be cancelled and closes when onPrepared or onError fires.
			progDailog.setCancelable(false);
			videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer m) {
							progDailog.dismiss();
						}
					});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer m, int what, int extra) {
					progDailog.dismiss();
					// Returning false leaves the error unhandled, so the platform's default error
					// handling still runs after the dialog closes.
					return false;
				}
			});
		}else
		{
			alertbox("Internet not available.");
		}

           }

	/**
	 * Returns false when there is no active network, for example with all connections off.
	 * Otherwise it returns that network's isAvailable.
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	public void alertbox(String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Network Issue");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// OK closes the dialog and the whole activity, because nothing can play offline.
				Video_Showing_activity.this.finish();
			}
		});
		alertDialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
