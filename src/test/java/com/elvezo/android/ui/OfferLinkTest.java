/*
 * Robolectric tests build OfferActivity with no intent extras and rely on values saved before each
 * test: user 1001, formoffer "1", merchant 501 and offer 102. One test sets LocalFragment's static
 * latitude and longitude to give the screen a user location for the distance. noFix resets both to
 * a single space after every test, because static fields outlive the test that set them.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An offer deep link (formoffer "1", saved by Splash_screen) opens the linked offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferLinkTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void linked() {
		// Each pair is a key and its value, saved before the activity is built.
		for (String[] kv : new String[][] { { "userid", "1001" }, { "formoffer", "1" },
				{ "merchantid", "501" }, { "offerid", "102" } }) {
			Utils.saveDataString(kv[0], kv[1], RuntimeEnvironment.getApplication());
		}
	}

	@After
	public void noFix() {
		LocalFragment.latitude = " ";
		LocalFragment.longitude = " ";
	}

	@Test
	public void aLinkedOfferIsFetchedAndShownWithTheDistanceFromTheUser() {
		// Local stored a fix in Karachi, some 641 miles from the grill house in Lahore.
		LocalFragment.latitude = "24.8607";
		LocalFragment.longitude = "67.0011";
		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
		TextView name = (TextView) offer.findViewById(R.id.offertext);
		BackendRule.await(() -> name.getText().length() > 0);
		assertEquals("Free dessert with two mains", name.getText().toString());
		assertEquals("Gulberg Grill House",
				((TextView) offer.findViewById(R.id.merchantnamedetail)).getText().toString());
		// The distance is shown in whole miles with the suffix "mi distance".
		assertEquals("641 mi distance", ((TextView) offer.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void acceptingBeforeTheOfferLoadedDoesNothing() {
		// With the server stopped the offer never loads, so the screen only shows the connection
		// toast.
		backend.server.stop();
		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
		BackendRule.await(() -> ShadowToast.showedToast("Connection error"));
		offer.findViewById(R.id.offerbtn).performClick();
		// The count stays at 1, the connection toast: a tap before the offer loaded shows no toast
		// of its own.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
