/*
 * Sends requests through WebRequest to BackendRule's server and checks which AsyncResponse
 * callback fires. send() builds a WebRequest with an optional JSON body, an optional form holding
 * one "method" pair, and a file path, then polls until the reply holds output or an error. Reply's
 * fields are volatile because the callbacks may write them on a thread other than the polling one.
 * With the server stopped, an unreachable host must end the task with processError and no
 * processFinish.
 */
package com.talteno.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.elvezo.android.BackendRule;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebRequest's GET, POST and upload deliver the reply, or report a server that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class WebRequestTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Records the callbacks; output stays null until processFinish, so send's poll ends on either
	 * callback.
	 */
	private static class Reply implements AsyncResponse {
		volatile String output;
		volatile boolean error, finished;

		@Override
		public void processFinish(String output) {
			this.output = output;
			finished = true;
		}

		@Override
		public void processError() {
			error = true;
		}
	}

	private static Reply send(String url, WebConstants.RequestType type, JSONObject json,
			String form, String file) {
		Reply reply = new Reply();
		// A null form passes no pairs; otherwise the form is the single pair method=form.
		new WebRequest(RuntimeEnvironment.getApplication(), reply, url, type, json,
				form == null ? null : Collections.singletonList(new BasicNameValuePair("method", form)),
				null, file, "profile").execute();
		BackendRule.await(() -> reply.output != null || reply.error);
		return reply;
	}

	@Test
	public void getPostAndUploadDeliverTheReplies() throws Exception {
		JSONObject sponsor = new JSONObject().put("method", "checkSponsorID").put("sponsor_id", "1001");
		// The same sponsor query over GET and over POST must both return that sponsor's record.
		assertTrue(send(backend.server.url(), WebConstants.RequestType.GET, sponsor, null, "")
				.output.contains("Ayesha"));
		assertTrue(send(backend.server.url(), WebConstants.RequestType.POST, sponsor, null, "")
				.output.contains("Ayesha"));
		// A form POST with no JSON body; only the presence of the flag field is checked.
		assertTrue(send(backend.server.url(), WebConstants.RequestType.POST, null,
				"customerforgetPassword", "").output.contains("\"flag\""));
		// A three-byte temporary file is enough to take the upload path alongside the JSON.
		File picture = File.createTempFile("upload", ".png");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		assertTrue(send(backend.server.url(), WebConstants.RequestType.POST_IMAGE,
				new JSONObject().put("method", "checkSponsorID").put("sponsor_id", "1002"), null,
				picture.getPath()).output.contains("Bilal"));
	}

	@Test
	public void aServerThatCannotBeReachedCallsProcessErrorAlone() throws Exception {
		backend.server.stop();
		Reply reply = new Reply();
		// Uses the shorter constructor with an empty JSON body and no form.
		WebRequest request = new WebRequest(RuntimeEnvironment.getApplication(), reply, backend.server.url(),
				WebConstants.RequestType.GET, new JSONObject(), null);
		request.execute();
		// Waits on the task status rather than on the reply, so the absence of processFinish is
		// checked only after the task has fully finished.
		BackendRule.await(() -> request.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(reply.error);
		assertFalse(reply.finished);
	}
}
