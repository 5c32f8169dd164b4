// Stand-in for socialauth-android: the listener told how authorize() ended.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

	/** values holds "provider", the id of the provider signed in. */
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
