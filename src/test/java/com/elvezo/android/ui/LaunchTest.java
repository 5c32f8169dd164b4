/*
 * Robolectric tests cover the start of the app with no backend. Splash_screen reads saved flags
 * and opens the next screen after a delay; the tutorial, terms and new-or-existing-user screens
 * each save a flag and start the next activity. The helpers save and read values through Utils on
 * the application context, with "0" as the default for an absent key. splashRoute builds a fresh
 * Splash_screen on each call and runs the looper six seconds so the delayed start has fired, so
 * values saved between calls change the route.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newuserscreen;
import com.elvezo.android.tutorial.SampleCirclesSnap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Splash's routing and deep links, the tutorial, the terms and the user choice. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static void save(String key, String value) {
		Utils.saveDataString(key, value, RuntimeEnvironment.getApplication());
	}

	private static String saved(String key) {
		return Utils.getDatastring(key, "0", RuntimeEnvironment.getApplication());
	}

	private static String next() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// and null means nothing started since the last call.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String splashRoute(Uri link) {
		// With no link this is a plain MAIN launch; with one it is a VIEW intent carrying the link
		// as data, as a deep link arrives.
		Intent launch = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, link);
		Robolectric.buildActivity(Splash_screen.class, launch).setup();
		// Six seconds of looper time covers the splash delay before its start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return next();
	}

	@Test
	public void splashRoutesOnTheStoredValues() {
		// Each saved flag moves the route one step on: tutorial, terms, Signup2, then
		// Newuserscreen once refralcode is set, LoginActivity once isnewuser is set and home once
		// userid is set, each flag added on top of the earlier ones.
		assertEquals(SampleCirclesSnap.class.getName(), splashRoute(null));
		save("tutorial", "1");
		assertEquals(TermandCondtion.class.getName(), splashRoute(null));
		save("term", "1");
		assertEquals(Signup2.class.getName(), splashRoute(null));
		save("refralcode", "1001");
		assertEquals(Newuserscreen.class.getName(), splashRoute(null));
		save("isnewuser", "1");
		assertEquals(LoginActivity.class.getName(), splashRoute(null));
		save("userid", "7");
		assertEquals(HomeListViewActivity.class.getName(), splashRoute(null));

		// Back before the delay ends leaves the app: nothing opens afterwards.
		Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(null, next());
	}

	@Test
	public void splashSavesTheDeepLinksParameters() {
		// A referral link saves formlink "1" and the referral id under deeplinkrefferal.
		splashRoute(Uri.parse("elvezo://open?url_type=referral&referralid=1001"));
		assertEquals("1", saved("formlink"));
		assertEquals("1001", saved("deeplinkrefferal"));
		// An offer link saves formlink "offer", formoffer "1" and the merchant and offer ids from
		// its query.
		splashRoute(Uri.parse("elvezo://open?url_type=offer&merchant_id=3&offer_id=9&referralid=1002"));
		assertEquals("offer", saved("formlink"));
		assertEquals("1", saved("formoffer"));
		assertEquals("3", saved("merchantid"));
		assertEquals("9", saved("offerid"));
		// A launch without a link sets formlink back to "0", so the value from an earlier link
		// does not survive a plain launch.
		splashRoute(null);
		assertEquals("0", saved("formlink"));
	}

	@Test
	public void leavingTheTutorialGoesOnToTheTerms() {
		Activity tutorial = Robolectric.buildActivity(SampleCirclesSnap.class).setup().get();
		tutorial.findViewById(R.id.tutorial_done).performClick();
		assertEquals("1", saved("tutorial"));
		assertEquals(TermandCondtion.class.getName(), next());
	}

	@Test
	public void acceptingTheTermsOpensTheReferralScreen() {
		Activity terms = Robolectric.buildActivity(TermandCondtion.class).setup().get();
		terms.findViewById(R.id.agreement_agree).performClick();
		assertEquals("1", saved("term"));
		assertEquals(Signup2.class.getName(), next());
	}

	@Test
	public void choosingNewOrExistingUser() {
		Robolectric.buildActivity(Newuserscreen.class).setup().get()
				.findViewById(R.id.newuser).performClick();
		assertEquals("1", saved("isnewuser"));
		assertEquals(SignUp.class.getName(), next());
		// A fresh screen is built for the second choice; existinguser only has to start
		// LoginActivity here.
		Robolectric.buildActivity(Newuserscreen.class).setup().get()
				.findViewById(R.id.existinguser).performClick();
		assertEquals(LoginActivity.class.getName(), next());
	}
}
