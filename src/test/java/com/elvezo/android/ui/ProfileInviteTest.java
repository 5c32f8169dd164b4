/*
 * Robolectric tests drive the home drawer entries Profile, Invite Friends, Contact Us, Help and
 * Video as user 1001 with referral id C1001. They check the backend's users and invites tables,
 * saved values, toasts, dialogs and started intents. menu clicks an entry by its "Profile" label
 * and idles the looper; openInvite also waits for the invite text saved under invtemessag.
 * Contacts for SMS come from PhoneBook, registered as the contacts provider, and sends go through
 * the Sms shadow. The contact form test points the mail properties at a local server on a free
 * port and clears them in finally, so no later test reaches it.
 */
package com.elvezo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvezo.android.BackendRule;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.dbfunctions.DBFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.mail.StandInMailServer;

/** Profile, inviting friends (text, email, SMS), the contact form, help and the video, from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInviteTest {
	/**
	 * Robolectric's SMS shadow, which also splits the text: the real split needs a phone service.
	 * Named in robolectric.properties, so that every test sandbox has it.
	 */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		/**
		 * Returns a mutable list holding the whole text as its only part, so each send is one
		 * multipart message of one piece.
		 */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return new ArrayList<String>(Collections.singletonList(text));
		}
	}

	@Rule
	public BackendRule backend = new BackendRule();

	private HomeListViewActivity home;

	@Before
	public void signIn() {
		Utils.saveDataString("userid", "1001", RuntimeEnvironment.getApplication());
		// crisid is the referral id that the profile screen shows.
		Utils.saveDataString("crisid", "C1001", RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeListViewActivity.class).setup().get();
	}

	private void menu(String label) {
		ListView menu = (ListView) home.findViewById(R.id.listView1);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(((HashMap<?, ?>) menu.getAdapter().getItem(i)).get("Profile"))) {
				menu.performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/**
	 * Returns the first row whose value under key equals value, or null; optString gives "" for a
	 * missing key, so a value of "" would match rows without it.
	 */
	private static JSONObject row(JSONArray table, String key, String value) {
		for (int i = 0; i < table.length(); i++) {
			if (value.equals(table.optJSONObject(i).optString(key))) {
				return table.optJSONObject(i);
			}
		}
		return null;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void profileIsShownEditedAndSaved() throws Exception {
		menu("Profile");
		final View shown = home.findViewById(R.id.content_frame);
		BackendRule.await(() -> text(shown, R.id.profile_username).equals("Ayesha Khan"));
		assertEquals("ayesha.khan@example.com", text(shown, R.id.profile_email_text));
		assertTrue(text(shown, R.id.userid).startsWith("Referral ID:C1001"));

		shown.findViewById(R.id.profile_edit_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The header shows "Edit Profile" once the edit form replaces the profile in
		// content_frame.
		assertEquals("Edit Profile", text(home.findViewById(android.R.id.content), R.id.header_text));
		final View form = home.findViewById(R.id.content_frame);
		BackendRule.await(() -> text(form, R.id.firstname).equals("Ayesha"));
		type(form, R.id.firstname, "Aisha");
		type(form, R.id.profile_address_text, "1 Canal Road");
		((Spinner) form.findViewById(R.id.profile_spinner_gender)).setSelection(1);

		// The birth date comes from the picker; one less than eight years ago is refused.
		pickBirthDate(form, Calendar.getInstance().get(Calendar.YEAR) - 1, 0, 1);
		assertEquals("Invalid date of birth", ShadowToast.getTextOfLatestToast());
		// The refused date leaves the earlier 1990-4-12 in place.
		assertEquals("1990-4-12", text(form, R.id.profile_dob));
		pickBirthDate(form, 1991, 4, 20);
		// The picker's month is zero-based, so 4 is May: the field shows 1991-5-20 with a trailing
		// space, while the saved birth_date has none.
		assertEquals("1991-5-20 ", text(form, R.id.profile_dob));

		form.findViewById(R.id.profilesavebutton).performClick();
		BackendRule.await(() -> row(backend.server.table("users"), "id", "1001").optString("name").equals("Aisha"));
		JSONObject user = row(backend.server.table("users"), "id", "1001");
		assertEquals("1 Canal Road", user.getString("address"));
		assertEquals("Male", user.getString("gender"));
		assertEquals("1991-5-20", user.getString("birth_date"));
		// After saving, the profile view is shown again and must be looked up anew.
		final View back = home.findViewById(R.id.content_frame);
		BackendRule.await(() -> text(back, R.id.profile_username).equals("Aisha Khan"));
	}

	private static void pickBirthDate(View form, int year, int month, int day) {
		// The picker opens on a touch down on the date field, not on a click.
		form.findViewById(R.id.profile_dob).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View openInvite() {
		menu("Invite Friends");
		// Waits for the fetched text, which holds an https link.
		BackendRule.await(() -> Utils.getDatastring("invtemessag", "", home).contains("https"));
		return home.findViewById(R.id.content_frame);
	}

	@Test
	public void inviteTextIsFetchedAndShared() {
		View invite = openInvite();
		String text = Utils.getDatastring("invtemessag", "", home);
		// The link carries the user id after /r/; the text is also the assertion's message.
		assertTrue(text, text.contains("/r/1001 for "));

		invite.findViewById(R.id.invite_twitter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Thank you for inviting your friends to ElveZo.", ShadowToast.getTextOfLatestToast());

		invite.findViewById(R.id.invite_facebook).performClick();
		Intent facebook = nextStarted();
		assertEquals(Invitefacebook.class.getName(), facebook.getComponent().getClassName());
		assertEquals(text, facebook.getStringExtra("sharetext"));

		// button2 starts an intent for the Instagram package carrying the same text.
		invite.findViewById(R.id.button2).performClick();
		Intent instagram = nextStarted();
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals(text, instagram.getStringExtra(Intent.EXTRA_TEXT));
	}

	private Dialog emailDialog(View invite, int choice) {
		invite.findViewById(R.id.invite_mail).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		// The listener is called directly: choice 0 picks from Google contacts, choice 1 takes a
		// typed address.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, choice, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void typedEmailInviteIsRecorded() throws Exception {
		Dialog dialog = emailDialog(openInvite(), 1);
		((EditText) dialog.findViewById(R.id.email)).setText("zoe@example");
		dialog.findViewById(R.id.sendbtn).performClick();
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
		// An invalid address keeps the dialog open so it can be corrected.
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.email)).setText("zoe@example.net");
		dialog.findViewById(R.id.sendbtn).performClick();
		BackendRule.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
		assertEquals("1001", row(backend.server.table("invites"), "email", "zoe@example.net").getString("user_id"));
	}

	@Test
	public void googleContactIsInvitedByEmail() throws Exception {
		emailDialog(openInvite(), 0);
		Intent contacts = nextStarted();
		assertEquals(ContactEmails.class.getName(), contacts.getComponent().getClassName());
		ContactEmails screen = Robolectric.buildActivity(ContactEmails.class, contacts).setup().get();
		ListAdapter rows = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		// The first row view is built straight from the adapter; its name field shows the
		// contact's email.
		View first = rows.getView(0, null, null);
		assertEquals("carol@example.net", text(first, R.id.name));
		first.findViewById(R.id.invite).performClick();
		BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Thank you for inviting your friends to ElveZo.", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server.table("invites").toString().contains("carol@example.net"));
	}

	/** The phone's address book: two contacts with one number each. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection and each row fills two values, a name and
			// a number, so addRow throws for a projection with any other column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Hina Raza", "+923001112233" });
			cursor.addRow(new Object[] { "Omar Farooq", "+923004445566" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Contacts openContacts() {
		// PhoneBook is registered under the contacts authority before the Contacts screen queries
		// it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		openInvite().findViewById(R.id.invite_sms).performClick();
		Intent start = nextStarted();
		assertEquals(Contacts.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(Contacts.class, start).setup().get();
	}

	private static Button inviteButton(Contacts screen, int row) {
		return (Button) ((ListView) screen.findViewById(R.id.listView1)).getAdapter()
				.getView(row, null, null).findViewById(R.id.invite);
	}

	@Test
	public void contactInvitedBySmsIsMarked() {
		Button invite = inviteButton(openContacts(), 0);
		assertEquals("Invite", invite.getText().toString());
		// The click texts the first contact and relabels the button.
		invite.performClick();
		assertEquals("Invited", invite.getText().toString());
		assertEquals("+923001112233", shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// A new Contacts screen still marks the first contact Invited and not the second, so the
		// mark is stored rather than kept only on the button.
		Contacts again = Robolectric.buildActivity(Contacts.class).setup().get();
		assertEquals("Invited", inviteButton(again, 0).getText().toString());
		assertEquals("Invite", inviteButton(again, 1).getText().toString());
	}

	@Test
	public void smsInvitesStopAtFiftyADay() {
		// Invites are stored with dd-MMM-yyyy date strings; 50 distinct numbers for today fill the
		// daily limit.
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		for (int i = 0; i < 50; i++) {
			DBFunctions.save_data(home, "+92300000" + i, today);
		}
		Button invite = inviteButton(openContacts(), 0);
		invite.performClick();
		assertEquals("You have already invited 50 contacts for today", ShadowToast.getTextOfLatestToast());
		// At the limit the button stays "Invite" and no 51st invite is stored.
		assertEquals("Invite", invite.getText().toString());
		assertEquals(50, DBFunctions.getInviteCountOnDate(today, home));
	}

	@Test
	public void contactFormMailIsReceived() throws Exception {
		// Port 0 lets the mail server take any free port, read back through port().
		StandInMailServer mail = StandInMailServer.start(0);
		System.setProperty("mail.smtp.host", mail.host());
		System.setProperty("mail.smtp.port", String.valueOf(mail.port()));
		try {
			Utils.saveDataString("refralemail", "bilal.ahmed@example.com", home);
			menu("Contact Us");
			Contactform form = Robolectric.buildActivity(Contactform.class, nextStarted()).setup().get();
			View root = form.findViewById(android.R.id.content);
			type(root, R.id.name, "Ayesha");
			type(root, R.id.email, "ayesha.khan@");
			type(root, R.id.phone, "03001234567");
			type(root, R.id.message, "The cake offer did not scan.");
			root.findViewById(R.id.sendbtn).performClick();
			// The address is checked before anything is sent.
			assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

			type(root, R.id.email, "ayesha.khan@example.com");
			root.findViewById(R.id.sendbtn).performClick();
			// The form finishes once the mail is sent.
			BackendRule.await(() -> form.isFinishing());
			StandInMailServer.Mail received = mail.received().get(0);
			assertEquals("support@mail.example", received.user);
			// The recipient is the refralemail value saved above.
			assertEquals("bilal.ahmed@example.com", received.to.get(0));
			// The body is the message followed by the email, phone and name lines.
			assertTrue(received.data, received.data.contains("The cake offer did not scan.\n\nEmail: "
					+ "ayesha.khan@example.com\nPhone#: 03001234567\nUsername: Ayesha"));
		} finally {
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			mail.stop();
		}
	}

	@Test
	public void helpAndTheVideoOpenFromTheMenu() {
		menu("Help");
		// Help shows the FAQ in a dialog rather than a new screen.
		assertEquals("FAQ", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		menu("Video");
		Intent video = nextStarted();
		assertEquals(Video_Showing_activity.class.getName(), video.getComponent().getClassName());
		// A video that can't be played closes the loading dialog.
		Video_Showing_activity playing = Robolectric.buildActivity(Video_Showing_activity.class, video)
				.setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The VideoView's error listener is called directly with an unknown media error.
		shadowOf((VideoView) playing.findViewById(R.id.video_view1)).getOnErrorListener()
				.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
		// With no active network, a new player shows an alert instead of loading.
		shadowOf(home.getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Video_Showing_activity player = Robolectric.buildActivity(Video_Showing_activity.class, video)
				.setup().get();
		AlertDialog noNetwork = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Internet not available.", shadowOf(noNetwork).getMessage());
		// The alert's OK finishes the player.
		noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
