// Stand-in for the Helpshift SDK (old Helpshift.showFAQs API): shows a plain FAQ dialog.
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;

public class Helpshift {

	public static void showFAQs(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("FAQ")
				.setMessage("For help with offers, merchants or your account, "
						+ "use the contact form or write to our support team.")
				.setPositiveButton("OK", null)
				.show();
	}
}
