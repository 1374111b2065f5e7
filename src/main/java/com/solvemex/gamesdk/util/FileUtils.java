/*
 * Wraps checks on external storage and a file-existence test.
 */
package com.solvemex.gamesdk.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	public static String getSDCardPath() {
		// 判断是否装载了sd卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 获去sd卡路径
			File rootFile = Environment.getExternalStorageDirectory();
			return rootFile.getAbsolutePath();
		}

		// A null result means external storage is not mounted, so callers must check it before
		// building paths on it.
		return null;
	}

	/**
	 * 检查SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 检查文件是否存在
	 * 
	 * @param strFile
	 * @return
	 */
	public static boolean isFileExist(String strFile) {
		File f = new File(strFile);
		// exists is also true for a directory, so a directory path returns true here as well.
		if (!f.exists()) {
			return false;
		}

		return true;
	}

}
