/*
 * Shares text or a local image into the LINE app. The static shareText and shareImage go through
 * share, which checks that LINE is installed, packs a two-element list into the "params" extra and
 * starts this activity. onCreate reads that list, builds an ACTION_SEND intent aimed at LINE's
 * chat-selection screen, starts it and finishes at once. The list order is the contract between
 * the two sides: index 0 holds the type and index 1 holds the text or file path.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.solvemex.gamesdk.util.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareByLINEActivity extends Activity {
	public static final String PARAMS = "params";
	public static final String URL = "line_share_url";

	String url;
	String head_url;
	ArrayList<String> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWeb();
	}

	void showWeb() {
		list = getIntent().getStringArrayListExtra(PARAMS);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName("jp.naver.line.android",
				"jp.naver.line.android.activity.selectchat.SelectChatActivity");
		// Any type other than "text" takes the image branch, where the path at index 1 becomes a
		// file URI sent as JPEG.
		if (list.get(0).equals("text")) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, list.get(1));
		} else {
			Uri uri = Uri.fromFile(new File(list.get(1)));
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		startActivity(intent);
		// Finishing straight away leaves no screen of this activity behind LINE.
		finish();
	}

	// 检测line是否存在
	public static boolean checkLineInstalled(Context context) {
		List<ApplicationInfo> m_appList = context.getPackageManager()
				.getInstalledApplications(0); // jp.naver.line.android
		boolean lineInstallFlag = false;
		// Scans every installed application and stops at the first package name that matches.
		for (ApplicationInfo ai : m_appList) {
			if (ai.packageName.equals("jp.naver.line.android")) {
				lineInstallFlag = true;
				break;
			}
		}
		return lineInstallFlag;
	}

	public static void shareText(Activity activity, String text) {
		share(activity, "text", text);
	}

	public static void shareImage(Activity activity, String localPath) {
		share(activity, "image", localPath);
	}
	
	private static void share(Activity activity, String type, String msg) {
		// Without LINE the user only gets a toast and nothing is started.
		if (!checkLineInstalled(activity)) {
			Toasts.makeText(activity, "請安裝Line");
			System.out.println("請安裝Line");
			return;
		}

		ArrayList<String> list = new ArrayList<String>();
		list.add(type);
		list.add(msg);

		Intent intent = new Intent(activity, ShareByLINEActivity.class);
		intent.putExtra(PARAMS, list);
		activity.startActivity(intent);
	}

}
