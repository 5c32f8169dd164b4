package com.elvezo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvezo.android.Utils.Constants;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import standin.backend.StandInBackend;

/**
 * Starts the stand-in backend on a free local port for one test and points the app at it.
 */
public class BackendRule extends ExternalResource {
	public StandInBackend server;

	@Override
	protected void before() throws Throwable {
		server = StandInBackend.start(0);
		Constants.urllocal = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until done holds, while background requests finish; fails after 15 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
