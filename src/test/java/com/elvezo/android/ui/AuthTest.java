/*
 * Drives the referral, sign-up, sign-in and password-recovery screens against the local backend
 * that BackendRule starts for each test. Each test then checks what the app saved, which screen it
 * asked to open and which rows the backend holds. Screens are built one at a time with
 * Robolectric. When a click asks for another screen, awaitStarted runs the main looper until that
 * intent appears, and the test builds the next screen from it by hand. Saved values are read with
 * a default of "0", so "0" in an assertion means the key was never written.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.Newuserscreen;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Referral, sign-up and sign-in against the stand-in backend, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	@Rule
	public BackendRule backend = new BackendRule();

	private static String saved(String key) {
		return Utils.getDatastring(key, "0", RuntimeEnvironment.getApplication());
	}

	/** Waits for the next screen the app opens and returns its intent. */
	private static Intent awaitStarted() {
		// Keeps the first intent found, so later polls inside await do not take a further one off
		// the queue; await fails the test after 15 s if no screen is started.
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		BackendRule.await(() -> next.updateAndGet(i -> i != null ? i
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next.get();
	}

	private static String awaitDialogMessage() {
		// This passes as soon as any alert dialog exists, including an earlier one, so a test that
		// expects a second dialog resets ShadowAlertDialog first.
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T launch(Intent intent, Class<T> type) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void aReferralIdIsCheckedThenConfirmedAsTheReferralCode() {
		// Referral id 1002 must be known to the backend: its sponsor's name is shown on the next
		// screen, and the code is checked as saved after the confirm click.
		Activity referral = Robolectric.buildActivity(Signup2.class).setup().get();
		type(referral, R.id.signup_sid, "1002");
		referral.findViewById(R.id.signup_submit).performClick();
		Activity sponsor = launch(awaitStarted(), Refferalname.class);
		assertEquals("Bilal Ahmed", ((TextView) sponsor.findViewById(R.id.refferal_name)).getText().toString());
		sponsor.findViewById(R.id.refferal_confirm).performClick();
		assertEquals("1002", saved("refralcode"));
		assertEquals(Newuserscreen.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void anUnknownOrEmptyReferralIdIsRefused() {
		Activity referral = Robolectric.buildActivity(Signup2.class).setup().get();
		// The empty id's toast is read at once, without running the looper, while the unknown id's
		// answer is awaited as a dialog.
		referral.findViewById(R.id.signup_submit).performClick();
		assertEquals("Referral ID required", ShadowToast.getTextOfLatestToast());
		type(referral, R.id.signup_sid, "424242");
		referral.findViewById(R.id.signup_submit).performClick();
		assertEquals("Invalid Referral ID", awaitDialogMessage());
		assertEquals("0", saved("refralcode"));
	}

	@Test
	public void aReferralDeepLinkIsCheckedByItselfAndFetchesTheMerchant() {
		// Both values are saved before the screen is built, so Signup2 opens Refferalname by
		// itself on setup and keeps the id under refralcode1. It also fetches the merchant in the
		// background, and business_name leaving "0" shows that fetch has finished.
		Utils.saveDataString("formlink", "1", RuntimeEnvironment.getApplication());
		Utils.saveDataString("deeplinkrefferal", "1001", RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(Signup2.class).setup();
		assertEquals(Refferalname.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals("1001", saved("refralcode1"));
		BackendRule.await(() -> !saved("business_name").equals("0"));
	}

	@Test
	public void signingUpByEmailOpensHomeAndTheAccountCanSignIn() throws Exception {
		Utils.saveDataString("refralcode", "1001", RuntimeEnvironment.getApplication());
		Activity form = Robolectric.buildActivity(SignUp.class).setup().get();
		type(form, R.id.signup_firstname, "Sara");
		type(form, R.id.signup_lastname, "Malik");
		type(form, R.id.signup_email, "sara@example.com");
		type(form, R.id.signup_password, "pass1234");
		type(form, R.id.signup_confirmpassword, "pass1234");
		form.findViewById(R.id.signup_submit).performClick();
		// The first started screen is Signup3, built here from its intent so that it can go on to
		// home.
		Robolectric.buildActivity(com.elvezo.android.adapter.Signup3.class, awaitStarted()).setup();
		assertEquals(HomeListViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(backend.server.table("users").toString().contains("sara@example.com"));
		// Clearing userid makes the later check prove that sign-in, not sign-up, wrote it.
		Utils.saveDataString("userid", "0", RuntimeEnvironment.getApplication());
		signIn("sara@example.com", "pass1234");
		assertEquals(HomeListViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(!saved("userid").equals("0"));
	}

	private static Activity signIn(String email, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.signin_emailaddress, email);
		type(login, R.id.signin_password, password);
		login.findViewById(R.id.signin_Loginbutton).performClick();
		return login;
	}

	@Test
	public void signInIsRefusedForAWrongPasswordOrABadEmail() {
		// The wrong password needs the backend and is awaited as a dialog. The two bad emails are
		// answered by toasts at once, and none of the three opens a screen or saves a user id.
		signIn("ayesha.khan@example.com", "wrong-password");
		assertTrue(awaitDialogMessage().toLowerCase().contains("password"));
		signIn("not-an-email", "secret123");
		assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
		signIn("", "secret123");
		assertEquals("Email is require", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("0", saved("userid"));
	}

	@Test
	public void forgotPasswordAnswersForAKnownEmailAndRefusesAnUnknownOne() throws Exception {
		Activity forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		type(forgot, R.id.forgot_email, "ayesha.khan@example.com");
		forgot.findViewById(R.id.forgot_submit).performClick();
		assertEquals("Please check your inbox/spam for password recovery instructions.", awaitDialogMessage());
		assertEquals(1, backend.server.table("password_resets").length());
		// Cleared so that the next await waits for the new dialog instead of the first. The row
		// count staying at 1 shows that no reset was stored for the unknown email.
		ShadowAlertDialog.reset();
		type(forgot, R.id.forgot_email, "nobody@example.com");
		forgot.findViewById(R.id.forgot_submit).performClick();
		assertTrue(awaitDialogMessage().length() > 0);
		assertEquals(1, backend.server.table("password_resets").length());
	}

	@Test
	public void facebookSignInSignsUpThroughTheBackendAndOpensHome() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signin_facebook).performClick();
		assertEquals(HomeListViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
		JSONArray users = backend.server.table("users");
		// The id the app saved after the Facebook sign-in is expected somewhere in the users
		// table's JSON.
		assertTrue(users.toString().contains(saved("userid")));
	}

	@Test
	public void twitterSignInAsksForAnEmailThenOpensHome() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signin_twitter).performClick();
		// Twitter sign-in first opens TwiterActvity to ask for an email; the users table is
		// checked for that email after it is submitted.
		Intent ask = awaitStarted();
		assertEquals(TwiterActvity.class.getName(), ask.getComponent().getClassName());
		Activity twitter = launch(ask, TwiterActvity.class);
		type(twitter, R.id.twiteremail, "tweeter@example.com");
		twitter.findViewById(R.id.twitter_submit).performClick();
		assertEquals(HomeListViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(backend.server.table("users").toString().contains("tweeter@example.com"));
	}
}
