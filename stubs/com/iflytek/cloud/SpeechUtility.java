/* Stand-in for iFlytek's SpeechUtility (a speech service, not served): logs the call. */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		Log.i("SpeechUtility", "createUtility " + params);
		return new SpeechUtility();
	}
}
