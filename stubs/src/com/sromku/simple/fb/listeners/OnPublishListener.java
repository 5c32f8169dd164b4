// Stand-in for simple-facebook 2.x: told how publish() ended; onComplete gets the post id.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

	void onComplete(String response);

	void onException(Throwable throwable);

	void onFail(String reason);
}
