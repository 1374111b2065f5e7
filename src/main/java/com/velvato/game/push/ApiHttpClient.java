package com.velvato.game.push;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class ApiHttpClient {
	/**
	 * One client for every call, so they share its connection pool; no timeouts are set here, so
	 * okhttp's defaults apply.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/** Posts the body to the URL on okhttp's own thread; the answer goes to the callback. */
	public static void asyncPostRequest(String url, RequestBody body, Callback callback) {
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
	}
}
