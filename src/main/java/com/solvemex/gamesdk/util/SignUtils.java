package com.solvemex.gamesdk.util;

import android.content.Context;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Signs a request: the MD5 hex of its parameters sorted by name, as "k=v&k=v", followed by the
 * game's protocol token.
 */
public class SignUtils {

	public static String getSign(Context context, HashMap<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys in natural String order, so both sides build the same text. Values
		// are not encoded, and null becomes empty. For example, {b=2, a=1} gives "a=1&b=2".
		for (java.util.Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
		}
		// The token follows the last pair with no separator.
		sb.append(context.getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolToken")));
		return DigestUtils.md5Hex(sb.toString());
	}
}
