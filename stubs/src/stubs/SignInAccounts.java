// Stand-in helper shared by the sign-in stand-ins (socialauth-android, Facebook SDK, simple-facebook):
// reads the accounts that stubs/signin.properties names. Not part of any real library.
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SignInAccounts {

	private SignInAccounts() {
	}

	/** The file read: the system property signin.properties, else stubs/signin.properties. */
	public static String file() {
		return System.getProperty("signin.properties", "stubs/signin.properties");
	}

	/**
	 * The keys named for the provider, without the "provider." prefix, or null when the file
	 * names no account for it (or there is no file).
	 */
	public static Properties account(String provider) {
		Properties all = new Properties();
		try (InputStream in = new FileInputStream(file())) {
			all.load(in);
		} catch (IOException e) {
			return null;
		}
		Properties account = new Properties();
		String prefix = provider + ".";
		for (String key : all.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				account.setProperty(key.substring(prefix.length()), all.getProperty(key));
			}
		}
		return account.isEmpty() ? null : account;
	}
}
