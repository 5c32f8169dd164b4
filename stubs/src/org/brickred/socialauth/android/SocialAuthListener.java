// Stand-in for socialauth-android: the listener of an asynchronous provider call.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
