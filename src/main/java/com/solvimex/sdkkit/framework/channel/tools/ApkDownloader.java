/*
 * Downloads the first URL passed to execute into update.apk, in the app's external files
 * directory, on a background thread. On the main thread it then opens the package installer on
 * that file. A failed download is logged and returns null, and then no installer is started.
 */
package com.solvimex.sdkkit.framework.channel.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.solvimex.sdkkit.framework.util.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the game's update APK into the app's external files and starts the installer with it.
 */
public final class ApkDownloader extends AsyncTask<String, Void, File> {

	private final Activity activity;

	public ApkDownloader(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected File doInBackground(String... urls) {
		// The file name is the same every time, so a new download overwrites the previous one.
		File file = new File(activity.getExternalFilesDir(null), "update.apk");
		try {
			InputStream in = new URL(urls[0]).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			HLog.i("ApkDownloader", urls[0] + " failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		// From Android N a file URI can't be handed to another app, so a content URI from the
		// app's FileProvider is used instead and read permission is granted with it. The
		// provider's authority is the package name plus .fileprovider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed so the installer can run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
