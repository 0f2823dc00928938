/*
 * Fetches a URL on a new thread for each call and hands the UTF-8 body to the callback with the
 * request's tag, or calls onFailure if anything throws; both run on that worker thread, not the
 * main thread.
 */
package com.weldabex.update.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a version check's request on its own thread and hands the answer to the callback.
 */
public class HttpDispatcher {
	/**
	 * Applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static void execute(final UpdateCallback callback, final RequestParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					// Any exception, a non-200 status included, returns before onResponse, so a
					// caller gets exactly one of the two.
					response = fetch(params);
				} catch (Exception e) {
					callback.onFailure();
					return;
				}
				callback.onResponse(response, params.tag);
			}
		}).start();
	}

	private static String fetch(RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(params.url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// With no body the connection keeps its default GET.
			if (params.body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.body.getBytes("UTF-8"));
				out.close();
			}
			// Any other status, 204 or 404 alike, is turned into an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs whether the fetch returned or threw.
			conn.disconnect();
		}
	}
}
