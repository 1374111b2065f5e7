/*
 * Runs logcat as a child process and copies its output, on a background thread, into a new file
 * named by the current time; each startCatching call makes one file. Instances are shared per
 * level and upload flag. stopCatching kills the process, which ends the read loop of the copying
 * thread.
 */
package com.solvimex.sdkkit.framework.channel.tools;

import android.os.Environment;

import com.solvimex.sdkkit.framework.util.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's log (logcat) from a level on (1 verbose, 2 debug, 3 info, 4 warn, 5 error) into a file
 * in DIR while catching. Files caught with upload on end in ".up.log"; LogUploader sends those.
 */
public final class LogCatcher {

	/**
	 * Also used by LogUploader, which lists this directory.
	 */
	static final File DIR = new File(Environment.getExternalStorageDirectory(), "sdkkit_log");

	private static LogCatcher instance;
	private final int level;
	private final boolean upload;
	private Process process;

	private LogCatcher(int level, boolean upload) {
		this.level = level;
		this.upload = upload;
	}

	public static LogCatcher getInstance(int level, boolean upload) {
		// The same level and flag return the same instance, so a later stopCatching reaches the
		// process that instance started.
		if (instance == null || instance.level != level || instance.upload != upload) {
			instance = new LogCatcher(level, upload);
		}
		return instance;
	}

	public void startCatching() {
		// Ends any process this instance already started, so at most one logcat per instance
		// writes at a time.
		stopCatching();
		try {
			DIR.mkdirs();
			final OutputStream out = new FileOutputStream(new File(DIR, System.currentTimeMillis() + (upload ? ".up.log" : ".log")));
			// The level picks the minimum priority letter, with levels above 5 capped. Example:
			// level 3 gives index 2, the letter I, so the filter is *:I; level 9 is capped to 5
			// and gives *:E. A level of 0 or less indexes out of range, which the catch below
			// logs.
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "*:" + "VDIWE".charAt(Math.min(level, 5) - 1) });
			final InputStream in = process.getInputStream();
			new Thread() {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					try {
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
						out.close();
					} catch (Exception e) {
						HLog.i("LogCatcher", "catching ended: " + e);
					}
				}
			}.start();
		} catch (Exception e) {
			HLog.i("LogCatcher", "startCatching failed: " + e);
		}
	}

	public void stopCatching() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
