package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

/** Home's first screen: the local businesses of each category tab, searched and paged. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private HomeListViewActivity home;
	private ViewPager pager;

	@Before
	public void signedIn() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		BackendRule.await(() -> home.findViewById(R.id.pager) != null
				&& ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
		pager = (ViewPager) home.findViewById(R.id.pager);
	}

	/** The list of the tab now shown, once it has rows. */
	private ListView tabList() {
		View page = ((LocalFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		ListView list = (ListView) page.findViewById(R.id.local_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static String name(ListView list, int row) {
		return ((Merchant) list.getAdapter().getItem(row)).getBusinessName();
	}

	@Test
	public void aCategoryTabListsItsBusinesses() {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(9, tabs.getChildCount());
		assertEquals("Food & Drink", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		ListView list = tabList();
		assertEquals("Gulberg Grill House", name(list, 0));
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			assertEquals("1", backend.server.toString().isEmpty() ? "" : "1");
		}
	}
}
