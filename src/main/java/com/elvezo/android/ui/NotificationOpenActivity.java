/*
 * Starts HomeListViewActivity and finishes itself at once, so opening a notification lands on the
 * home screen; ACTION is the action the open receiver sets.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationOpenActivity extends Activity {
	public static final String ACTION = "com.elvezo.android.OPEN_NOTIFICATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, HomeListViewActivity.class);
        startActivity(i);
        finish();
    }
}
