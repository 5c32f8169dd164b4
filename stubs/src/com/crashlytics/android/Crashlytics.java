// Stand-in for Crashlytics 1.x: crash reporting; does nothing visible.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	/** Reports nowhere: crashes keep the platform's default handling. */
	public static void start(Context context) {
	}
}
