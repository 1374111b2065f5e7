/*
 * Uploads each .up.log file in LogCatcher's directory as its own request, carrying the file name
 * and text. A file is deleted only once the server's reply reports info.result 0. Files without
 * that suffix, unreadable files and files with a failed reply are left for a later call.
 */
package com.solvimex.sdkkit.framework.channel.tools;

import android.app.Activity;

import com.solvemex.gamesdk.util.WebUtil;
import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;
import com.solvimex.sdkkit.framework.channel.http.HttpChannel;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the logs LogCatcher caught with upload on to the channel server; a file the server took is deleted.
 */
public final class LogUploader {

	private final Activity activity;

	public LogUploader(Activity activity) {
		this.activity = activity;
	}

	public void uploadLogFiles() {
		File[] files = LogCatcher.DIR.listFiles();
		// listFiles gives null when the directory is missing or can't be listed.
		if (files == null) {
			return;
		}
		for (final File file : files) {
			if (!file.getName().endsWith(".up.log")) {
				continue;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("name", file.getName());
				// A file that can't be read is logged and skipped, so it is neither sent nor
				// deleted.
				params.put("log", WebUtil.read(new FileInputStream(file)));
			} catch (Exception e) {
				HLog.i("LogUploader", file + ": " + e);
				continue;
			}
			HttpChannel.getInstance(activity).sendRequestWithParams(HttpChannel.logUploadPath, params, new JsonResultCallback() {
				@Override
				public void onJsonResult(JSONObject json) {
					// A null reply, a missing info object or a missing result all count as
					// failure, the last through the -1 default.
					if (json != null && json.optJSONObject("info") != null && json.optJSONObject("info").optInt("result", -1) == 0) {
						file.delete();
					}
				}
			});
		}
	}
}
