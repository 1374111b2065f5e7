/*
 * Drains a stream into memory in 1 KB chunks, closes it, decodes the bytes with the platform
 * default charset, logs the text and returns it. A null stream gives null, and read errors
 * propagate.
 */
package com.solvemex.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
	public static String read(InputStream in) throws Exception {
		if (in != null) {
			// 将数据写入内存输出流，再将内存输出流装换成String字符并且返回
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// 写入内存输出流
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			// 关闭
			outputStream.close();
			in.close();
			// 将内存输出流转化为字符并返回
			String string = new String(outputStream.toByteArray());
			Print.out("返回结果:" + string);
			return string;
		}
		return null;
	}
}
