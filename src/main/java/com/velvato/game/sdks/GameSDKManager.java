/*
 * Static facade that forwards game lifecycle, account, payment and reporting calls to a single
 * GameSDKInterface object. initInstance creates that object by reflection from the class named in
 * the sdk_class_name meta-data and caches it in _instance. So init, init2 or setSDKType has to run
 * before any method that uses _instance without a null check, such as login, pay, logout,
 * userCenter and extFunc. Lifecycle and reporting calls check for null and do nothing before then.
 * Push keys come from the SDK object when it gives a non-empty value, otherwise from manifest
 * meta-data.
 */
package com.velvato.game.sdks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvato.game.GameActivity;
import com.velvato.game.push.KJPushManager;
import com.velvato.game.push.MyReceiver;
import com.iflytek.cloud.SpeechUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKManager {
	public static final String MIPUSH_TAG = "com.xiaomi.mipushdemo";
	/**
	 * Created once by initInstance and shared by every static method; it stays null if the class
	 * lookup or construction fails.
	 */
	private static GameSDKInterface _instance;
	/**
	 * Starts at the GameSDKConstants default and is replaced by setSDKType.
	 */
	private static String _SDKType = GameSDKConstants.SDK_FORGAME;
	public static Application MyApp=null;
	
	public static void init() {
		initInstance();
		// init2 differs from init in that it also sets up the speech utility and passes the saved
		// bundle on.
		_instance.init();
	}

	public static void init2(Bundle b) {
		initInstance();
		SpeechUtility.createUtility(GameActivity.This, "appid=YOUR_APP_ID");
		_instance.init2(b);
	}
	
	public static void login() {
		_instance.login();
	}
	
	public static void auth(String jsonData) {
		_instance.auth(jsonData);
	}
	
	public static void logout() {
		_instance.logout();
	}
	
	public static void switchAccount() {
		_instance.switchAccount();
	}

	public static void quitGame(String exitType) {
		_instance.quitGame(exitType);
	}

	public static void killGame() 
	{
		_instance.killGame();
	}
	
	public static void pay(String jsonData) 
	{
		_instance.pay(jsonData);
	}
	
	public static void pause() 
	{
		if(_instance!=null){_instance.pause();}
	}
	
	public static void resume() 
	{
		if(_instance!=null){_instance.resume();}
	}
	
	public static void stop() 
	{
		if(_instance!=null){_instance.stop();}
	}
	public static void start() 
	{
		if(_instance!=null){_instance.start();}
	}
	
	public static void restart() 
	{
		if(_instance!=null){_instance.restart();}
	}
	
	public static void finish() 
	{
		if(_instance!=null){_instance.finish();}
	}
	
	public static void destroy() {
		if(_instance!=null){_instance.destroy();}
	}
	
	public static void configurationChanged(Configuration newConfig) 
	{
		if(_instance!=null){_instance.configurationChanged(newConfig);}
	}
	
	public static void saveInstanceState(Bundle outState) 
	{
		
		if(_instance!=null){_instance.saveInstanceState(outState);}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(_instance!=null){_instance.onActivityResult(requestCode, resultCode, data);}
	}

	public static void backPressed() 
	{
		if(_instance!=null){_instance.backPressed();}
	}
	
	public static void onNewIntent(Intent intent) 
	{
		if(_instance!=null){_instance.onNewIntent(intent);}
	}
	
	public static void enterScene(String sceneName) 
	{
		if(_instance!=null){_instance.enterScene(sceneName);}
	}
	
	public static void setGoodsCode(String goodsCode) 
	{
		if(_instance!=null){_instance.setGoodsCode(goodsCode);}
	}
	
	public static void payFeedback(String orderNum)
	{
		if(_instance!=null){_instance.payFeedback(orderNum);}
	}
	
	public static void createRole(String roleInfos) 
	{
		if(_instance!=null){_instance.createRole(roleInfos);}
	}
	
	public static void roleUpgrade(String roleInfos) 
	{
		if(_instance!=null){_instance.roleUpgrade(roleInfos);}
	}
	
	public static void uploadScore(String rank,String score)
	{
		if(_instance!=null){_instance.uploadScore(rank,score);}
	}
	
	public static void loginStastic(String groupName)
	{
		if(_instance!=null){_instance.loginStastic(groupName);}
	}
	
	public static void realNameRegister()
	{
		if(_instance!=null){_instance.realNameRegister();}
	}
	
	public static void setUid(String uid)
	{
		if(_instance!=null){_instance.setUid(uid);}
	}
	
	public static void setSDKType(String type) {
		// left-pad with zeros to six digits
		if(type.length() < 6) {
			String head = "000000";
			// Example: "25" has length 2, so head.substring(0,4) gives "0000" and the result is
			// "000025"; strings of six or more characters are left unchanged.
			type = head.substring(0,6-type.length())+type;
		}
		_SDKType = type;
		
		if(_instance==null)
		{
			initInstance();
		}
		
		if(_instance!=null)
		{
			// A non-empty type reported by the SDK object overrides the padded value that was
			// passed in.
			if(!"".equals(_instance.getSdkType()))
			{
				_SDKType = _instance.getSdkType();
			}
		}
	}
	
	public static String getSDKType()
	{
		return _SDKType;
	}
	
	public static String getPushKey()
	{
		String pushKey = "";
		if(_instance!=null)
		{
			pushKey = _instance.getPushKey();
			if(pushKey!=null&&!pushKey.isEmpty())
			{
				return pushKey;
			}
		}
		// Fallback: the meta-data value with every "mipush_" substring removed, so "mipush_123"
		// yields "123".
		pushKey = GameActivity.getMetaValue("mipush_appkey").replace("mipush_", "");
		return pushKey;
	}
	
	public static String getPushAppId()
	{
		String pushAppId = "";
		if(_instance!=null)
		{
			pushAppId = _instance.getPushAppId();
			if(pushAppId!=null&&!pushAppId.isEmpty())
			{
				return pushAppId;
			}
		}
		pushAppId = GameActivity.getMetaValue("mipush_appid").replace("mipush_", "");
		return pushAppId;
	}
	
	public static void userCenter() {
		_instance.userCenter();
	}
	
	public static void extFunc(String funcName,String jsonData)
	{
		// StartPush first starts KJPushManager with the deviceId and pullDataUrl fields of
		// jsonData and is then still passed on to the SDK object; a JSON error only skips the push
		// start.
		if(funcName.equals("StartPush"))
		{
			try
			{
				JSONObject jo = new JSONObject(jsonData);
				String deviceId = jo.getString("deviceId");
				String pullUrl = jo.getString("pullDataUrl");
				Log.e("Unity", "StartPush:"+deviceId + ","+ pullUrl);
				
				KJPushManager kj = KJPushManager.create();
				kj.startWork(GameActivity.This.getApplicationContext(), MyReceiver.class, deviceId, pullUrl);
			}catch(JSONException e)
			{
				Log.e("Unity", "payFeedback excetion:"+jsonData);
			}
			
		}
		
		_instance.extFunc(funcName, jsonData);
	}
	
	public static void onWindowFocusChanged(boolean hasFocus)
	{
		_instance.onWindowFocusChanged(hasFocus);
	}
	
	public static GameSDKInterface initInstance()
	{
		GameSDKInterface ret = null;
		Log.d("Unity", "initInstance now....");
		// Uses GameActivity.getMetaValue, not the getMetaValue in this class.
		String className = GameActivity.getMetaValue("sdk_class_name");
		try
		{
			// Only the first successful call constructs the object, and later calls return the
			// cached one. If the class cannot be loaded, the exception is logged, null is returned
			// and _instance stays null.
			if(_instance == null)
			{
				Class clazz= Class.forName(className);
				// newInstance needs a no-argument constructor and a class that implements
				// GameSDKInterface, otherwise construction or the cast throws.
				_instance = (GameSDKInterface)clazz.newInstance();
			}
			ret = _instance;
		}catch(Exception e)
		{
			Log.d("Unity", "enterScene excetion:"+ className +"," + e.toString());
		}
		
		return ret;
	}
	
	public static String getMetaValue(Context context, String metaKey) 
	{
		Bundle metaData = null;
		String metaValue = null;
		// Returns null for a null context or key, but an empty string when the key is absent or
		// the package lookup fails.
		if (context == null || metaKey == null) 
		{
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) 
			{
				metaData = ai.metaData;
			}
			if (null != metaData) 
			{
				
				// Values of any type become text through toString, so numeric meta-data such as
				// 123 comes back as "123".
				Object value = metaData.get(metaKey);
				if(value != null)
					metaValue = value.toString();
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Unity", "get meta:"+metaKey+" error:");
		}
		if(metaValue != null)
			Log.d("Unity", "get meta:"+metaKey+" :"+metaValue);
		Log.d("Unity", "get meta:"+metaKey+" :"+metaValue);
		return metaValue == null ? "" : metaValue;
	}

	
	/**
	 * True only when this pid is listed under the bare package name, so a secondary process with a
	 * suffixed name gets false.
	 */
	private static boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
	}
	
}
