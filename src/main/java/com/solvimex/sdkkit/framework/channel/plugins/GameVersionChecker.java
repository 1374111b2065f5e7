/*
 * Checks once per activity whether a newer build is published and, if so, shows an update dialog
 * on the UI thread. Constructing an instance sends request id 1 to the version path, and
 * handleTask receives the reply. The activity and HTTP client live in static fields that
 * UpdateDialogRunnable and DownloadClickListener also read. getInstance rebuilds the instance, and
 * so re-sends the request, whenever a different activity is passed.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.Activity;

import com.solvimex.sdkkit.framework.task.Task;
import com.solvimex.sdkkit.framework.task.TaskListener;
import com.solvimex.sdkkit.framework.channel.http.HttpChannel;
import com.solvimex.sdkkit.framework.channel.tools.AppVersionHelper;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONObject;

import java.util.HashMap;

public class GameVersionChecker implements TaskListener {

	static GameVersionChecker instance;
	static Activity appActivity;
	static HttpChannel channelClient;

	private GameVersionChecker(Activity activity) {
		appActivity = activity;
		channelClient = HttpChannel.getInstance(activity);
		channelClient.sendRequest(1, HttpChannel.versionPath, new HashMap<String, Object>(), this);
	}

	public static GameVersionChecker getInstance(Activity activity) {
		// Passing the same activity again returns the cached instance without sending a new
		// request.
		if (instance == null || appActivity != activity) {
			instance = new GameVersionChecker(activity);
		}
		return instance;
	}

	@Override
	public final void handleTask(int taskId, Task task) {
		if (null == task || task.isFailed() || task.isCanceled()) {
			// 任务失败或被取消
			HLog.i("GameVersionChecker", "The handleTask : task == null || task.isFailed() || task.isCanceled()");
			return;
		}
		switch (taskId) {
			case 1: {
				// Only a byte array result is handled. It is decoded with the platform charset and
				// decrypted into JSON; any other result is ignored.
				if (task.getResult() instanceof byte[]) {
					String rtnStr = new String((byte[]) task.getResult());
					JSONObject data = HttpChannel.decryptResponse(rtnStr);
					if (data != null) {

						try {
							if (data.getJSONObject("info").getInt("result") == 0) {
								if (data.getJSONObject("info").getInt("result") == 0) {
									// A dialog is offered only when version_control is 1 and the
									// server's integer version is strictly greater than the local
									// code. For example, server 12 against local 11 shows it,
									// while equal versions do nothing.
									if (1 == data.getJSONObject("data").getInt("version_control")) {
										int serverVrCode = data.getJSONObject("data").getInt("version");
										int localVrCode = AppVersionHelper.getVersionCode(appActivity);
										HLog.i("GameVersionChecker", "serverVrCode:" + serverVrCode + ",localVrCode:" + localVrCode);
										if (serverVrCode > localVrCode) {
											String releaseNote = data.getJSONObject("data").getString("release_note");
											String downUrl = data.getJSONObject("data").getString("download_url");
											appActivity.runOnUiThread(new UpdateDialogRunnable(this, releaseNote, downUrl));
										}
									}
								}
							}
						} catch (Exception e) {
							// A missing key or wrong type anywhere in the JSON ends here with only
							// a log line.
							HLog.i("GameVersionChecker", "GameVersionChecker callback exception :" + e.getMessage());
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

}
