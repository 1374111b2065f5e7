/*
 * Sends form POSTs to the channel server, each on a new thread. The reply comes back either as a
 * raw Task, on that thread, to a TaskListener, or parsed as JSON on the main thread. The
 * callback-based sendRequest overload and sendRequestWithParams both wrap the TaskListener variant
 * and post the parsing and the callback through mainHandler. The server address and appId are read
 * once, when the instance for an activity is built.
 */
package com.solvimex.sdkkit.framework.channel.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solvemex.gamesdk.util.WebUtil;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;
import com.solvimex.sdkkit.framework.channel.plugins.PluginManager;
import com.solvimex.sdkkit.framework.mw.params.SdkParams;
import com.solvimex.sdkkit.framework.task.Task;
import com.solvimex.sdkkit.framework.task.TaskListener;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel server's client. Each request is a form POST to the address sdkParams' channelServer names
 * plus the path, carrying the game's appId; it runs on its own thread. Replies are
 * {info:{result,errorinfo},data} as plain JSON text.
 */
public final class HttpChannel {

	/**
	 * Each path is added to the server address as it is, with no separator, so the base address
	 * must already end in whatever the server expects.
	 */
	public static String versionPath = "version";
	public static String initPath = "init";
	public static String gameConfigPath = "game_config";
	public static String simulateUserPath = "simulate_user";
	public static String orderSubmitPath = "order_submit";
	public static String simulateOrderPath = "simulate_order";
	public static String orderResultPath = "order_result";
	public static String logUploadPath = "log_upload";

	private static HttpChannel instance;
	private final Activity activity;
	private final String server;
	private final String appId;
	/**
	 * Bound to the main looper, so the JSON callbacks run on the UI thread whatever thread
	 * finished the request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpChannel(Activity activity) {
		this.activity = activity;
		server = SdkParams.getInstance(activity).getParam("channelServer");
		appId = SdkParams.getInstance(activity).getParam("appId");
	}

	/** One channel per activity: a new activity gets a new one. */
	public static HttpChannel getInstance(Activity activity) {
		// Activities are compared by identity, so a different Activity object, even a recreated
		// one of the same class, replaces the shared instance and rereads the params.
		if (instance == null || instance.activity != activity) {
			instance = new HttpChannel(activity);
		}
		return instance;
	}

	/** Runs the request; the listener gets its Task on the request's thread. */
	public void sendRequest(final int taskId, final String path, final Map<String, Object> params, final TaskListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Stays null when post throws, so the listener gets a failed Task instead of an
				// exception.
				byte[] reply = null;
				try {
					reply = post(path, params);
				} catch (Exception e) {
					HLog.i("HttpChannel", path + " failed: " + e);
				}
				// Reached on the worker thread in every case, success or failure, so the listener
				// is called exactly once per request.
				listener.handleTask(taskId, new Task(reply));
			}
		}.start();
	}

	public void sendRequest(String path, JsonResultCallback callback) {
		sendRequestWithParams(path, new HashMap<String, Object>(), callback);
	}

	public void sendRequest(String path, final RequestCallback callback) {
		// taskId is 0 because these wrappers ignore it, and the empty map means only appId is
		// sent.
		sendRequest(0, path, new HashMap<String, Object>(), new TaskListener() {
			@Override
			public void handleTask(int taskId, final Task task) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(read(task));
					}
				});
			}
		});
	}

	public void sendRequestWithParams(String path, Map<String, Object> params, final JsonResultCallback callback) {
		sendRequest(0, path, params, new TaskListener() {
			@Override
			public void handleTask(int taskId, final Task task) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onJsonResult(read(task));
					}
				});
			}
		});
	}

	/** The request a plugin action waited on is over, so the action ends. */
	public void onRequestFinished() {
		PluginManager.getInstance(activity).finishAction();
	}

	/** The reply as JSON, or null when it is none. */
	public static JSONObject decryptResponse(String response) {
		// Any text that does not parse as a JSON object gives null, because every exception is
		// caught; a top-level JSON array is rejected as well.
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject read(Task task) {
		// A failed Task maps to null; otherwise the bytes are decoded as UTF-8 and parsed. That is
		// why callbacks see null both for a failed request and for an unreadable reply.
		return task.isFailed() ? null : decryptResponse(new String((byte[]) task.getResult(), StandardCharsets.UTF_8));
	}

	private byte[] post(String path, Map<String, Object> params) throws Exception {
		// appId always comes first, and the map entries follow in the map's iteration order with
		// each key and value URL-encoded; a null value becomes the text null. Example: params
		// {name: "a b"} give appId=ID&name=a+b, where ID is the encoded appId. A null appId makes
		// encode throw, and the request then counts as failed.
		StringBuilder form = new StringBuilder("appId=").append(URLEncoder.encode(appId, "UTF-8"));
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		// Ten-second limits apply to connecting and to each read; when one expires it throws, and
		// the request counts as failed.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200, including other 2xx codes, becomes an exception, so the body
		// is never read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		return WebUtil.readToByte(conn.getInputStream());
	}
}
