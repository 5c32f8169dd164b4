/*
 * Loads the URL from the "link" extra into a WebView with JavaScript and DOM storage on. The
 * header shows the stored "namewebview" text, and the help icon opens Helpshift FAQs. A loading
 * dialog appears in onCreate. The client's callbacks share loadingFinished and redirect, and use
 * them to close the dialog only when a page finishes with no redirect pending.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

public class Webview extends Activity {
	private WebView webview;
	private ProgressBar progress;
	private ProgressDialog dialogs;
	private TextView nofound,header_text;
	/**
	 * loadingFinished is cleared on every page start or override. redirect is set when a new URL
	 * is requested before the current load has finished.
	 */
	boolean loadingFinished = true;
	boolean redirect = false;
	private  ImageView back, helptext;
	Utils utils;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String link = getIntent().getStringExtra("link");
		System.out.println("link" + link);
		helptext = (ImageView) findViewById(R.id.helptext);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(Utils.getDatastring("namewebview", "", this));
		nofound = (TextView) findViewById(R.id.nofound);
		back = (ImageView) findViewById(R.id.drawer_btn);
		utils = new Utils(this);

		showdialog();
		helptext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Helpshift.showFAQs(Webview.this);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nofound.setVisibility(View.GONE);
		// An empty link shows the not-found text, but the load below still runs.
		if (link.equalsIgnoreCase("")) {
			nofound.setVisibility(View.VISIBLE);
		}
		webview = (WebView) findViewById(R.id.webView1);
		webview.setWebViewClient(new MyWebViewClient());
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl(link);
	}

	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Trace: a redirect arrives while page A loads, so loadingFinished is false and
			// redirect becomes true. Page A's finish sees redirect, keeps the dialog and only
			// clears the flag. Page B's finish then sets loadingFinished and dismisses the dialog.
			if (!loadingFinished) {
				redirect = true;
			}
			loadingFinished = false;
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!redirect) {
				loadingFinished = true;
			}
			if (loadingFinished && !redirect) {
				dismissdialog();
			} else {
				redirect = false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every start marks loading as unfinished, even for loads that did not pass through
			// shouldOverrideUrlLoading.
			loadingFinished = false;

		}
	}

	public void showdialog() {

		// Any dialog already shown is closed first, so only one loading dialog is ever on screen.
		dismissdialog();
		loadingDialog = new Dialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.showloadingxml);
		loadingDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView progress = (ImageView) loadingDialog
				.findViewById(R.id.home_image_selector);
		progress.setBackgroundResource(R.drawable.progressanimation);

		final AnimationDrawable anim = (AnimationDrawable) progress
				.getBackground();
		// The animation is started through post, so it begins only after the view is attached and
		// laid out. Starting it earlier may leave it frozen on its first frame.
		progress.post(new Runnable() {

			@Override
			public void run() {
				anim.start();
			}
		});
		loadingDialog.show();
	}

	public void dismissdialog() {
		// The null check covers the first call from showdialog, made before any dialog exists.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
