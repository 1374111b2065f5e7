/*
 * Turns push items supplied by a server into local notifications. At most once per pull interval,
 * doPullData posts the stored device id to the stored pull URL and merges the returned items into
 * a static list kept sorted by time. onPullData first posts up to ten due items through notifyIcon
 * and then calls doPullData. The "data" preferences link this class to PullService, which writes
 * the device id and URL, and they keep the last pull and last notify times across receiver
 * instances. The screen and network callbacks do nothing.
 */
package com.velvato.game.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiver extends PushReceiver {
	private static final Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Shared by all receiver instances and guarded by synchronizing on the list itself; stays null
	 * until a pull runs with a non-empty device id.
	 */
	private static List<PushItem> pushItems = null;
	
	/**
	 * Removes the earliest item once its time has passed and returns true; returns false when the
	 * list is empty or the first item is not due yet, which ends the caller's loop. Example: with
	 * items at 100, 200 and 300, now at 250 and last notify at 150, the first call drops 100
	 * without a notification, the second shows 200 and stores 200, and the third returns false.
	 */
	private boolean notifyIcon(Context context){
		
		if(pushItems.size() == 0)
			return false;
		
		PushItem pushItem = pushItems.get(0);
		long nowTime = System.currentTimeMillis();
		if(nowTime >= pushItem.time){
			SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			long lastNotifyTime = sp.getLong(KJPushConfig.LAST_NOTIFY_TIME, 0);
			pushItems.remove(0);
			// Items removed here can come back in a later pull; comparing against the stored last
			// notify time keeps them from showing twice.
			if(pushItem.time > lastNotifyTime){
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.setClass(context, GameActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				PendingIntent contextIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				
				// Strips full-width exclamation marks from the body text.
				final String tonotify = pushItem.content.replace("！", "");
				
				Notification notification = null;
				Notification.Builder mBuilder = new Notification.Builder(context);
				mBuilder.setContentIntent(contextIntent).setSmallIcon(RHelper.getDrawableResIDByName(context, "app_icon"))
				.setWhen(pushItem.time).setTicker(pushItem.title).setAutoCancel(true)
				.setContentTitle(pushItem.title).setContentText(tonotify);
				
				// Below Honeycomb no notification is built, but the last notify time is still
				// stored below.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					notification = mBuilder.build();
				}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					notification = mBuilder.getNotification();
				}

				// A random id keeps each notification from replacing an earlier one.
				if(notification != null)
					mNotificationManager.notify(random.nextInt(), notification);
				
				HaoyueUtils.logUnity("notify:"+pushItem.Id+","+lastNotifyTime);
				SharedPreferences.Editor et = sp.edit();
				et.putLong(KJPushConfig.LAST_NOTIFY_TIME, pushItem.time);
				et.commit();
			}
			return true;
		}
		return false;
	}

	/**
	 * Skips an item whose Id is already in the list, so overlapping pulls do not add it twice;
	 * sorting is left to the caller.
	 */
	private void AddPushItem(PushItem pushItem){
		for(int i = 0; i < pushItems.size(); i++){
			if(pushItems.get(i).Id == pushItem.Id){
				return;
			}
		}
		pushItems.add(pushItem);
	}

    @Override
    public void onScreenOn(Context context, Intent intent) {

    }
    
    @Override
    public void onScreenOff(Context context, Intent intent) {
    }

	@Override
	public void onNetworkStateChange(Context context, Intent intent) {
		
	}
	
	/**
	 * Uses the stored id first; otherwise it reads the id from a file on external storage and
	 * saves a non-empty result to preferences. Returns an empty string instead of null.
	 */
	private String getDeviceId(Context context){
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String deviceId = sp.getString(KJPushConfig.ANDROID_DEVICE_ID, "");
		if(deviceId.isEmpty()){
			String deviceFile = HaoyueUtils.getSDPath() + "/" + "deviveid";
			deviceId = HaoyueUtils.readStringFromFile(deviceFile);
			HaoyueUtils.logUnity("deviceId file:"+deviceId.toString());
			if(deviceId != null && !deviceId.isEmpty()){
				SharedPreferences.Editor et = sp.edit();
				et.putString(KJPushConfig.ANDROID_DEVICE_ID, deviceId);
				et.commit();
			}
		}
		return deviceId == null ? "" : deviceId;
	}
	
	private void doPullData(final Context context){
		
		final SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		long lastPullTime = sp.getLong(KJPushConfig.LAST_PULL_TIME, 0);
		long nowTime = System.currentTimeMillis();
		// Example: a last pull at 1000000 ms allows the next pull from 1600000 ms.
		if(nowTime >= KJPushConfig.PULL_INTERNAL+lastPullTime){
			final String deviceId = sp.getString(KJPushConfig.ANDROID_DEVICE_ID, "");
			HaoyueUtils.logUnity("deviceId:"+deviceId);
			final String pullUrl = sp.getString(KJPushConfig.PULL_DATA_URL, "");
			HaoyueUtils.logUnity("pullUrl:"+pullUrl);
			if(deviceId != null && !deviceId.isEmpty()){
				if(pushItems == null){
					pushItems = new ArrayList<PushItem>();
				}
				// The pull time is written before the request so that ticks arriving during it do
				// not start another pull; a failure resets it to 0 so the next tick tries again.
				final SharedPreferences.Editor et = sp.edit();
				et.putLong(KJPushConfig.LAST_PULL_TIME, nowTime);
				et.commit();
				RequestBody requestBody = new FormEncodingBuilder().add("imei", deviceId).build();
				ApiHttpClient.asyncPostRequest(pullUrl, requestBody, new Callback(){
	
					@Override
					public void onFailure(Request request, IOException e) {
						HaoyueUtils.logUnity("onFailure:");
						e.printStackTrace();
						SharedPreferences.Editor et = sp.edit();
						et.putLong(KJPushConfig.LAST_PULL_TIME, 0);
						et.commit();
					}
	
					@Override
					public void onResponse(Response response) throws IOException {
						try {
							JSONArray jsonArray = new JSONArray(response.body().string());
							int iSize = jsonArray.length();
							HaoyueUtils.logUnity("getsucc:"+String.valueOf(iSize));
							// The callback may run on another thread, so the list is changed under
							// the same lock that onPullData holds. A parse error ends the loop and
							// skips the sort, but items already added stay in the list.
							synchronized (pushItems) {
								for (int i = 0; i < iSize; i++) {
									JSONObject jsonObj = jsonArray.getJSONObject(i);
									PushItem pushItem = new PushItem();
									pushItem.Id 		= Long.parseLong(jsonObj.get("id").toString());
									pushItem.title 	= jsonObj.get("title").toString();
									pushItem.content	= jsonObj.get("content").toString();
									// startTime is in seconds; for example, 5 becomes 5000 ms.
									pushItem.time	= Long.parseLong(jsonObj.get("startTime").toString())*1000L;
									AddPushItem(pushItem);
								}
								// An ascending sort puts the earliest item at index 0, which is
								// the item notifyIcon checks.
								Collections.sort(pushItems);
							}
						} catch (Exception e) {
							HaoyueUtils.logUnity("push_exp1:"+e.toString());
							e.printStackTrace();
						}
					}});
			}
		}
	}

	@Override
	public void onPullData(Context context, Intent intent) {
		HaoyueUtils.logUnity("onPullData:");
		if(pushItems != null){
			synchronized (pushItems) {
				// Posts at most ten items per call; any others wait for a later call.
				for(int i = 0; i < 10; i++){
					if(!notifyIcon(context)){
						break;
					}
				}
			}
		}
		doPullData(context);
	}
	
	/**
	 * Reads push.txt from the root of external storage and joins its lines without separators. It
	 * shows a toast and returns an empty string when no storage is mounted or reading fails, and
	 * returns an empty string when the file is missing.
	 */
	private String readFromFile(Context context){ 
		String content = "";
		// 读取SD卡根目录下的push.txt
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();
			return "";
		}
		String foldername = Environment.getExternalStorageDirectory().getPath();
		String filename = foldername + "/" + "push.txt";
		File targetFile = new File(filename);
		try{
			if (targetFile.exists()){
				//建立文件输入流
				//BufferedReader类的readLine()方法一次读取每行字符串
			    InputStream in = new BufferedInputStream (new FileInputStream(targetFile));
			     BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			     String line = "";
			     while (true){
			      line = br.readLine();
			      if (line == null){
			       break;
			      }
				  content += line;
			     }
			     br.close();
			     in.close(); 
			} 
		}	catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			content = "";
		}
	return content;
} 
}
