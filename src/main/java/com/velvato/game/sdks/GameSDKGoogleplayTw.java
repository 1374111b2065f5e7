/*
 * Adapts the game's generic SDK hooks to P7725SDK and its companion activities. It forwards calls
 * from Unity and Android lifecycle events to the SDK, and reports results back to the Unity object
 * "driver" through UnityPlayer.UnitySendMessage. Most entry points move to the UI thread with
 * runOnUiThread, parse a JSON string from Unity and call one SDK method. Login stores the returned
 * user in a static field that CheckNeedBind later reads, and pay stores the order id that
 * payFeedback later reports, so pay must come before payFeedback for the same order. stop and
 * onWindowFocusChanged share startAutoLogin to restart a login screen that was killed while the
 * app was in the background.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.solvemex.gamesdk.CustomerServiceActivity;
import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.ExitActivity;
import com.solvemex.gamesdk.IExitEventsListener;
import com.solvemex.gamesdk.ITopSDKEventsListener;
import com.solvemex.gamesdk.LoginActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.P7725SDK;
import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.ShareByLINEActivity;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floatads.FloatAdsManager;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.fullscreenads.FullscreenAdsManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKGoogleplayTw extends GameSDKInterface {
	private final String TAG = "Unity";

	/**
	 * Read once when the object is built, so GameActivity.This must already be set by then; every
	 * runOnUiThread call in this class goes through this reference.
	 */
	private Activity activity = GameActivity.This;
	/**
	 * Static and set only by a successful login; before any login CheckNeedBind answers "false".
	 */
	static User user;

	/**
	 * Request codes for the login and share screens; the invite view in extFunc uses the literal
	 * 103 and the friend invite uses 11 instead.
	 */
	private final int LOGIN_CODE = 100;
	private final int FB_CODE = 101;

	
	/**
	 * Set by stop when it kills an open login screen, and cleared by onWindowFocusChanged once it
	 * schedules a fresh login.
	 */
	private boolean startAutoLogin = false;
	
	/**
	 * Written by pay and read by payFeedback, so feedback always reports the order from the most
	 * recent pay call; it stays empty until pay has parsed one.
	 */
	private String orderId = "";

	public GameSDKGoogleplayTw() {
	}

	private void showLog(String msg) {
		Log.d(TAG, msg);
	}

	/** 游戏初始化 */
	public void init() {
		showLog("---init---");
		showLog("初始化成功");
		// Reports success to Unity at once without calling the SDK; the SDK itself is created
		// later in init2.
		UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
	}

	public void init2(Bundle savedInstanceState) {
		showLog("---OnCreate---");

		activity.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				P7725SDK.onCreate(activity);
			}
		});
	}

	public void login() {
		showLog("---login---");
		
		
		activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				LoginProActivity.login(LOGIN_CODE, new ITopSDKEventsListener() {
					
					@Override
					public void onEventDispatch(int eventCode, Intent data) {
						// The callback ignores eventCode and reads the user from the "user" extra;
						// a null user leaves the static field null, so nothing is initialised and
						// Unity gets no login message.
						user = (User) data.getSerializableExtra("user");
						if (user != null) {
							String userId = user.getUserid();
							// The floating button and both ad managers are set up only after a
							// successful login, and the fullscreen ad is shown straight away.
							FloatManager.init(GameActivity.This, -1);
							FloatAdsManager.init(GameActivity.This, 0, 10);
							FullscreenAdsManager.init(GameActivity.This);
							FullscreenAdsManager.instance().show(GameActivity.This);
							String openUid = user.getOpenuid();
							String nickName = user.getNickname();
							String sex = user.getSex();
							String loginTime = user.getLogintime();
							String sign = user.getSign();
							
							showLog("登录成功->userId:" + userId + ",openUid:" + openUid
									+ ",nickName:" + nickName + ",sex:" + sex + ",loginTime:" + loginTime);
							
							// Unity receives the sign as well, which the log line above leaves
							// out.
							HaoyueUtils.unitySendLoginInfo(userId, sign, openUid, nickName, sex, loginTime);
						}
					}
				}, activity);
			}
		});
	}

	public void logout() {
		showLog("---logout---");
		
		activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Logout makes no SDK call; it only asks Unity to show its login view, passing
				// "other".
				UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
			}
		});
	}

	public void extFunc(final String type, final String data) {
		showLog("---extFunc---");
		activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Parsed only for non-empty data; fbshare, lineshare and bind read fields from it,
				// while the other types never touch it.
				JSONObject dt = null;
				try {
					if(!data.equals("")) {
						dt = new JSONObject(data);
					}
					
					if(type.equals("fbshare")){
						Log.e(TAG, "fbshare start");
						String toUrl = dt.getString("toUrl");
						
						ShareByFacebookActivity.show(GameActivity.This, FB_CODE, toUrl, new ShareByFacebookActivity.IFacebookShareResultListener() {
							
							@Override
							public void onClickListener(int requestCode, int resultCode) {
								showLog("fbshare result:"+ resultCode);
								// Only result code 200 reports success; any other result sends
								// nothing back.
								if(resultCode == 200) {
									sendFacebookResult("success");
								}
							}
						});
					} else if(type.equals("getInvitableFriends")) {
						// The callback acts only when both the request code and result match, 103
						// and 200; it joins the returned ids with listToString and sends them to
						// Unity's FacebookInviteResult.
						ShareByFacebookActivity.showInvateView(GameActivity.This,103,new ShareByFacebookActivity.IFacebookInviteResultListener() {
		                    @Override
		                    public void onClickListener(int requestCode, int resultCode, List<String> listObj) {
		                        if(requestCode==103){
		                            if(resultCode==200){
		                                try {
		                                    String ids = listToString(listObj);
		                                    showLog("邀请成功->ids:" + ids);
		                                    UnityPlayer.UnitySendMessage("driver","FacebookInviteResult",ids);
		                                } catch (Exception e) {
		                                    Log.d("getInvitableFriends","enterScene excetion:" + e.getMessage());
		                                }
		                            }
		                        }
		                    }
		                });
					} else if(type.equals("fb_invite_friends")) {
						// Builds the path by hand from the external storage root and the package
						// name; for package a.b this gives
						// <root>/Android/data/a.b/files/fb_to_invite_friend_list.txt, whose
						// contents become the friend id passed to inviteFriends.
						String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "Android"
								+ File.separator + "data" + File.separator + GameActivity.This.getPackageName() + File.separator
								+ "files" + File.separator + "fb_to_invite_friend_list.txt";
						String friendId = HaoyueUtils.readStringFromFile(dir);
						showLog("根據好友ID邀請好友:" + friendId);
						ShareByFacebookActivity.inviteFriends(GameActivity.This, 11, friendId, new ShareByFacebookActivity.IFacebookInviteFriendsResultListener() {
							
							@Override
							public void onCompleted(int fbCode, String resultCode) {
								showLog("fb_invite_friends complete"  + fbCode + "," + resultCode);
							    // Only a "success" result notifies Unity, and the payload is an
							    // empty string, unlike getInvitableFriends, which sends the ids.
							    if(resultCode.equals("success")) {
							    	UnityPlayer.UnitySendMessage("driver","FacebookInviteResult","");
							    }
							}
						});
						
					} else if(type.equals("lineshare")){
						// Sharing needs the LINE app to be installed; otherwise only a tip is
						// shown and Unity gets no reply.
						if (ShareByLINEActivity.checkLineInstalled(activity)) {
							String content = dt.getString("content");
							
							ShareByLINEActivity.shareText(GameActivity.This, content);
						} else {
							HaoyueUtils.showTip("安裝了LINE才能進行分享");
						}
					} else if(type.equals("CustomerService")) {
						CustomerServiceActivity.customer(activity);
					}else if(type.equals("bind")){
						String content = dt.getString("content");
						Log.e(TAG, "content:" + content);
						P7725SDK.showBindingView( GameActivity.This,content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void pay(final String data) {
		showLog("---pay---");
		
		activity.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				try
				{
					JSONObject dt = new JSONObject(data);
					showLog("json:" + dt.toString());
					String productId = dt.getString("goodsCode");
					// orderId is kept in a field for payFeedback; amount is kept as well but is
					// used only in the log below.
					orderId = dt.getString("orderId");
					amount = dt.getInt("amount");
					String roleId = dt.getString("roleId");
					String roleName = dt.getString("roleName");
					int roleLevel = dt.getInt("roleLevel");
					String serverId = dt.getString("serverId");
					String serverName = dt.getString("serverName");

					// extParam comes from GameSDKManager's SDK type and is what DepositsActivity
					// receives; productId, the role fields and the server fields are only logged.
					String extParam = GameSDKManager.getSDKType();
					String extInfo3 = dt.getString("extInfo3");
					String extInfo2 = dt.getString("extInfo2");

					JSONObject json = new JSONObject();
					// Only extInfo3 reaches the SDK, under the key payment_flag; for example,
					// extInfo3 "abc" gives the extra {"payment_flag":"abc"}.
					json.put("payment_flag", extInfo3);
					String extra = json.toString();
					
					Log.e(TAG, "支付参数->productId:" + productId + ",order:" + orderId  + ",amount:" + amount + ",roleId:" + roleId
							 + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId + 
							",serverName:" + serverName + ",extParam:" + extParam + ",extra：" + extra 
							+ ",extInfo2:" + extInfo2 + ",extInfo3:" + extInfo3);

					// extInfo2 equal to "true" in any letter case selects the five-argument pay
					// with 0 and true; any other value uses the three-argument form.
					if(extInfo2.equalsIgnoreCase("true")) {
						showLog("投资计划");
						DepositsActivity.pay(activity,extParam,extra,0,true);
					} else {
						DepositsActivity.pay(activity,extParam,extra);
					}
				} catch (JSONException e) {
					// When parsing fails, no payment screen opens and the raw data is logged.
					Log.e(TAG, "支付数据解析异常->data:" + data);
					e.printStackTrace();
				}
			}
		});
	}

	private int amount;
	/** 充值反馈。在充值成功后调用 */
	public void payFeedback(final String data) {
		showLog("---payFeedback---" + data);

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					JSONObject dt = new JSONObject(data);
					// Integer division halves diam, so 301 gives 150; that value goes to both
					// onPurchase and recordTransaction as TWD, tagged with the orderId from the
					// last pay.
					int diam = dt.getInt("diam");

					int fen = diam / 2;
					
					String currency = "TWD";
					showLog("payFeedback->currency:" + currency + ",amount:" + fen);

					P7725SDK.onPurchase(GameActivity.This, currency, String.valueOf(fen));
					P7725SDK.recordTransaction(activity,orderId , fen, currency, "GooglePurchase","");
					
					Log.e(TAG, "充值成功上报->data:" + data);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void createRole(final String data) {
		showLog("---createRole---");
		activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					JSONObject dt = new JSONObject(data);
					String roleName = dt.getString("roleName");
					showLog("createRole->roleName:" + roleName);

					P7725SDK.createRole(roleName);
				}
				catch (JSONException e)
				{
					Log.e(TAG, "创建角色异常->data:" + data);
					e.printStackTrace();
				}
			}
		});
	}

	public void enterScene(final String data) {
		showLog("---enterScene---");
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					JSONObject dt = new JSONObject(data);
					String roleId = dt.getString("roleId");
					String roleName = dt.getString("roleName");
					int roleLevel = dt.getInt("level");
					int serverId = dt.getInt("serverId");
					String serverName = dt.getString("serverName");
					
					int diamond = dt.getInt("diamond");
					String guildName = dt.getString("guildName");
					
					showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId 
							 + ",serverName:" + serverName + ",diamond:" + diamond + ",guildName:" + guildName);

					// The int server id is converted to a string and passed with a fixed binding
					// endpoint; the server is set before the role.
					UserManager.setServer(activity, String.valueOf(serverId),"https://bind-gateway.example/api/tw/bind_user.php");
					UserManager.setRole(activity, roleId, roleName);
				}
				catch (JSONException e)
				{
					Log.e(TAG, "进入游戏异常->data:" + data);
					e.printStackTrace();
				}
			}
		});
	}

	public void roleUpgrade(final String data) {

		showLog("---roleUpgrade---");
		
		activity.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				try
				{
					JSONObject dt = new JSONObject(data);
					String roleId = dt.getString("roleId");
					String roleName = dt.getString("roleName");
					int roleLevel = dt.getInt("level");
					int serverId = dt.getInt("serverId");
					String serverName = dt.getString("serverName");
					int diamond = dt.getInt("diamond");
					String guildName = dt.getString("guildName");

					showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",guildName:" + guildName);

					// Only exact levels 26, 44, 67 and 101 send a tracking event, each with an
					// empty map; level 27, or any jump past one of these levels, sends nothing.
					if(roleLevel==26)
					{
						Map<String, Object>map=new HashMap<String, Object>();
						P7725SDK.trackEvent("Lv26", map);
					}
					else if(roleLevel==44)
					{
						Map<String, Object>map=new HashMap<String, Object>();
						P7725SDK.trackEvent("Lv44", map);
					}
					else if(roleLevel==67)
					{
						Map<String, Object>map=new HashMap<String, Object>();
						P7725SDK.trackEvent("Lv67", map);
					}
					else if(roleLevel==101)
					{
						Map<String, Object>map=new HashMap<String, Object>();
						P7725SDK.trackEvent("Lv101", map);
					}
				} 
				catch (JSONException e) 
				{
					Log.e(TAG, "角色升级异常->data:" + data);
					e.printStackTrace();
				}
			}
		});
	}

	public void start() {
		P7725SDK.onStart(activity);
	}

	public void resume() {
		P7725SDK.onResume(activity);
		FloatManager.onResume();
	}

	public void pause() {
		P7725SDK.onPause(activity);
		FloatManager.onPause();
	}

	public void stop() {
		P7725SDK.onStop(activity);
		
		showLog("onPause_isAlive:" + LoginProActivity.isAlive() + "," + LoginActivity.isAlive());
		// Each login screen is checked separately; if either is alive it is killed and
		// startAutoLogin is set, so login reopens when focus returns.
		if(LoginActivity.isAlive()) {
			LoginActivity.kill();
			startAutoLogin = true;
		}
		if(LoginProActivity.isAlive()) {
			LoginProActivity.kill();
			startAutoLogin = true;
		}

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		showLog("onWindowFocusChanged:" + startAutoLogin);
		if (hasFocus) {

			// Login waits 100 ms on a Timer thread and then moves itself back to the UI thread
			// through runOnUiThread. The timer is cancelled after its single run, and the flag is
			// cleared at once so a second focus gain does not schedule a second login.
			if(startAutoLogin) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						showLog("relogin3");
						login();
						timer.cancel();
					}
				}, 100);
				startAutoLogin = false;
			}
		}
	}

	public void destroy() {
		P7725SDK.onDestroy(activity);
		FloatManager.onDestroy();
	}

	public void backPressed() {
		P7725SDK.onBackPressed(activity);
	}

	public void quitGame(final String data) {
		showLog("---quitGame---");
		activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				ExitActivity.exit(GameActivity.This, new IExitEventsListener() {

					@Override
					public void onExitEventDispatch() {
						showLog("确认退出游戏");
						// The game finishes only when the exit dialog reports confirmation.
						GameActivity.This.finish();
					}
				});
			}
		});
	}

	public static String CheckNeedBind(){

		if(user == null)
		{
			// The answer is "true" when either the quick bind status or the Facebook bind status
			// is true, and "false" otherwise.
			return "false";
		}
		if(user.getIsQuickBindStatus(GameActivity.This))
		{
			return "true";
		}
		else if(user.getIsFacebookBindStatus(GameActivity.This))
		{
			return "true";
		}
		else
		{
			return "false";
		}

	}

	/**
	 * 告诉前台facebook分享结果是否成功
	 *
	 * @param result
	 *            ：成功-success；失败-failed；取消-cancel
	 */
	private void sendFacebookResult(String result) {
		JSONObject jdata = new JSONObject();
		try {
			// Sent to Unity as {"status": result}; within this class only "success" is ever passed
			// in.
			jdata.put("status", result);
			showLog("share result:" + jdata.toString());
			HaoyueUtils.sendU3dMessage("FacebookShareResult", jdata.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			HaoyueUtils.logUnity(e.getMessage());
		}
	}
	private static String listToString(List<String> list) {
	        // Items are joined with "#@$" between them and none before the first: ["a","b"] gives
	        // "a#@$b", an empty list gives "", and null gives null.
	        if (list != null) {
	            StringBuilder result = new StringBuilder();
	            boolean first = true;
	            for (String string : list) {
	                if (first)
	                    first = false;
	                else
	                    result.append("#@$");

	                result.append(string);
	            }
	            return result.toString();
	        }
	        return null;
        }

}
