/*
 * Robolectric tests for the app's HTTP request chain against a stub ApiServer on a port picked by
 * the system, whose address reaches the app through the weldabex.api.host system property. Each
 * test sends one request, and the shared LoginCallback copies the key, body and ErrorInfo it
 * receives into fields. awaitAnswer then sleeps in 20 ms steps, running the main looper's queued
 * tasks each time, until an ErrorInfo has arrived. The cases cover the common fields and sign, a
 * server error code, a plain answer, an unreachable server, a timeout, and an avatar upload read
 * back over HTTP.
 */
package com.weldabex.utils.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.stubserver.ApiServer;
import com.weldabex.stubserver.State;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.http.RequestParam;
import com.weldabex.utils.upload.task.UploadLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HTTP chain (ApiRequests, GHttpRequestHelper, NetworkTask, upload tasks) against the stub API
 * server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
	/**
	 * A fresh State for each test instance, shared with the stub server that answers from it.
	 */
	private final State state = new State();
	private ApiServer api;
	private Application app;
	private String key;
	private String body;
	/**
	 * Also marks that an answer came: onResponse sets it, and awaitAnswer waits until it is
	 * non-null.
	 */
	private ErrorInfo error;

	private final LoginCallback callback = new LoginCallback() {
		@Override
		public void onRequestCancelled(String k, String result) {
		}

		@Override
		public void onResponse(String k, String result, ErrorInfo e) {
			key = k;
			body = result;
			error = e;
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the address it gives is then published in the
		// property the app reads.
		api = new ApiServer(state, 0).start();
		System.setProperty("weldabex.api.host", "127.0.0.1:" + api.getPort());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		api.close();
		System.clearProperty("weldabex.api.host");
	}

	/**
	 * Runs the main looper's queued tasks on each turn, so a callback posted to the main thread
	 * can reach the fields.
	 */
	private void awaitAnswer(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (error == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with "no answer" if the time ran out before any ErrorInfo was set.
		assertNotNull("no answer", error);
	}

	@Test
	public void requestCarriesCommonFieldsAndSignAndGetsTheEnvelopesData() throws Exception {
		state.releaseVersion = "2.5.0";
		ApiRequests.getVersionInfo(app, "android", callback);
		awaitAnswer(30000);

		// The key given to the callback is the request's path.
		assertEquals("mapi/version/info.html", key);
		assertEquals(0, error.code);
		assertTrue(error.time > 0);
		assertEquals("2.5.0", new JSONObject(body).getString("version"));

		// Parameters of the last request the stub server received.
		Map<String, String> sent = api.lastRequest.params;
		assertEquals("android", sent.get("type"));
		assertEquals("android", sent.get("clientId"));
		assertEquals("1", sent.get("pid"));
		// Rebuilds the list of every sent field except "sign" and signs it the app's way; a match
		// means the sign covers those fields.
		ArrayList<RequestParam> signed = new ArrayList<RequestParam>();
		for (Map.Entry<String, String> e : sent.entrySet()) {
			if (!e.getKey().equals("sign")) {
				signed.add(new RequestParam(e.getKey(), e.getValue()));
			}
		}
		assertEquals(GHttpRequestHelper.generateSign(signed), sent.get("sign"));
	}

	@Test
	public void serverErrorCodeReachesTheCallback() throws Exception {
		api.on("mapi/user/leftMoney.html", req -> {
			// The handler's ApiError reaches the callback as error code 7 with an empty body.
			throw new ApiServer.ApiError(7, "no money");
		});
		ApiRequests.getLeftMoney(app, callback);
		awaitAnswer(30000);

		assertEquals("mapi/user/leftMoney.html", key);
		assertEquals(7, error.code);
		assertEquals("", body);
	}

	@Test
	public void answerWithoutRetCodeOrErrorReachesTheCallbackAsSuccess() throws Exception {
		// A raw body with no return code or error field is still handed over as success with code
		// 0.
		api.on("mapi/user/leftMoney.html", req -> new ApiServer.Raw("{\"money\":5}"));
		ApiRequests.getLeftMoney(app, callback);
		awaitAnswer(30000);

		assertEquals(0, error.code);
		assertEquals(5, new JSONObject(body).getInt("money"));
	}

	@Test
	public void unreachableServerGivesNetworkErrorWithItsMessage() throws Exception {
		int closedPort;
		// Opens and at once closes a socket on a free port, so the port has nothing listening when
		// the request is sent.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		System.setProperty("weldabex.api.host", "127.0.0.1:" + closedPort);
		ApiRequests.getLeftMoney(app, callback);
		awaitAnswer(10000);

		assertEquals(-1000, error.code);
		assertEquals(app.getString(R.string.error_network), error.getMessage());
	}

	@Test
	public void slowServerTimesOutWithCode3() throws Exception {
		api.on("mapi/user/leftMoney.html", req -> {
			// The handler sleeps 70 s, longer than the client waits, and awaitAnswer allows 90 s
			// so the timeout can arrive.
			Thread.sleep(70000);
			return "";
		});
		ApiRequests.getLeftMoney(app, callback);
		awaitAnswer(90000);

		assertEquals(3, error.code);
		assertEquals(app.getString(R.string.requestTimeout), error.getMessage());
	}

	@Test
	public void uploadedAvatarIsServedAtTheUrlTheAppBuilds() throws Exception {
		Contact me = new Contact();
		me.setId(1L);
		me.setUin("123456789");
		HostUserQueue.getInstance().setHostContactUser(me);
		File photo = new File(app.getCacheDir(), "face.jpg");
		byte[] bytes = {1, 2, 3, 4, 5};
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(bytes);
		}
		// done[0] takes the result and done[1] the ErrorInfo, both from onFailure; the test
		// expects code 0 there.
		final Object[] done = new Object[2];
		UploadLauncher.uploadCustomFace(photo.getPath(), new ServiceCallback() {
			@Override
			public void onStatus(int progress) {
			}

			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailure(int taskId, String result, ErrorInfo e) {
				done[0] = result;
				done[1] = e;
			}
		});
		long end = System.currentTimeMillis() + 30000;
		// The same polling as awaitAnswer, waiting for done[1] to be set.
		while (done[1] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, ((ErrorInfo) done[1]).code);
		// The upload's result JSON carries the avatar version used to build the URL.
		int ver = new JSONObject((String) done[0]).getInt("ver");

		// Fetches the avatar from the URL the app builds for that uin and version, and expects the
		// five uploaded bytes back unchanged.
		HttpURLConnection conn = (HttpURLConnection) new URL(ApiRequests.avatarUrl("123456789", ver)).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
