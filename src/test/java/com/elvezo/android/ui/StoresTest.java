/*
 * Drives the Stores menu screens against the backend that BackendRule serves. The tests build
 * activities with Robolectric and read list rows from their adapters as string maps. Most tests
 * start at home through stores() and tab(), wait with filled() or answered() for loads that finish
 * later, then follow each started intent with next() and open() to the next screen. The backend
 * address in Constants.urllocal and the saved user id are shared static state. The user id set
 * before each test shows up in both shop links checked, and the paging test points the address
 * elsewhere and must point it back.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.barcode.CameraTestActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.camera.CameraStandIn;

/** The Stores menu: stores, a store's offers, categories, products, the barcode scan, shop links. */
// A phone of common size, on which a list row fits in the store list below its search bar.
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Runs before each test so every screen sees a signed-in user; "1001" is the id later expected
	 * as user_id in the shop links.
	 */
	@Before
	public void signedIn() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		// The location prompt was declined before, so the lists load without a location.
		Utils.saveDataString("alershow", "0", RuntimeEnvironment.getApplication());
	}

	private static void settle() {
		// Advances the main looper's clock by 200 ms so posted UI work and delayed callbacks run;
		// results of background loads are then polled for with BackendRule.await.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The list once it holds rows beyond its header; null when it stays empty. */
	private static ListView filled(View screen, int id, int rows) {
		ListView list = (ListView) screen.findViewById(id);
		settle();
		// Waits until the adapter exists and holds at least rows items; settling first lets the
		// screen start its load.
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
		return list;
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position, String key) {
		// Each adapter item is a HashMap of field names to strings, so key picks one column of the
		// row, such as "merchant" or "title".
		return ((HashMap<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	private static Intent next() {
		// Takes the next activity start recorded for the application, so each call uses up one
		// intent; it returns null when none is queued, which the header-tap check relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Home, with the Stores menu entry tapped; the pager of its two tabs. */
	private ViewPager stores() {
		HomeListViewActivity home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.listView1);
		// Position 1 of the home menu is the Stores entry; the pager and its adapter appear only
		// after the click is handled, so the wait checks both.
		menu.performItemClick(null, 1, 0);
		settle();
		BackendRule.await(() -> home.findViewById(R.id.pager) != null
				&& ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
		return (ViewPager) home.findViewById(R.id.pager);
	}

	private static View tab(ViewPager pager, int position) {
		// Selecting the page and settling lets the pager attach its fragment before
		// instantiateItem is asked for it and its view is read.
		pager.setCurrentItem(position);
		settle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent started) {
		// Fails the test when the intent targets another screen, then builds that screen from the
		// same intent so its extras reach it.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void storesAreListedAndPagedAndSearched() {
		View page = tab(stores(), 0);
		ListView list = filled(page, R.id.instorelist, 10);
		assertEquals("Northwind Outfitters", row(list, 0, "merchant"));
		assertEquals(10, list.getAdapter().getCount());
		// The next page fails once; scrolling to the end again asks for it anew.
		Constants.urllocal = "http://127.0.0.1:1/RestServer.php";
		// Selecting the last of the 10 rows reaches the end of the list and asks for the next
		// page.
		list.setSelection(9);
		settle();
		BackendRule.await(() -> ShadowToast.showedToast("Check your Internet connection."));
		Constants.urllocal = backend.server.url();
		// Scrolling back to the top and then to the end again asks for the page anew; 12 rows
		// means the second page added two.
		list.setSelection(0);
		settle();
		list.setSelection(9);
		settle();
		list = filled(page, R.id.instorelist, 12);
		assertEquals("StreamBox Media", row(list, 11, "merchant"));

		((EditText) page.findViewById(R.id.serachtext)).setText("zzz");
		// imageView1 acts as the search button; a query matching no store shows the no-results
		// view and a toast.
		page.findViewById(R.id.imageView1).performClick();
		BackendRule.await(() -> page.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);
		assertEquals("No stores found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoreShowsItsOffersAndItsShopLinkLandsInWebview() {
		ListView stores = filled(tab(stores(), 0), R.id.instorelist, 10);
		// getView builds row 0, and a click on it starts MerchantDeals for that store.
		stores.getAdapter().getView(0, null, stores).performClick();
		MerchantDeals deals = open(MerchantDeals.class, next());
		assertEquals("Northwind Outfitters", ((TextView) deals.findViewById(R.id.header_text)).getText().toString());
		// The store's header sits at row 0 and the offers follow it, so the first offer's title is
		// read at row 1.
		ListView offers = filled(deals.getWindow().getDecorView(), R.id.listView1, 4);
		assertEquals("25% off winter jackets", row(offers, 1, "title"));
		assertEquals(4, offers.getAdapter().getCount());
		// The store's header is no offer: a tap on it opens nothing.
		offers.performItemClick(offers.getChildAt(0), 0, 0);
		assertNull(next());

		// The header's button1 opens the shop link; the activity start comes later, hence the
		// wait.
		offers.getChildAt(0).findViewById(R.id.button1).performClick();
		BackendRule.await(() -> shadowOf(deals).peekNextStartedActivity() != null);
		Intent web = next();
		assertEquals(Webview.class.getName(), web.getComponent().getClassName());
		// The link is built from the backend base, the merchant path and the user id saved in
		// signedIn.
		assertEquals(backend.server.base() + "shop/merchant/21?user_id=1001", web.getStringExtra("link"));
	}

	/** Waits until the screen's loading dialog has closed, that is the backend has answered. */
	private static void answered() {
		settle();
		// Polls the most recently shown dialog until it is dismissed.
		BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aStoreWithoutOffersShowsNone() {
		// Builds MerchantDeals directly with the id and name extras a store row would supply; for
		// this store only the header row remains.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDeals.class)
				.putExtra("id", "32").putExtra("name", "StreamBox Media");
		MerchantDeals deals = Robolectric.buildActivity(MerchantDeals.class, intent).setup().get();
		answered();
		assertEquals(1, ((ListView) deals.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void aCategoryOpensItsStores() {
		// Tab 1 lists categories; seven rows are awaited before row 1 is read and clicked.
		ListView categories = filled(tab(stores(), 1), R.id.local_list, 7);
		assertEquals("Electronics", row(categories, 1, "name"));
		categories.performItemClick(null, 1, 0);
		Merchantfrgament category = open(Merchantfrgament.class, next());
		assertEquals("Electronics", ((TextView) category.findViewById(R.id.header_text)).getText().toString());
		ListView stores = filled(category.getWindow().getDecorView(), R.id.instorelist, 3);
		assertEquals(3, stores.getAdapter().getCount());
		assertEquals("VoltMart Electronics", row(stores, 0, "merchant"));
		assertEquals("StreamBox Media", row(stores, 2, "merchant"));

		((EditText) category.findViewById(R.id.serachtext)).setText("zzz");
		category.findViewById(R.id.imageView1).performClick();
		BackendRule.await(() -> category.findViewById(R.id.noserach).getVisibility() == View.VISIBLE);

		// The drawer button clears the saved category id; the default "x" makes sure a missing key
		// would not pass as empty.
		category.findViewById(R.id.drawer_btn).performClick();
		assertEquals("", Utils.getDatastring("cataid", "x", category));
	}

	private static Merchantfrgament products() {
		// Only the Headername extra is given, and with "Products" the screen lists products with
		// titles and price ranges instead of stores.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Merchantfrgament.class)
				.putExtra("Headername", "Products");
		return Robolectric.buildActivity(Merchantfrgament.class, intent).setup().get();
	}

	@Test
	public void productsAreSearchedAndFoundByAScannedBarcode() {
		Merchantfrgament screen = products();
		View page = screen.getWindow().getDecorView();
		ListView list = filled(page, R.id.instorelist, 10);
		assertEquals("Trail Runner Hiking Boots", row(list, 0, "title"));
		assertEquals("$99.99-$109.00", row(list, 0, "pricemin"));

		((EditText) page.findViewById(R.id.serachtext)).setText("jacket");
		page.findViewById(R.id.imageView1).performClick();
		// The same ListView is polled until the search leaves a single match.
		BackendRule.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Waterproof Rain Jacket", row(list, 0, "title"));

		// The camera is made to see this code, and the scan screen saves it under "ear".
		CameraStandIn.subject = "5012345678931";
		page.findViewById(R.id.imageView3).performClick();
		CameraTestActivity scan = open(CameraTestActivity.class, next());
		assertEquals("5012345678931", Utils.getDatastring("ear", "", scan));
		((EditText) page.findViewById(R.id.serachtext)).setText("");
		page.findViewById(R.id.imageView1).performClick();
		BackendRule.await(() -> list.getAdapter().getCount() == 1
				&& "Wireless Noise-Cancelling Headphones".equals(row(list, 0, "title")));
		assertEquals("", Utils.getDatastring("ear", "", scan));
	}

	@Test
	public void aPictureWithoutABarcodeStoresNoCode() {
		// An empty subject means the camera sees no barcode, so nothing is saved and the hint text
		// is shown.
		CameraStandIn.subject = "";
		CameraTestActivity scan = Robolectric.buildActivity(CameraTestActivity.class).setup().get();
		assertEquals("", Utils.getDatastring("ear", "", scan));
		assertEquals("No barcode found. Hold the barcode in front of the camera.",
				((TextView) scan.findViewById(R.id.scantext)).getText().toString());
	}

	@Test
	public void theProductsListSaysSoWhenTheBackendIsUnreachable() {
		// Stopping the server before the screen is built makes its first load fail with the
		// connection toast.
		backend.server.stop();
		products();
		settle();
		BackendRule.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Check your Internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProductsMerchantLinkLandsInWebview() {
		ListView list = filled(products().getWindow().getDecorView(), R.id.instorelist, 10);
		// Row 3 opens ProductsActivity for that product.
		list.getAdapter().getView(3, null, list).performClick();
		ProductsActivity product = open(ProductsActivity.class, next());
		ListView merchants = filled(product.getWindow().getDecorView(), R.id.listView1, 4);
		assertEquals("PixelPeak Cameras", row(merchants, 2, "title"));
		// The dollars saved: retail price less the price after cash back.
		double saved = Double.parseDouble(row(merchants, 2, "retail_price")) - Double.parseDouble(row(merchants, 2, "cash_back_price"));
		// For example, a retail price of 120.00 and a cash-back price of 95.50 give "$24.50"; the
		// format rounds to two decimals.
		assertEquals("$" + String.format("%.2f", saved), ((TextView) merchants.getAdapter()
				.getView(2, null, merchants).findViewById(R.id.textView5)).getText().toString());
		// A tap on a merchant row opens its shop link, but not at once, so the start is awaited.
		merchants.performItemClick(null, 2, 0);
		BackendRule.await(() -> shadowOf(product).peekNextStartedActivity() != null);
		Intent web = next();
		assertEquals(Webview.class.getName(), web.getComponent().getClassName());
		// The product path uses the row's own id together with the saved user id.
		assertEquals(backend.server.base() + "shop/product/" + row(merchants, 2, "id") + "?user_id=1001",
				web.getStringExtra("link"));
	}

	@Test
	public void anUnknownProductShowsNoMerchants() {
		// An id the backend does not know leaves one row, and the count is checked once the
		// loading dialog closes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class).putExtra("id", "999");
		ProductsActivity product = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
		answered();
		assertEquals(1, ((ListView) product.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
