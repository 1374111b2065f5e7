/*
 * Handles the SDK version check. A failed or unreadable reply, or a latest version equal to the
 * one compared here, continues to requestInit. Any other version shows a blocking dialog whose
 * button finishes the activity.
 */
package com.velvevo.sdk.standard.core;

import android.app.AlertDialog;

import com.solvimex.sdkkit.framework.channel.callback.JsonResultCallback;

import org.json.JSONObject;

final class VersionCheckCallback implements JsonResultCallback{
	final SDKKitCore core;
	
	VersionCheckCallback(SDKKitCore core){
		this.core = core;
	}
	
	@Override
	public void onJsonResult(JSONObject json) {
		try {
			if(json == null || json.getJSONObject("info") == null || json.getJSONObject("info").getInt("result") != 0){
				SDKKitCore.requestInit(core);
				return;
			}
			String newVersion = json.getJSONObject("data").getString("latest_version");
			// An exact string match, not an ordering: any other value, older or newer, shows the
			// dialog.
			if("2.0.3".equals(newVersion)){
				SDKKitCore.requestInit(core);
			}else{
				// Not cancelable, so back or an outside tap cannot dismiss it without the
				// finishing button.
				AlertDialog.Builder builder = new AlertDialog.Builder(core.activity).setTitle("SDK新版本提示").setCancelable(false);
				StringBuilder sb = new StringBuilder();
				sb.append("\n").append("发现新版本：").append(newVersion).append("\n").append("请前往").append("http://www.sdk-downloads.example").append("下载").append("\n");
				builder.setMessage(sb.toString()).setNegativeButton("确定", new DismissAndFinishListener(this)).show();
			}
		} catch (Exception e) {
			// A reply lacking "info", "data" or the version is a failed check too.
			e.printStackTrace();
			SDKKitCore.requestInit(core);
		}
	}
}
