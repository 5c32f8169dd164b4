// Stand-in for socialauth-android's SocialAuthAdapter. No sign-in service is reached: authorize()
// signs in the account that stubs/signin.properties names for the provider (see
// stubs.SignInAccounts) and reports an error when it names none. Callbacks run on the main thread.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import stubs.SignInAccounts;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), GOOGLEPLUS("googleplus"), LINKEDIN("linkedin");

		private final String id;

		Provider(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	private final DialogListener dialogListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The provider signed in and its account; null until authorize() succeeds. */
	private Provider provider;
	private Properties account;
	/** Statuses already posted through this adapter, as "provider\nmessage". */
	private final Set<String> posted = new HashSet<String>();

	public SocialAuthAdapter(DialogListener listener) {
		this.dialogListener = listener;
	}

	/** No OAuth page is opened, so there is no redirect to catch. */
	public void addCallBack(Provider provider, String callbackUrl) {
	}

	public void authorize(Context context, final Provider provider) {
		final Properties found = SignInAccounts.account(provider.toString());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (found == null) {
					dialogListener.onError(new SocialAuthError("No " + provider
							+ " account is named in " + SignInAccounts.file()));
					return;
				}
				SocialAuthAdapter.this.provider = provider;
				account = found;
				Bundle values = new Bundle();
				values.putString("provider", provider.toString());
				dialogListener.onComplete(values);
			}
		});
	}

	public void getUserProfileAsync(final SocialAuthListener<Profile> listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (provider == null) {
					listener.onError(new SocialAuthError("Not signed in"));
					return;
				}
				Profile profile = new Profile();
				profile.setProviderId(provider.toString());
				profile.setEmail(account.getProperty("email"));
				profile.setFirstName(account.getProperty("firstName"));
				profile.setLastName(account.getProperty("lastName"));
				profile.setDisplayName(account.getProperty("displayName"));
				profile.setProfileImageURL(account.getProperty("image"));
				listener.onExecute(provider.toString(), profile);
			}
		});
	}

	/** The addresses in the account's "contacts" key; an empty list when it has none. */
	public void getContactListAsync(final SocialAuthListener<List<Contact>> listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (provider == null) {
					listener.onError(new SocialAuthError("Not signed in"));
					return;
				}
				List<Contact> contacts = new ArrayList<Contact>();
				for (String email : account.getProperty("contacts", "").split(",")) {
					if (email.trim().length() > 0) {
						Contact contact = new Contact();
						contact.setEmail(email.trim());
						contacts.add(contact);
					}
				}
				listener.onExecute(provider.toString(), contacts);
			}
		});
	}

	/**
	 * Posts the status as the signed-in account and reports the HTTP-style status: 200, or 403
	 * when the same text was already posted to this provider. shareOnAll changes nothing, since
	 * only one provider is signed in at a time.
	 */
	public void updateStatus(final String message, final SocialAuthListener<Integer> listener,
			boolean shareOnAll) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (provider == null) {
					listener.onError(new SocialAuthError("Not signed in"));
					return;
				}
				boolean fresh = posted.add(provider + "\n" + message);
				listener.onExecute(provider.toString(), fresh ? 200 : 403);
			}
		});
	}
}
