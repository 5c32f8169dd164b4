package com.elvezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvezo.android.Utils.Constants;
import com.elvezo.android.ui.ProfileInviteTest;
import com.elvezo.android.ui.Splash_screen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.backend.StandInBackend;
import standin.mail.StandInMailServer;

/**
 * The app's start under Robolectric, run by the README's start command (not part of the tests).
 * Starts the stand-in backend and mail server and points the app at them, launches Splash_screen as a phone's
 * launcher would (or with the deep link -Dapp.uri), lets the splash delay pass and follows the
 * screens that open. -Dapp.do holds what a user does next, steps separated by ';':
 * "type ID TEXT", "click ID", "item ID POSITION", "rate ID STARS" (a rating bar), "ok" (a dialog's
 * button), "back", "start" (the app's next start), "location LATITUDE LONGITUDE" (the phone's
 * position), "notification" (a tap on the latest notification). The screens stack as on a phone:
 * a new one pauses and stops the one below, a finished one closes and the one below resumes. The
 * phone's address book holds the contacts in stubs/phone-contacts.txt; each SMS it sends is
 * printed. The services and receivers the app starts run as the phone would run them. Each
 * screen reached is shown: its class, its texts, a dialog's, toast's or notification's text; the
 * last one is also drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** The app's screens, the one shown last; resumed is the one that the start has resumed. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private ActivityController<? extends Activity> resumed;
	private Activity screen;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int broadcastsDelivered;
	private final Set<WebView> webViews = new HashSet<>();
	/** What each frame is drawn on, as large as the screen. */
	private Bitmap frame;

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		StandInBackend backend = StandInBackend.start(0);
		Constants.urllocal = backend.url();
		try {
			// The deals search feed's host in the app's code; stubs/hosts points it at this machine.
			backend.listen(80);
		} catch (IOException e) {
			System.out.println("Deals search feed not served, port 80 is taken: " + e);
		}
		StandInMailServer mail = StandInMailServer.start(0);
		System.setProperty("mail.smtp.host", mail.host());
		System.setProperty("mail.smtp.port", String.valueOf(mail.port()));
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		String uri = System.getProperty("app.uri", "");
		Intent launch = uri.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		open(launch.setClass(RuntimeEnvironment.getApplication(), Splash_screen.class));
		settle();
		for (String step : System.getProperty("app.do", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				act(step.trim().split(" ", 3));
				settle();
			}
		}
		draw();
		for (StandInMailServer.Mail received : mail.received()) {
			System.out.println("Mail received by the stand-in, to " + received.to + ":\n" + received.data);
		}
		backend.stop();
	}

	private void act(String[] step) throws Exception {
		switch (step[0]) {
		case "type":
			((TextView) find(step[1])).setText(step.length > 2 ? step[2] : "");
			break;
		case "click":
			find(step[1]).performClick();
			break;
		case "item":
			View container = find(step[1]);
			int position = Integer.parseInt(step[2]);
			if (container instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) container;
				if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
					// The user scrolls the row into view first.
					list.setSelection(position);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				}
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				// A row with its own click listener takes the finger's tap; others go through the list.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, position, list.getAdapter().getItemId(position));
				}
			} else {
				if (container instanceof HorizontalScrollView) {
					// A tab strip: its tabs are the children of the one view that it scrolls.
					container = ((ViewGroup) container).getChildAt(0);
				}
				View row = ((ViewGroup) container).getChildAt(position);
				float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			}
			break;
		case "rate":
			((RatingBar) find(step[1])).setRating(Float.parseFloat(step[2]));
			break;
		case "ok":
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			break;
		case "back":
			screen.onBackPressed();
			break;
		case "location":
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(step[1]));
			location.setLongitude(Double.parseDouble(step[2]));
			location.setAccuracy(10);
			location.setTime(System.currentTimeMillis());
			shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(location);
			break;
		case "notification":
			List<Notification> shown = shadowOf(screen.getSystemService(NotificationManager.class))
					.getAllNotifications();
			shown.get(shown.size() - 1).contentIntent.send();
			break;
		case "start":
			closeAll();
			open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), Splash_screen.class));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step[0]);
		}
	}

	private View find(String idName) {
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		Dialog dialog = shownDialog();
		View view = dialog != null ? dialog.findViewById(id) : null;
		if (view == null) {
			view = onScreen(screen.getWindow().getDecorView(), id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on the screen");
		}
		return view;
	}

	/** A view that is not on the screen: hidden, or on a pager's page beside the shown one. */
	private static boolean hidden(View view) {
		return view.getVisibility() != View.VISIBLE || view.getParent() instanceof ViewPager
				&& view.getLeft() != ((ViewPager) view.getParent()).getScrollX();
	}

	/** The view with this id that is on the screen. */
	private static View onScreen(View view, int id) {
		if (hidden(view)) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = onScreen(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The latest dialog, while it shows on the current screen. */
	private Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		Context owner = dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner == screen ? dialog : null;
	}

	/** Opens a screen on top: the one below is paused, and stopped once the new one shows. */
	private void open(Intent intent) throws Exception {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			closeAll();
		}
		ActivityController<? extends Activity> below = resumed;
		if (below != null) {
			below.pause();
		}
		resumed = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
		screens.add(resumed);
		screen = resumed.get();
		if (below != null) {
			below.stop();
		}
	}

	/** Closes the screens that finished; the one left on top is shown again and resumed. */
	private boolean closeFinished() {
		boolean closed = false;
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> shown = screens.get(i);
			if (shown.get().isFinishing()) {
				if (shown == resumed) {
					shown.pause().stop();
					resumed = null;
				}
				shown.destroy();
				screens.remove(i);
				closed = true;
			}
		}
		if (closed && !screens.isEmpty() && resumed == null) {
			resumed = screens.get(screens.size() - 1).restart().resume();
			screen = resumed.get();
		}
		return closed;
	}

	/**
	 * A web view's page loads as on a phone: its client hears that the page started and finished.
	 * The page itself is not drawn (no browser engine here); its address is shown.
	 */
	private boolean loadPages(View view) {
		boolean loaded = false;
		if (view instanceof WebView && webViews.add((WebView) view)) {
			ShadowWebView page = shadowOf((WebView) view);
			page.performSuccessfulPageLoadClientCallbacks();
			if (page.getLastLoadedUrl() != null && page.getWebViewClient() != null) {
				page.getWebViewClient().onPageStarted((WebView) view, page.getLastLoadedUrl(), null);
				page.getWebViewClient().onPageFinished((WebView) view, page.getLastLoadedUrl());
			}
			loaded = true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			loaded |= loadPages(((ViewGroup) view).getChildAt(i));
		}
		return loaded;
	}

	/** The app's next start begins with no screen left. */
	private void closeAll() {
		for (ActivityController<? extends Activity> shown : screens) {
			shown.get().finish();
		}
		closeFinished();
	}

	/** Lets delays, background requests, services and broadcasts run, then follows a new screen. */
	private void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			View root = screens.isEmpty() ? null : screen.getWindow().getDecorView();
			if (root != null && root.getWidth() > 0) {
				// The phone draws the screen on each frame, and a scroll or page turn goes on with it.
				if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
					frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				}
				root.draw(new Canvas(frame));
			}
			runServicesAndBroadcasts();
			Thread.sleep(50);
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null
					&& next.getComponent().getPackageName().equals(screen.getPackageName())) {
				open(next);
				settle();
				return;
			}
			// The phone would hand this one to another app, which is not here.
			System.out.println("Handed to another app: " + next.getAction() + ", package " + next.getPackage()
					+ ", text: " + next.getStringExtra(Intent.EXTRA_TEXT));
		}
		if (closeFinished() || loadPages(screen.getWindow().getDecorView())) {
			settle();
			return;
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		if (sent != null) {
			System.out.println("SMS sent to " + sent.getDestinationAddress() + ": " + String.join("", sent.getParts()));
			sms.clearLastSentMultipartTextMessageParams();
		}
		if (screens.isEmpty()) {
			System.out.println("Screen: none, the app is closed");
			return;
		}
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
		Dialog dialog = shownDialog();
		if (dialog != null) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		for (Notification shown : shadowOf(screen.getSystemService(NotificationManager.class))
				.getAllNotifications()) {
			System.out.println("Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	/** Runs the services the app started, each kept alive, and hands broadcasts to receivers. */
	private void runServicesAndBroadcasts() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo target = screen.getPackageManager().resolveService(intent, 0);
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: target.serviceInfo.name;
			Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
			if (IntentService.class.isAssignableFrom(type)) {
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(Robolectric.buildService(type, intent).create().get(), intent);
			} else if (services.containsKey(name)) {
				services.get(name).withIntent(intent).startCommand(0, 1);
			} else {
				services.put(name, Robolectric.buildService(type, intent).create().startCommand(0, 1));
			}
		}
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		while (broadcastsDelivered < broadcasts.size()) {
			Intent broadcast = broadcasts.get(broadcastsDelivered++);
			for (ResolveInfo receiver : screen.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
						.newInstance()).onReceive(RuntimeEnvironment.getApplication(), broadcast);
			}
		}
	}

	private void draw() throws Exception {
		if (screens.isEmpty()) {
			return;
		}
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private static void printTexts(View view) {
		if (hidden(view)) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() == 0 && view instanceof EditText
					? "[" + text.getHint() + "]" : text.getText().toString();
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof WebView) {
			System.out.println("  Web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof RatingBar) {
			System.out.println("  " + ((RatingBar) view).getRating() + " stars");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The phone's address book: the contacts in stubs/phone-contacts.txt, by name. */
	public static class PhoneBook extends ProfileInviteTest.PhoneBook {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			TreeMap<String, String> contacts = new TreeMap<>();
			try {
				for (String line : Files.readAllLines(Paths.get("stubs/phone-contacts.txt"), StandardCharsets.UTF_8)) {
					String[] contact = line.split(";");
					if (!line.startsWith("#") && contact.length == 2) {
						contacts.put(contact[0].trim(), contact[1].trim());
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map.Entry<String, String> contact : contacts.entrySet()) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER)
							? contact.getValue() : contact.getKey();
				}
				cursor.addRow(row);
			}
			return cursor;
		}
	}
}
