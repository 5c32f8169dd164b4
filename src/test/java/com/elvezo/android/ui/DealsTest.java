/*
 * Checks the My Deals flow against the local backend: listing the held deal, redeeming it for its
 * code, rating it and leaving the share screen. It also checks the refusals when the deal was
 * already redeemed or rated. Every step happens on the one HomeListViewActivity built before each
 * test, which swaps its content in place, so the header text tells which step is shown. Background
 * requests are waited for with BackendRule.await, while idle runs the main looper for a fixed
 * stretch so that posted delays fire.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Deals: a user's accepted deals; one redeemed and its code shown, then rated and shared. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private HomeListViewActivity home;

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** User 1001 holds deal 1 unredeemed; an offer just accepted hands home on to My Deals. */
	@Before
	public void anAcceptedOfferOpensMyDeals() {
		// The deals flag at "1" makes home open My Deals; the first test sees it put back to "0".
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		Utils.saveDataString("deals", "1", RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
		idle(200);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private ViewGroup myDeals() {
		// The list view is created and filled after the request answers, so both its presence and
		// a first row are awaited.
		BackendRule.await(() -> home.findViewById(R.id.deallist) != null
				&& ((ViewGroup) home.findViewById(R.id.deallist)).getChildCount() > 0);
		return (ViewGroup) home.findViewById(R.id.deallist);
	}

	/** Another device acts on the deal first. */
	private String post(String method, String... pairs) {
		// Posts straight to the backend as user 1001 on deal 1, acting before the app does. The
		// pairs are read as key, value, key, value, so their count must be even.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("user_id", "1001"));
		parameters.add(new BasicNameValuePair("deal_id", "1"));
		parameters.add(new BasicNameValuePair("method", method));
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new HttpRequests(home).requestPostMethode(Constants.urllocal, parameters);
	}

	private void redeem() {
		myDeals().getChildAt(0).performClick();
		// Redeeming counts as done once the code view appears.
		BackendRule.await(() -> home.findViewById(R.id.barcode) != null);
		idle(100);
	}

	private void rate(String comment) {
		// Done opens the rating form. After it settles, the deal rating is set to 4, the staff
		// rating to 3.5 and the comment is typed, and then Done2 sends them.
		home.findViewById(R.id.Done).performClick();
		idle(200);
		((RatingBar) home.findViewById(R.id.ratingbar_default)).setRating(4);
		((RatingBar) home.findViewById(R.id.ratingBar1)).setRating(3.5f);
		((EditText) home.findViewById(R.id.coment)).setText(comment);
		home.findViewById(R.id.Done2).performClick();
	}

	@Test
	public void myDealsListsTheDealsTheUserHolds() {
		ViewGroup grid = myDeals();
		assertEquals("My Deals", text(R.id.header_text));
		assertEquals("0", Utils.getDatastring("deals", "", home));
		assertEquals("You have 1 offer left to redeem", text(R.id.numofoffer));
		assertEquals(1, grid.getChildCount());
		assertEquals("Chai Khana Liberty", ((TextView) grid.getChildAt(0).findViewById(R.id.merchantname)).getText().toString());
		assertEquals("Buy 2 chai, get 1 free", ((TextView) grid.getChildAt(0).findViewById(R.id.merchantdec)).getText().toString());
	}

	@Test
	public void aDealRedeemedShowsItsCode() throws Exception {
		redeem();
		assertEquals("Redeemed", text(R.id.header_text));
		assertEquals("CHAI3-0001", text(R.id.barcode));
		JSONArray redemptions = backend.server.table("redemptions");
		assertEquals("1", redemptions.getJSONObject(redemptions.length() - 1).getString("deal_id"));
	}

	@Test
	public void aDealRedeemedElsewhereIsRefused() {
		myDeals();
		// The list is loaded before the deal is redeemed elsewhere, so the row still shows and the
		// refusal comes from the backend when it is tapped.
		post("redeemDeal");
		myDeals().getChildAt(0).performClick();
		BackendRule.await(() -> "This deal has already been redeemed.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("My Deals", text(R.id.header_text));
	}

	@Test
	public void aRatingIsRecordedThenTheDealCanBeShared() throws Exception {
		redeem();
		rate("Great chai");
		BackendRule.await(() -> backend.server.table("ratings").length() > 0 && home.findViewById(R.id.dontshare) != null);
		assertEquals("Great chai", backend.server.table("ratings").getJSONObject(0).getString("comment"));
		// The deal rating bar set to 4 arrives as the text "4.0".
		assertEquals("4.0", backend.server.table("ratings").getJSONObject(0).getString("rate_deal"));
		assertEquals("Share", text(R.id.header_text));
		idle(200);

		home.findViewById(R.id.facebooktext).performClick();
		// Sharing on Facebook opens Invitefacebook with the share text as an extra; it is read
		// here without waiting, since the click starts it directly.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Invitefacebook.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("sharetext").startsWith("I just saved with ElveZo http"));

		home.findViewById(R.id.dontshare).performClick();
		idle(200);
		// Skipping the share returns to My Deals, where the count now reads 0 because the one held
		// deal was redeemed.
		BackendRule.await(() -> text(R.id.header_text).equals("My Deals") && home.findViewById(R.id.numofoffer) != null
				&& text(R.id.numofoffer).equals("You have 0 offer left to redeem"));
	}

	@Test
	public void aRatingWithoutACommentIsNotSent() {
		redeem();
		rate("");
		// Checked at once after the click: an empty comment is turned down with a toast, and no
		// rating row is stored.
		assertEquals("Please enter your comment ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.server.table("ratings").length());
	}

	@Test
	public void aRatingTheBackendRefusesIsShown() {
		redeem();
		// A rating stored first by the other device makes the app's own rating get refused. The
		// refusal is an alert dialog, and the screen stays on Rate.
		post("rateDeal", "rate_deal", "5.0", "rate_staff", "5.0", "comment", "From the till");
		rate("Great chai");
		BackendRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("You have already rated this deal.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("Rate", text(R.id.header_text));
	}
}
