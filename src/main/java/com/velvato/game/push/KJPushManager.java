/*
 * Starts push handling from the game. It stores a context and a receiver class in static fields,
 * then starts the pull service with the device id and pull URL as intent extras. It then registers
 * one receiver instance for screen and connectivity broadcasts. startWork must run first, because
 * the private helpers read the static context and class it sets. One shared instance is handed out
 * through a nested holder class.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.velvato.game.HaoyueUtils;

import java.util.List;

/**
 * @description 推送管理类
 */
public class KJPushManager {
	
	/**
	 * Set by startWork and read by startPullService and startReceiver; null until startWork runs.
	 */
	public static Context cxt;
	static Class<?> receiverClazz;
	/**
	 * 初始化管理类
	 */
	public static KJPushManager create() {
		return KJPushManagerHolder.instance;
	}
	
	/**
	 * The holder's static field is created the first time create() touches this class, so every
	 * caller gets the same instance.
	 */
	public static class KJPushManagerHolder {
		private static KJPushManager instance = new KJPushManager();
	}
	
	private KJPushManager(){
	}
	
	/**
	 * 开始工作
	 * @param cxt
	 * @param clazz
	 * @param deviceId
	 * @param pullUrl
	 */
	public void startWork(Context cxt, Class<? extends PushReceiver> clazz, String deviceId, String pullUrl){
		HaoyueUtils.logUnity("startWork:"+(cxt==null));
		KJPushManager.cxt = cxt;
		KJPushManager.receiverClazz = clazz;
		startPullService(deviceId, pullUrl);
        startReceiver();
        HaoyueUtils.sendU3dMessage("SetCustomPushOpen", null);
	}
	
	/**
	 * 停止工作
	 */
	public void stopWork(){
		stopReceiver();
	}
	
	private void startPullService(String deviceId, String pullUrl){
		try {
			// From Lollipop on, services must be started with an explicit intent, so the action is
			// limited to this package and resolved to one component; older versions start the
			// implicit intent directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Intent service = new Intent(cxt.getPackageName()+".push.service.pull_service");
				service.putExtra(KJPushConfig.ANDROID_DEVICE_ID, deviceId);
				service.putExtra(KJPushConfig.PULL_DATA_URL, pullUrl);
				service.setPackage(cxt.getPackageName());
				final Intent eintent = new Intent(getExplicitIntent(cxt, service));
				cxt.startService(eintent);
			}else{
				Intent service = new Intent(cxt.getPackageName()+".push.service.pull_service");
				service.putExtra(KJPushConfig.ANDROID_DEVICE_ID, deviceId);
				service.putExtra(KJPushConfig.PULL_DATA_URL, pullUrl);
				cxt.startService(service);
			}
		} catch (Exception e) {
			Log.i("---1---", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up services that match the implicit intent and returns a copy with the matching
	 * component set; returns null when no service matches or more than one does.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {  
	    PackageManager pm = context.getPackageManager();  
	    List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);  
	    if (resolveInfo == null || resolveInfo.size() != 1) {  
	        return null;  
	    }  
	    ResolveInfo serviceInfo = resolveInfo.get(0);  
	    String packageName = serviceInfo.serviceInfo.packageName;  
	    String className = serviceInfo.serviceInfo.name;  
	    ComponentName component = new ComponentName(packageName, className);  
	  
	    Intent explicitIntent = new Intent(implicitIntent);  
	    explicitIntent.setComponent(component);  
	  
	    return explicitIntent;  
	}  
	
	private void startReceiver(){
		try {
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //监听网络状态
			// A new instance is built by reflection, so the class needs an accessible no-argument
			// constructor; screen on/off broadcasts only reach receivers registered at run time
			// like this one.
			cxt.registerReceiver((BroadcastReceiver) receiverClazz.newInstance(), intentFilter);
		} catch (Exception e) {
			Log.i("---11---", e.toString());
			e.printStackTrace();
		}
	}
	
	private void stopReceiver(){
	}
}
