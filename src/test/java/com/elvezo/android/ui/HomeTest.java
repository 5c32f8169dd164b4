/*
 * Robolectric tests drive HomeListViewActivity as user 1001 against the server that BackendRule
 * provides. Each test starts from the activity built in signedIn, then taps category tabs, types
 * searches, scrolls, stops the server or leaves through the drawer menu. currentPage asks the
 * pager's adapter for the fragment at the current position. tabList waits until that fragment's
 * list has rows, so list checks run only after the asynchronous load has filled the adapter. The
 * pager field is shared by the helpers and must be read again whenever the activity rebuilds its
 * pager.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.models.Merchant;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's first screen: the local businesses of each category tab, searched and paged. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Gives each test its own backend server; tests reach it as backend.server and stop it to cut
	 * the app off from the network.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private HomeListViewActivity home;
	private ViewPager pager;

	/**
	 * The user id is saved before the activity is built, so it is already stored when setup runs;
	 * the looper then runs 200 ms before the wait for the pager.
	 */
	@Before
	public void signedIn() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The null check on the view comes first so the cast and getAdapter are not called on a
		// pager that does not exist yet; pager is assigned only after both hold.
		BackendRule.await(() -> home.findViewById(R.id.pager) != null
				&& ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
		pager = (ViewPager) home.findViewById(R.id.pager);
	}

	private View currentPage() {
		// For a fragment pager adapter, instantiateItem returns the fragment already made for that
		// position rather than a new one; the cast assumes every tab page is a LocalFragment.
		return ((LocalFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** The list of the tab now shown, once it has rows. */
	private ListView tabList() {
		View page = currentPage();
		ListView list = (ListView) page.findViewById(R.id.local_list);
		// Pending main-looper work runs first so the page's load can post its result; the wait
		// needs at least one row, so a tab with no businesses would never satisfy it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static String name(ListView list, int row) {
		// Works only for adapters whose items are Merchant objects; row is an adapter position,
		// not a visible child index.
		return ((Merchant) list.getAdapter().getItem(row)).getBusinessName();
	}

	@Test
	public void aCategoryTabListsItsBusinesses() {
		// The indicator's first child holds one view per tab: 9 in all, with index 1 labelled Food
		// & Drink.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(9, tabs.getChildCount());
		assertEquals("Food & Drink", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		ListView list = tabList();
		// Six rows, unlike the 10 the first tab shows in the other tests, show that the list now
		// holds this tab's data and not the default tab's.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Cafe Zaitoon", name(list, 0));
		// Reads the first child view, so the row must be laid out, not only present in the
		// adapter.
		assertEquals("Brunch for two at Rs 1500",
				((TextView) list.getChildAt(0).findViewById(R.id.offername)).getText().toString());
	}

	@Test
	public void aSearchFiltersTheTabAndClearingItShowsAllAgain() {
		// The tab open after setup shows 10 rows on its first page.
		ListView list = tabList();
		assertEquals(10, list.getAdapter().getCount());
		View page = currentPage();
		((EditText) page.findViewById(R.id.serachtext)).setText("chai");
		// imageView2 runs the search; clearing the text below needs no click to bring all 10 rows
		// back.
		page.findViewById(R.id.imageView2).performClick();
		BackendRule.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Chai Khana Liberty", name(list, 0));
		((EditText) page.findViewById(R.id.serachtext)).setText("");
		BackendRule.await(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void aSearchWithNoMatchShowsNoResults() {
		tabList();
		View page = currentPage();
		((EditText) page.findViewById(R.id.serachtext)).setText("submarine");
		page.findViewById(R.id.imageView2).performClick();
		// A search with no match hides the list (GONE) and shows the noserach view instead.
		BackendRule.await(() -> page.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.local_list).getVisibility());
	}

	@Test
	public void scrollingToTheEndShowsTheNextRows() {
		ListView list = tabList();
		assertEquals(10, list.getAdapter().getCount());
		// Selecting row 9, the last of the first page, brings the next page: 16 = 10 + 6 more
		// rows.
		list.setSelection(9);
		BackendRule.await(() -> list.getAdapter().getCount() == 16);
	}

	@Test
	public void anUnreachableBackendIsReported() {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		// Tab 2 is opened and fully loaded before the server stops, so the error comes from the
		// search and not from the tab's first load.
		tabs.getChildAt(2).performClick();
		tabList();
		backend.server.stop();
		View page = currentPage();
		((EditText) page.findViewById(R.id.serachtext)).setText("gym");
		page.findViewById(R.id.imageView2).performClick();
		BackendRule.await(() -> "Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog is no longer showing, so a failed search leaves no
		// dialog on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backFromAMenuScreenShowsLocalWithItsBusinesses() {
		tabList();
		// Opens the drawer and clicks its third entry (position 2, id 2); that screen's dialog
		// must close before back is pressed.
		home.findViewById(R.id.drawer_btn).performClick();
		ListView menu = (ListView) home.findViewById(R.id.listView1);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		BackendRule.await(() -> ((ViewPager) home.findViewById(R.id.pager)).getChildCount() > 0);
		// Back rebuilds the home pager, so the field is read again before tabList, which uses it
		// through currentPage.
		pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(10, tabList().getAdapter().getCount());
		BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
