/*
 * Both public calls funnel into request, which chooses POST when a body is given and otherwise
 * leaves the connection's default method, GET. A 200 reply comes back as the whole body read into
 * memory. Every other status and every exception takes one shared path: log it, store a
 * NetworkError row, close the database and return null.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;

import com.solvemex.gamesdk.db.DBManager_NetworkError;
import com.solvemex.gamesdk.entity.NetworkError;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP for the SDK's server calls. A failed request returns null and is recorded as a NetworkError
 * under its action, for the heartbeat to report.
 */
public class HttpUtils {

	public static InputStream postByHttp(Context context, String action, String url, HashMap<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			// Pairs follow HashMap iteration order; keys and values are URL-encoded as UTF-8, and
			// a null value is sent as empty, so {a=1, b=null} gives a=1&b=.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure leaves the body as it was built so far, and that partial body is
			// still sent.
			e.printStackTrace();
		}
		return request(context, action, url, body.toString());
	}

	public static InputStream get(Context context, String action, String url, HashMap<String, Object> params) {
		// A null body makes request send GET, so any query string must already be part of url.
		return request(context, action, url, null);
	}

	private static InputStream request(Context context, String action, String url, String body) {
		// Stays -1 in the recorded error when the connection fails before any status arrives.
		int code = -1;
		String status;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10000 ms; a timeout lands in the catch
			// and is recorded like any other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// Only status 200 counts as success, so other 2xx codes such as 204 are recorded
				// as failures. The body is read fully into memory, so the caller never holds the
				// connection's stream.
				return new ByteArrayInputStream(WebUtil.readToByte(conn.getInputStream()));
			}
			status = conn.getResponseMessage();
		} catch (Exception e) {
			status = e.toString();
		}
		Print.out("请求失败 " + action + " " + url + " " + code + " " + status);
		NetworkError error = new NetworkError();
		// Stored in whole seconds, for example 12345678 ms becomes 12345.
		error.ntime = String.valueOf(System.currentTimeMillis() / 1000);
		error.naction = action;
		error.ncode = String.valueOf(code);
		error.nstatus = status;
		DBManager_NetworkError dbManager = new DBManager_NetworkError(context);
		// A failed insert is only printed, so the caller still gets null, and closeDB runs either
		// way.
		try {
			dbManager.add(error);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbManager.closeDB();
		return null;
	}
}
