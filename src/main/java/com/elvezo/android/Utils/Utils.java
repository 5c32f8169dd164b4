/*
 * The static members read and write string settings in the app-wide "elvezo" preferences file and
 * answer device questions about network, e-mail format and screen density. An instance is bound to
 * one Context and owns at most one loading dialog, and it also checks whether location providers
 * are on. currentScreenDensity stays null until initializeUtils has run. Every show variant first
 * closes the dialog it is replacing, so there are never two loading dialogs from the same
 * instance.
 */
package com.elvezo.android.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.elvezo.android.R;

/**
 * Shared helpers: the stored settings, the loading dialog, the keyboard and a few checks.
 */
public class Utils {

	public enum ScreenDensity {
		dpi, mdpi, hdpi, xhdpi, xxhdpi
	}

	/**
	 * Shared by the whole process and null until initializeUtils sets it.
	 */
	public static ScreenDensity currentScreenDensity;

	private static final String PREFS = "elvezo";

	private final Context ctx;
	/**
	 * The dialog from the most recent show call, kept so a later show or dismiss can close it.
	 */
	private Dialog loadingDialog;

	public Utils(Context ctx) {
		this.ctx = ctx;
	}

	public static void initializeUtils(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Buckets by upper bound. At 240 dpi the value passes MEDIUM (160) and lands in hdpi.
		// Anything above XHIGH (320), such as 480, becomes xxhdpi.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			currentScreenDensity = ScreenDensity.dpi;
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			currentScreenDensity = ScreenDensity.mdpi;
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			currentScreenDensity = ScreenDensity.hdpi;
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			currentScreenDensity = ScreenDensity.xhdpi;
		} else {
			currentScreenDensity = ScreenDensity.xxhdpi;
		}
	}

	private static SharedPreferences prefs(Context c) {
		// The application context means the same file is reached whichever Context is passed in.
		return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getDatastring(String key, String def, Context c) {
		return prefs(c).getString(key, def);
	}

	public static void saveDataString(String key, String value, Context c) {
		// commit writes before returning, unlike apply, so a read straight after sees the value on
		// disk.
		prefs(c).edit().putString(key, value).commit();
	}

	public static boolean haveInternet(Context c) {
		NetworkInfo info = ((ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null with no active network; all three checks must pass.
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isEmailValid(String email) {
		// A null address is rejected before the pattern is tried.
		return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void print(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int reqWidth,
			int reqHeight, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		// Doubles the sample while the halved size still covers the request. A 2000x1000 image for
		// 400x300 moves to 2, because 1000x500 still fits. It stops there, because at 4 the height
		// of 250 is below 300.
		while (options.outHeight / (sample * 2) >= reqHeight
				&& options.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public void showdialog() {
		show(false);
	}

	public void showLoadingDialog() {
		show(false);
	}

	public void showdialogDismissable() {
		show(true);
	}

	private void show(boolean cancelable) {
		// Closes any dialog still showing, so the old one is not left on screen when it is
		// replaced.
		dismissdialog();
		loadingDialog = new Dialog(ctx);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.showloadingxml);
		// The transparent window background means only the layout's content is visible.
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setCancelable(cancelable);
		ImageView progress = (ImageView) loadingDialog.findViewById(R.id.home_image_selector);
		progress.setBackgroundResource(R.drawable.progressanimation);
		final AnimationDrawable anim = (AnimationDrawable) progress.getBackground();
		// Posted to the view's queue, so the animation starts after the current setup, once the
		// dialog is being shown.
		progress.post(new Runnable() {
			@Override
			public void run() {
				anim.start();
			}
		});
		loadingDialog.show();
	}

	public void dismissdialog() {
		// The isShowing guard makes repeated or early dismiss calls harmless.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismiss() {
		dismissdialog();
	}

	public void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// When nothing has focus, the decor view supplies the window token.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void dialogerror(String message) {
		new AlertDialog.Builder(ctx).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public boolean isgpson(Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Either GPS or network location counts as on.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
