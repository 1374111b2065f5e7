/*
 * Shared keys for the "data" preferences and intent extras, plus timing: the alarm ticks every 20
 * s and server pulls happen at most every 10 minutes (600000 ms).
 */
package com.velvato.game.push;

public class KJPushConfig {
	
	public final static String ANDROID_DEVICE_ID 	= "android_device_id";
	
	public final static String LAST_NOTIFY_TIME 	= "last_notify_time";
	public final static String LAST_PULL_TIME 		= "last_pull_time";
	public final static String PULL_DATA_URL 		= "pull_data_url";
	
	/**
	 * Milliseconds between the PullService alarm's ticks.
	 */
	public static int TICK_TIME 		= 20000;
	public static int PULL_INTERNAL 	= 10*60*1000;
}
