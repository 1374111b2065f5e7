/*
 * Routes debug output to System.out or android.util.Log. All output is gated by the isAcceptPint
 * flag, and null messages are dropped. Overloads that take an Object derive the tag from its class
 * name. The warn path splits long messages into 1000-character pieces, and log maps levels 1-5
 * onto Log levels.
 */
package com.solvemex.gamesdk.util;

import android.text.TextUtils;
import android.util.Log;

public class Print {
	
	/**
	 * 调试，是否接受打印
	 */
	private static boolean isAcceptPint = true;
	/**
	 * 仅java程序用
	 * @param content
	 */
	public static void out(String content) {
		if (isAcceptPint) {
			if(null!=content){
				System.out.println(content);
			}
		}
	}
	
	/**
	 * 区分 level 类型
	 * @param level 1-5
	 * @param tag
	 * @param msg
	 */
	public static void log(int level, String tag, String msg) {
		if (isAcceptPint) {
			if ((null == tag) || (null == msg)) {
				return;
			}
			
			// Levels 1-5 map to verbose, debug, info, warn and error. Any other value, such as 0
			// or 6, falls back to a single Log.w call with no splitting.
			switch (level) {
			case 1:
				Log.v(tag, msg);
				break;
			case 2:
				Log.d(tag, msg);
				break;
				
			case 3:
				Log.i(tag, msg);
				break;
			case 4:
				// Warn goes through w so long text is split into pieces, while the other levels
				// log the message whole.
				w(tag, msg);	
				break;
			case 5:
				Log.e(tag, msg);
				break;
				
			default:
				Log.w(tag, msg);
				break;
			}
		}
	}
	
	
	
	public static void i(Object o, String msg) {
		String tag = getTag(o);
		i(tag, msg);
	}
	public static void i(String tag, String msg) {
		if (isAcceptPint) {
			if (null != msg) {
				Log.i(tag, msg);
			}
		}
	}
	
	public static void d(Object o, String msg) {
		String tag = getTag(o);
		d(tag, msg);
	}
	public static void d(String tag, String msg) {
		if (isAcceptPint) {
			if (null != msg) {
				Log.d(tag, msg);
			}
		}
	}
	
	public static void e(Object o, String msg) {
		String tag = getTag(o);
		e(tag, msg);
	}
	public static void e(String tag, String msg) {
		if (isAcceptPint) {
			if (null != msg) {
				Log.e(tag, msg);
			}
		}
	}
	
	public static void w(Object o, String msg) {
		String tag = getTag(o);
		w(tag, msg);
	}
	//超过1000字符打印不全解决方案分段打印
	public static void w(String tag, String msg) {
		if (isAcceptPint) {
			if (null == msg) {
				return;
			}
			if (msg.length() <= 1000) {
				Log.w(tag, msg);
			} else {
				int maxLogSize = 1000;
				// Example: 2500 characters give i = 0, 1, 2 and the pieces [0,1000), [1000,2000)
				// and [2000,2500). Each piece recurses once and is logged directly, since it is at
				// most 1000 characters long.
				for (int i = 0; i <= msg.length() / maxLogSize; i++) {
					int start = i * maxLogSize;
					int end = (i + 1) * maxLogSize;
					end = end > msg.length() ? msg.length() : end;
					w(tag, msg.substring(start, end));
				}
			}
		}
	}
	
	
	
	private static String getTag(Object o) {
		String tag = o.getClass().getSimpleName();
		// getSimpleName 返回Object的这个引用的实例的运行时类的简称
		if (TextUtils.isEmpty(tag)) {	// 这个不能merge到上一个式子中
			// Reached for anonymous classes, whose simple name is empty: "a.b.Outer$1" becomes
			// "Outer$1" and then "Outer".
			String[] texts = o.getClass().getName().split("\\.");
			tag = texts[texts.length - 1].split("\\$")[0];
		}
		
		return tag;
	}
}
