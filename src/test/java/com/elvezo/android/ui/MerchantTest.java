/*
 * Robolectric tests open a business detail screen the way a user does. Setup signs in, builds
 * home, waits for the Food & Drink tab's rows and clicks the first, then builds MainActivity2 from
 * the intent that click started. The detail's ViewPager holds the offers, map and hours pages,
 * reached through tab, which moves the pager and asks its adapter for the page fragment.
 * openFirstOffer goes one level deeper, building OfferActivity from a grid click and waiting for
 * its share text. The offer tests then check the backend's deals table, saved values and toasts.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A business opened from home: its offers, map and hours; an offer accepted and shared. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private MainActivity2 detail;
	private ViewPager pager;

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Pops the next started intent; Robolectric does not start activities itself, so callers build
	 * them from it.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Signs in, opens home's "Food & Drink" tab and taps its first business (Cafe Zaitoon). */
	@Before
	public void openTheFirstBusiness() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		HomeListViewActivity home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
		idle(200);
		BackendRule.await(() -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
		ViewPager tabs = (ViewPager) home.findViewById(R.id.pager);
		// Page 1 is the Food & Drink tab; asking the adapter for it gives its fragment even though
		// the pager still shows page 0.
		ListView list = (ListView) ((LocalFragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView()
				.findViewById(R.id.local_list);
		idle(200);
		// Waits on child views, not the adapter count, because the click needs a laid-out row.
		BackendRule.await(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		detail = Robolectric.buildActivity(MainActivity2.class, next()).setup().get();
		// The assignment inside the lambda sets the pager field as a side effect; the wait ends
		// only when it is non-null and has an adapter.
		BackendRule.await(() -> (pager = (ViewPager) detail.findViewById(R.id.pager)) != null
				&& pager.getAdapter() != null);
	}

	private View tab(int position) {
		// The pager moves to the page first so that page's fragment view is created and laid out
		// before it is looked up.
		pager.setCurrentItem(position);
		idle(200);
		return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private GridView offers() {
		GridView grid = (GridView) tab(0).findViewById(R.id.listView1);
		// More than 2 items are needed because positions 0 and 1 belong to the grid's header, so a
		// third item means at least one offer.
		BackendRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
		return grid;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aBusinessShowsItsOffers() {
		assertEquals("Merchant Detail", text(detail.findViewById(android.R.id.content), R.id.header_text));
		GridView grid = offers();
		// The business name is found inside the grid's header view.
		assertEquals("Cafe Zaitoon", text(grid, R.id.merchantnamedetail));
		// The wrapped adapter holds one offer; the outer adapter's count also includes the header
		// cells.
		assertEquals(1, ((in.srain.cube.views.GridViewWithHeaderAndFooter) grid).getOriginalAdapter().getCount());
		assertEquals("Brunch for two at Rs 1500", text(grid.getAdapter().getView(2, null, grid), R.id.merchantdec));
	}

	@Test
	public void theMapTabMarksTheBusiness() {
		String map = ((TextView) ((ViewGroup) tab(1)).getChildAt(0)).getText().toString();
		// The map page's first child is read as text, and its first line gives the marker's
		// coordinates.
		assertTrue(map.startsWith("Marker at 31.5158, 74.3432\n"));
	}

	@Test
	public void theHoursTabShowsEachDay() {
		View hours = tab(2);
		// Each weekday has its own view; a day without hours reads "Closed".
		assertEquals("8:00AM to 4:00PM", text(hours, R.id.monday));
		assertEquals("Closed", text(hours, R.id.friday));
	}

	private OfferActivity openFirstOffer() {
		GridView grid = offers();
		// Position 2 is the first offer cell, right after the two header cells.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class, next()).setup().get();
		idle(400);
		// The empty default makes a non-empty invtemessag mean the share text has been fetched and
		// saved.
		BackendRule.await(() -> !Utils.getDatastring("invtemessag", "", offer).isEmpty());
		return offer;
	}

	@Test
	public void anAcceptedOfferIsRecordedAndSaysSoWhenAcceptedAgain() throws Exception {
		OfferActivity offer = openFirstOffer();
		assertEquals("Brunch for two at Rs 1500", text(offer.getWindow().getDecorView(), R.id.offertext));
		offer.findViewById(R.id.offerbtn).performClick();
		// Accepting finishes the activity; the deals table is read only after that.
		BackendRule.await(offer::isFinishing);
		// The newest deal is the last row of the table.
		JSONObject deal = backend.server.table("deals").getJSONObject(backend.server.table("deals").length() - 1);
		assertEquals("1001", deal.getString("user_id"));
		assertEquals("106", deal.getString("offer_id"));
		// The saved value deals becomes "1" after an acceptance.
		assertEquals("1", Utils.getDatastring("deals", "0", offer));

		// Resets deals, then reruns setup to open the same offer again from home.
		Utils.saveDataString("deals", "0", offer);
		openTheFirstBusiness();
		offer = openFirstOffer();
		assertEquals("Accepted", text(offer.getWindow().getDecorView(), R.id.offerbtn));
		offer.findViewById(R.id.offerbtn).performClick();
		// A second tap does not accept again; it only shows this toast.
		assertEquals("Offer already accepted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShareTextIsFetchedAndSharedToFacebook() {
		OfferActivity offer = openFirstOffer();
		assertTrue(Utils.getDatastring("invtemessag", "", offer)
				.startsWith("Check out this deal on ElveZo http"));
		offer.findViewById(R.id.facebook).performClick();
		Intent share = next();
		assertEquals(Invitefacebook.class.getName(), share.getComponent().getClassName());
		// Building Invitefacebook from the recorded intent shows a dialog whose positive button
		// does the share.
		Robolectric.buildActivity(Invitefacebook.class, share).setup();
		idle(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("Offer has been shared", ShadowToast.getTextOfLatestToast());
	}
}
