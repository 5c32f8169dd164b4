package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An offer deep link (formoffer "1", saved by Splash_screen) opens the linked offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferLinkTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aLinkedOfferIsFetchedAndShown() {
		for (String[] kv : new String[][] { { "userid", "1001" }, { "formoffer", "1" },
				{ "merchantid", "501" }, { "offerid", "102" } }) {
			Utils.saveDataString(kv[0], kv[1], RuntimeEnvironment.getApplication());
		}
		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
		TextView name = (TextView) offer.findViewById(R.id.offertext);
		BackendRule.await(() -> name.getText().length() > 0);
		assertEquals("Free dessert with two mains", name.getText().toString());
		assertEquals("Gulberg Grill House",
				((TextView) offer.findViewById(R.id.merchantnamedetail)).getText().toString());
	}
}
