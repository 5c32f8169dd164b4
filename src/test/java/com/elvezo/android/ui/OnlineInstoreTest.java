/*
 * Robolectric tests reach the Online, In Store and Coupons screens through the home drawer, whose
 * items are HashMaps keeping their label under "Profile". Each screen is then found by a fragment
 * tag equal to that label. rows waits until an adapter holds enough items and unwraps a
 * HeaderViewListAdapter, so counts after it exclude header and footer rows; the In Store grid's
 * adapter is read from its field named adapter. Clicks are checked through the backend's clicks
 * table and the Webview intents they start, and searches are typed and sent with Enter. The screen
 * is fixed at 360 by 800 dp, so every run lays out and scrolls the same.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.InstoreAdpter;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Online, In Store and Coupons menu entries: offers, shop links, the deals feed search, coupons. */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class OnlineInstoreTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Kept so a test can pause and resume home.
	 */
	private ActivityController<HomeListViewActivity> controller;
	private HomeListViewActivity home;

	@Before
	public void signedIn() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(HomeListViewActivity.class).setup();
		home = controller.get();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps the home menu entry with this label; the screen's view. */
	@SuppressWarnings("unchecked")
	private View open(String label) {
		ListView menu = (ListView) home.findViewById(R.id.listView1);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Every entry with that label is clicked, not just the first.
			if (label.equals(((HashMap<String, String>) menu.getAdapter().getItem(i)).get("Profile"))) {
				menu.performItemClick(null, i, 0);
			}
		}
		settle();
		// A label with no fragment of that tag makes findFragmentByTag return null and this line
		// throw.
		return home.getSupportFragmentManager().findFragmentByTag(label).getView();
	}

	/** The adapter behind a list (without its footer) once it holds rows rows. */
	private static Adapter rows(Supplier<Adapter> adapter, int rows) {
		// The wait counts the adapter as shown, footer included; coupons, for example, wait for 11
		// and then hold 10 once unwrapped.
		BackendRule.await(() -> adapter.get() != null && adapter.get().getCount() >= rows);
		Adapter a = adapter.get();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@SuppressWarnings("unchecked")
	private static String row(Adapter a, int position, String key) {
		return ((HashMap<String, String>) a.getItem(position)).get(key);
	}

	private static void enter(View screen, String text) {
		EditText box = (EditText) screen.findViewById(R.id.serachtext);
		box.setText(text);
		// Enter is sent after the text is set, which submits the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private JSONArray clicks() {
		return backend.server.table("clicks");
	}

	@Test
	public void onlineOffersAreListedAndARowMakesItsShopLink() throws Exception {
		// alershow "0" is saved first; the In Store test shows that declining the location prompt
		// saves the same value.
		Utils.saveDataString("alershow", "0", RuntimeEnvironment.getApplication());
		View screen = open("Online");
		ListView list = (ListView) screen.findViewById(R.id.instorelist);
		Adapter offers = rows(list::getAdapter, 10);
		assertEquals("25% off winter jackets", row(offers, 0, "title"));
		assertEquals(10, offers.getCount());

		// The row view comes straight from the adapter; its click records a click on the backend
		// and then opens the shop link.
		offers.getView(2, null, list).performClick();
		BackendRule.await(() -> clicks().length() == 1);
		assertEquals("603", clicks().getJSONObject(0).getString("linkable_id"));
		// The link opens after the click is recorded, so the test waits for the started activity
		// before popping it.
		BackendRule.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent web = next();
		assertEquals(Webview.class.getName(), web.getComponent().getClassName());
		// The link is the backend base plus shop/offer/ and the offer's linkable_id, with the user
		// id as a query parameter.
		assertEquals(backend.server.base() + "shop/offer/603?user_id=1001", web.getStringExtra("link"));

		// The typed words filter the offers; back clears them and the full list returns.
		enter(screen, "hotel nights");
		BackendRule.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Stay 3 nights, pay for 2", row(list.getAdapter(), 0, "title"));
		enter(screen, "submarine");
		BackendRule.await(() -> screen.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);
		// Back first clears the search, restoring the 10 offers and an empty box, rather than
		// leaving the screen.
		home.onBackPressed();
		BackendRule.await(() -> list.getAdapter().getCount() == 10);
		assertEquals("", ((EditText) screen.findViewById(R.id.serachtext)).getText().toString());
	}

	@Test
	public void inStoreOffersAreListedOnceTheLocationPromptIsDeclined() {
		// With GPS off, In Store asks to turn location on; the prompt is picked from the shown
		// dialogs by its cancel button.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		View screen = open("In Store");
		Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.cancel) != null)
				.findFirst().get();
		prompt.findViewById(R.id.cancel).performClick();
		// The default "1" makes this check fail if declining saved nothing.
		assertEquals("0", Utils.getDatastring("alershow", "1", home));
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.instorelist);
		InstoreAdpter deals = (InstoreAdpter) rows(() -> gridAdapter(screen), 10);
		assertEquals("Book Nook", deals.getItem(0).get("merchant"));
		assertEquals(10, deals.getCount());
		// Lets the grid lay out its cells so child 0 exists to be clicked.
		settle();
		grid.getChildAt(0).performClick();
		Intent web = next();
		assertEquals(Webview.class.getName(), web.getComponent().getClassName());
		// A cell opens Webview with that item's CLINK value as the link.
		assertEquals(deals.getItem(0).get("CLINK"), web.getStringExtra("link"));
		// At the end of the grid, the last two of the cached answer (cells grow as their images arrive).
		BackendRule.await(() -> {
			scrollToEnd(grid);
			return deals.getCount() == 12;
		});
		assertEquals("CineStar Arena", deals.getItem(11).get("merchant"));
		assertEquals("In Store", Utils.getDatastring("namewebview", "", home));
	}

	/** Drags the grid up by far more than its height, to its last cells. */
	private static void scrollToEnd(View grid) {
		settle();
		long t = SystemClock.uptimeMillis();
		// A down at y 400, a short move past the touch slop to start the drag, then a jump to y
		// -5000 and up there, flings far beyond the grid's end.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_MOVE, 10, -5000, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, -5000, 0));
		settle();
	}

	private static Adapter gridAdapter(View screen) {
		return ReflectionHelpers.getField(screen.findViewById(R.id.instorelist), "adapter");
	}

	@Test
	public void aKeywordSearchIsAnsweredByTheDealsFeed() throws Exception {
		// Port 80 is opened on the backend before the search that the deals feed answers.
		backend.server.listen(80);
		Utils.saveDataString("alershow", "0", RuntimeEnvironment.getApplication());
		View screen = open("In Store");
		rows(() -> gridAdapter(screen), 10);

		((EditText) screen.findViewById(R.id.serachtext)).setText("coffee");
		screen.findViewById(R.id.imageView1).performClick();
		// The adapter is read again on each check because the search may put a new adapter on the
		// grid.
		BackendRule.await(() -> gridAdapter(screen) != null && gridAdapter(screen).getCount() == 1);
		HashMap<String, String> deal = ((InstoreAdpter) gridAdapter(screen)).getItem(0);
		assertEquals("Cafe Zaitoon", deal.get("merchant"));
		assertEquals("Free coffee with any breakfast", deal.get("title"));
		// The expiry date is kept as a yyyy-MM-dd string.
		assertEquals("2027-03-15", deal.get("exdate"));
		assertEquals(backend.server.base() + "shop/instore/411", deal.get("CLINK"));
		assertTrue(deal.get("Image1").startsWith(backend.server.base() + "images/"));

		enter(screen, "submarine");
		BackendRule.await(() -> screen.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);
		// No match hides the grid (GONE) and shows noserach.
		assertEquals(View.GONE, screen.findViewById(R.id.instorelist).getVisibility());
	}

	@Test
	public void inStoreReportsAnUnreachableBackend() {
		Utils.saveDataString("alershow", "0", RuntimeEnvironment.getApplication());
		backend.server.stop();
		open("In Store");
		BackendRule.await(() -> ShadowToast.showedToast("Check your Internet connection."));
	}

	@Test
	public void couponsAreListedPagedSearchedAndOpened() {
		View screen = open("Coupons");
		ListView list = (ListView) screen.findViewById(R.id.instorelist);
		// 11 = 10 coupons plus the Load More footer; rows returns the wrapped adapter, hence the
		// 10 below.
		Adapter coupons = rows(list::getAdapter, 11);
		assertEquals("Northwind Outfitters", row(coupons, 0, "merchant"));
		assertEquals(10, coupons.getCount());

		// Position 10 of the outer adapter is the footer, the Load More view.
		View loadMore = list.getAdapter().getView(10, null, list);
		loadMore.performClick();
		// The second page brings 2 more coupons, 12 in all; a further Load More finds none and
		// says so in a toast.
		BackendRule.await(() -> coupons.getCount() == 12);
		assertEquals("StreamBox Media", row(coupons, 11, "merchant"));
		loadMore.performClick();
		BackendRule.await(() -> "No more record found".equals(ShadowToast.getTextOfLatestToast()));

		// Coupon rows open Webview2, not Webview, with the coupon's shop link.
		list.performItemClick(null, 3, 0);
		Intent web = next();
		assertEquals(Webview2.class.getName(), web.getComponent().getClassName());
		assertEquals(backend.server.base() + "shop/coupon/304", web.getStringExtra("link"));

		enter(screen, "submarine");
		BackendRule.await(() -> screen.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);

		// 11 coupons hold an "o". Back from a coupon, the next page is still the search's.
		enter(screen, "o");
		// 11 shown = the first 10 matches plus the footer.
		BackendRule.await(() -> list.getAdapter().getCount() == 11);
		// Pausing and resuming home is what returning from a coupon screen does to it; Load More
		// afterwards must still page the "o" search.
		controller.pause().resume();
		loadMore.performClick();
		// Waiting for 12 shown rows (11 matches plus the footer) and finding 11 wrapped shows the
		// second page held the one remaining match, not unfiltered coupons.
		assertEquals(11, rows(list::getAdapter, 12).getCount());
	}

	@Test
	public void couponsReportAnUnreachableBackend() {
		backend.server.stop();
		open("Coupons");
		BackendRule.await(() -> ShadowToast.showedToast("Check your Internet connection."));
		// Load More before any page came asks again. Other screens' late toasts are not counted.
		ShadowToast.reset();
		((View) ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentByTag("Coupons"), "loadmore"))
				.performClick();
		// The Load More view is taken from the Coupons fragment's loadmore field by reflection;
		// its click fails again with the same toast.
		BackendRule.await(() -> ShadowToast.showedToast("Check your Internet connection."));
	}
}
