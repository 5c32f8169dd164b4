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
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvezo.android.Utils.Constants;
import com.elvezo.android.ui.Splash_screen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInBackend;
import standin.mail.StandInMailServer;

/**
 * The app's start under Robolectric, run by the README's start command (not part of the tests).
 * Starts the stand-in backend and mail server and points the app at them, launches Splash_screen as a phone's
 * launcher would (or with the deep link -Dapp.uri), lets the splash delay pass and follows the
 * screens that open. -Dapp.do holds what a user does next, steps separated by ';':
 * "type ID TEXT", "click ID", "item ID POSITION", "ok" (a dialog's button), "back", "start" (the
 * app's next start), "location LATITUDE LONGITUDE" (the phone's position), "notification" (a tap
 * on the latest notification). The services and receivers the app starts run as the phone would
 * run them. Each screen reached is shown: its class, its texts, a dialog's, toast's or
 * notification's text; the last one is also drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private Activity screen;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int broadcastsDelivered;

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
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				if (!list.performItemClick(row, position, list.getAdapter().getItemId(position))) {
					row.performClick();
				}
			} else {
				View row = ((ViewGroup) container).getChildAt(position);
				float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			}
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
			open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), Splash_screen.class));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step[0]);
		}
	}

	private View find(String idName) {
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : screen.findViewById(id);
	}

	private void open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Lets delays, background requests, services and broadcasts run, then follows a new screen. */
	private void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			runServicesAndBroadcasts();
			Thread.sleep(50);
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(screen.getPackageName())) {
			open(next);
			settle();
			return;
		}
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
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
						.newInstance()).onReceive(screen, broadcast);
			}
		}
	}

	private void draw() throws Exception {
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
		if (view.getVisibility() != View.VISIBLE) {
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
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
