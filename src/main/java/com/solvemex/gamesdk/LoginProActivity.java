/*
 * Runs a login screen offering Facebook login, a hand-off to the account login screen and a quick
 * login, each blocked until the privacy-agreement flag in the "FloatAdsManager" preferences is
 * true. Callers enter through the static login method, which keeps the listener and request code
 * in static fields that later receive the result. Network calls run on worker threads and post a
 * Message to LoginHandler on the main thread, whose what code is 1 for success, 2 for a refused
 * login, 3 for no response and 4 for a newly created quick-login account. One shared progress
 * dialog disables the login buttons while a request runs, and dismissDialod enables them again.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.ImageLoader;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.PrivacyDialog;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProActivity extends Activity{

	public static boolean isActivity = false;
	/**
	 * Static, so the automatic privacy dialog in init appears at most once per process even if the
	 * screen is recreated; the buttons can still open it.
	 */
	private static boolean isShow = false;

	/** 登陆按钮 */
	private Button 	btn_to_fblogin,
						btn_to_login,
						btn_to_quick_login,
						btn_agree_clause,
						btn_agree_privacy;

	/**
	 * Mirrors ACTION_AGREE_PRIVACY: checking or unchecking it writes the flag, and onResume and
	 * the dialog's dismiss listener read the flag back into it.
	 */
	private CheckBox chck_agree_clause;

	/**
	 * Set once the account-login button hands off to LoginActivity, after which both that button
	 * and the Facebook button ignore clicks.
	 */
	boolean is7725 = false;

	/**
	 * True while a Facebook open login is being submitted; LoginHandler and the dialog's back
	 * handler reset it.
	 */
	boolean isLogining = false;

	UserManager userManager;

	private LoginHandler mHandler;

	/**
	 * Set in init and cleared in onDestroy; isAlive and kill depend on it.
	 */
	private static Context context;

	private String fbName;

	private CallbackManager callbackManager;

	/**
	 * Holds the Graph profile request while it is pending; updateView only starts a new one while
	 * this is null.
	 */
	private GraphRequestAsyncTask task;
	/**
	 * 等待框
	 */
	private ProgressDialog dialog;
	/**
	 * Static, so they outlive any one instance; login sets both and every result is reported
	 * through them.
	 */
	static ITopSDKEventsListener lastCallBack;
	static int resultCode;

	boolean isEnable7725Login = true;

	private SharedPreferences HashUserSp;
	private PrivacyDialog mPrivacyDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		addListener();
		// Must exist before onActivityResult forwards to it, since the Facebook login result
		// arrives through that method.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Print.out("callbackManager: onSuccess");
						// updateView reads AccessToken.getCurrentAccessToken, so the new token is
						// stored first.
						AccessToken.setCurrentAccessToken(loginResult
								.getAccessToken());
						updateView();
					}

					@Override
					public void onCancel() {
						Print.out("callbackManager: onCancel");
					}

					@Override
					public void onError(FacebookException exception) {
						Print.out("callbackManager: "
								+ Log.getStackTraceString(exception));
					}
				});
		P7725SDK.onCreate(this);
	}

	private void init(){
		// Each creation resets ACTION_MANAGE_OVERLAY_PERMISSION to false; commit writes it
		// synchronously.
		HashUserSp = this.getSharedPreferences("FloatAdsManager", MODE_PRIVATE);
		SharedPreferences.Editor editor = HashUserSp.edit();
		editor.putBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", false);
		editor.commit();
		context = this;
		mHandler = new LoginHandler();
		// Needs mHandler, so the handler is created on the line above.
		userManager = new UserManager(this, mHandler);
		// Runs in the background and is not awaited; the screen continues to build while the
		// config loads.
		getSdkRuntimeConf();
		isActivity = true;
		mPrivacyDialog = new PrivacyDialog(this);
		mPrivacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// chck_agree_clause is assigned later in setupView, but this runs only when the
				// dialog closes, by which time the checkbox exists.
				chck_agree_clause.setChecked(HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false));
			}
		});
		if(!HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false) && !isShow){
			isShow = true;
			mPrivacyDialog.show();
		}
	}
	private void setupView(){
		setContentView(RHelper.getLayoutResIDByName(this,"p7725_sdk_activity_login_pro"));
		String enable = getString(RHelper.getStringResIDByName(this,"com_7725_enable_7725_login"));
		Print.out("enable7725 "+enable);
		// Any value but "false" in any letter case enables it; for example "FALSE" disables it and
		// "" keeps it enabled.
		isEnable7725Login = !"false".equalsIgnoreCase(enable);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Common.W and Common.H are swapped to match the orientation: portrait expects W to be 720
		// and landscape 1280, so landscape with W=720 and H=1280 becomes W=1280 and H=720; any W
		// other than the expected value is swapped.
		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				if (Common.W!=720)
				{
					float temp = Common.W;
					Common.W = Common.H;
					Common.H = temp;
				}

		}else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			if (Common.W!=1280)
			{
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}

		// Each scale is a design size divided by the design width or height, later multiplied by
		// real screen pixels; with H=720, bottom_scale is 220/720 ≈ 0.306, which gives a margin of
		// about 330 px on a 1080 px tall screen.
		float bottom_scale = (float)220/Common.H,
				f=(float)186/Common.W,
				quick_login_bottom_scale = 90f/Common.H;

		btn_to_fblogin = (Button)findViewById(RHelper.getIdResIDByName(this,"btn_to_fblogin"));
		btn_to_login = (Button)findViewById(RHelper.getIdResIDByName(this,"btn_to_login"));
		btn_to_quick_login = (Button)findViewById(RHelper.getIdResIDByName(this,"btn_to_quick_login"));
		float h_scale = (float)93/Common.H;
		float w_scale = (float)357/Common.W;

		// Portrait puts Facebook on the left and account login on the right at bottom_scale, with
		// quick login centred lower; landscape puts all three in one row at
		// quick_login_bottom_scale.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			h_scale = (float) 81 / Common.H;
			w_scale = (float) 315 / Common.W;
			bottom_scale = (float) 256 / Common.H;
			float left_scale = (float) 36 / Common.W;
			quick_login_bottom_scale = 112f / Common.H;

			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btn_to_fblogin.getLayoutParams();
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// With W=720, left_scale is 36/720 = 0.05, so a 1080 px wide screen gets a 54 px side
			// margin.
			p.setMargins((int) (dm.widthPixels * left_scale), 0, 0, (int) (dm.heightPixels * bottom_scale));

			p = (RelativeLayout.LayoutParams) btn_to_login.getLayoutParams();
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p.setMargins(0, 0, (int) (dm.widthPixels * left_scale), (int) (dm.heightPixels * bottom_scale));

			p= (RelativeLayout.LayoutParams) btn_to_quick_login.getLayoutParams();
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p.setMargins(0, 0, 0, (int) (dm.heightPixels * quick_login_bottom_scale));
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			float margin_scale =(float) 60 / Common.H;

			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btn_to_fblogin.getLayoutParams();
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			p.setMargins((int) (dm.widthPixels * margin_scale), 0, 0, (int) (dm.heightPixels * quick_login_bottom_scale));

			p = (RelativeLayout.LayoutParams) btn_to_login.getLayoutParams();
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p.setMargins(0, 0, 0, (int) (dm.heightPixels * quick_login_bottom_scale));

			p = (RelativeLayout.LayoutParams) btn_to_quick_login.getLayoutParams();
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p.setMargins(0, 0, (int) (dm.widthPixels * margin_scale), (int) (dm.heightPixels * quick_login_bottom_scale));
		}
		// All three buttons share one size; in landscape with W=1280, H=720 on a 1920x1080 screen
		// this is 1920*357/1280 = 535 px by 1080*93/720 = 139 px after truncation.
		btn_to_fblogin.getLayoutParams().height = (int)(dm.heightPixels*h_scale);
		btn_to_fblogin.getLayoutParams().width = (int)(dm.widthPixels*w_scale);
		btn_to_login.getLayoutParams().height = btn_to_fblogin.getLayoutParams().height;
		btn_to_login.getLayoutParams().width = btn_to_fblogin.getLayoutParams().width;
		btn_to_quick_login.getLayoutParams().height = btn_to_fblogin.getLayoutParams().height;
		btn_to_quick_login.getLayoutParams().width = btn_to_fblogin.getLayoutParams().width;

		chck_agree_clause = (CheckBox) findViewById(RHelper.getIdResIDByName(this,"chck_clause"));
		btn_agree_clause = (Button) findViewById(RHelper.getIdResIDByName(this,"btn_agree_clause"));
		btn_agree_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_agree_privacy = (Button) findViewById(RHelper.getIdResIDByName(this,"btn_agree_privacy"));
		btn_agree_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Must follow the size assignment because it reads p.width; for example (1080 - 472) / 2 =
		// 304 px of left margin centres a 472 px button, since the button stays aligned to the
		// parent's left edge.
		if (!isEnable7725Login) {
			btn_to_login.setVisibility(View.GONE);
			btn_to_quick_login.setVisibility(View.GONE);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btn_to_fblogin.getLayoutParams();
			int fbLeft = (dm.widthPixels-p.width)/2;
			p.setMargins(fbLeft, 0, 0, (int) (dm.heightPixels * bottom_scale));
		}

		ImageView temp = new ImageView(this);
		ImageLoader imageLoader = new ImageLoader(this);
		SharedPreferences sp = getSharedPreferences("cof", MODE_PRIVATE);
		imageLoader.DisplayImage(sp.getString("image", ""), temp);



	}
	private void addListener(){

		/** 到Facebook登陆 */
		btn_to_fblogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The privacy check runs only after the guard, so clicks during a running login do
				// nothing at all.
				if (!is7725 && !isLogining) {
					if(!HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false)){
						mPrivacyDialog.show();
						return;
					}
					// The resource is a comma-separated list, so a value like "a,b" asks for two
					// permissions.
					String[] permissions = context.getString(RHelper.getStringResIDByName(context,"com_7725_facebookSdkPermissions")).split(",");
					LoginManager.getInstance().logInWithReadPermissions(LoginProActivity.this, Arrays.asList(permissions));
				}

			}
		});

		/** 到7725账号登陆 */
		btn_to_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!is7725) {
					if(!HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false)){
						mPrivacyDialog.show();
						return;
					}
					// The stored static callback and request code go to LoginActivity, so its
					// result reaches the same listener that started this screen.
					finish();
					LoginActivity.login(resultCode, lastCallBack, LoginProActivity.this);
					is7725 = true;
				}
			}
		});

		btn_to_quick_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false)){
					mPrivacyDialog.show();
					return;
				}
				quickLoginResult();
			}
		});

		btn_agree_clause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Print.out("click clause");
				mPrivacyDialog.show(false);
			}
		});
		btn_agree_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Print.out("click privacy");
				mPrivacyDialog.show(true);
			}
		});
		chck_agree_clause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = HashUserSp.edit();
				editor.putBoolean("ACTION_AGREE_PRIVACY", isChecked);
				editor.commit();
			}
		});
	}
	/**
	 * An empty user_json means no saved quick account and triggers a server request; a saved
	 * unbound account logs in with its stored credentials; a bound one only shows a hint. The map
	 * must hold a non-null Boolean under is_binding, since unboxing null throws.
	 */
	private void quickLoginResult(){
		HashMap<String,Object> map = userManager.getQuickLoginData();
		String userJson = (String)map.get("user_json");
		boolean isBinding = (Boolean)map.get("is_binding");
		if(!"".equals(userJson)){
			if(!isBinding){
				User user = userManager.parseJSON(userJson);
				// If the saved JSON does not parse, the tap does nothing.
				if(user!=null){
					login(user.getUsername(),user.getPassword());
				}
			}else {
				Toasts.makeTextLong(this, RHelper.getStringResIDByName(this, "p7725_sdk_hint_quick_login_has_binding"));
			}
		}else {
			quickLoginRequest();
		}
	}
	private void quickLoginRequest(){
		// This dialog may be closed with back, unlike the one used in login.
		showDialod("加載中...",true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = userManager.quickLogin();
				loginResult(result);
			}
		}).start();
	}
	private void login(final String username, final String password) {

		// A missing username or password, as may come from handler case 4, just closes the dialog
		// and re-enables the buttons.
		if(username==null||password==null){
			dismissDialod();
			return;
		}
		showDialod("加載中...",false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserManager userManager = new UserManager(LoginProActivity.this, mHandler);
				JSONObject result = userManager.login(username, password);
				loginResult(result);
			}
		}).start();
	}

	/**
	 * Called from worker threads; server code 1 saves the user and posts 1, code 2 stores the
	 * response as quick-login data and posts 4, any other code or an unparsed user posts 2, and a
	 * null result posts 3. Nothing is posted once the screen is destroyed.
	 */
	void loginResult(JSONObject result){
		if (!isDestroy) {
			Message msg = new Message();
			if (result != null) {
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				// Set before the code check, so even a failed login replaces the current user.
				UserManager.currentP7725User = user;
				bundle.putSerializable("user", user);
				msg.setData(bundle);
				if(user!=null&&user.getCode() == 1){
					Print.out("普通登录结果："+result);
					OtherManager.rememberCurrentUserName(LoginProActivity.this, user.getUsername());
					UserDeclare.setUser(user);
					UserDeclare.saveUserToSP(LoginProActivity.this, result);
					msg.what = 1;
				}else if(user!=null && user.getCode() == 2){
					Print.out("快速登录结果："+result);
					userManager.saveQuickLoginData(result.toString(),false);
					msg.what = 4;
				}else{
					msg.what = 2;
				}
			} else {
				msg.what = 3;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取SDK配置
	 */
	private void getSdkRuntimeConf(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserManager manager = new UserManager(LoginProActivity.this,null);
				String result = manager.getSdkRuntimeConf();
				manager.parseCof(result);
			}
		}).start();
	}
	public  void onStart() {
		super.onStart();
		// Each lifecycle step is passed on to the listener only when it implements
		// ILoginSDKEventsListener, then to P7725SDK.
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onStart();
		}
		P7725SDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onResume();
		}
		P7725SDK.onResume(this);
		// Defaults to false like the other reads of the flag, so no agreement is recorded before the player gives it.
		chck_agree_clause.setChecked(HashUserSp.getBoolean("ACTION_AGREE_PRIVACY", false));
	}

	public  void onPause() {
		super.onPause();
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onPause();
		}
		P7725SDK.onPause(this);
	}

	public  void onStop() {
		super.onStop();
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onStop();
		}
		P7725SDK.onStop(this);
	}

	private boolean isDestroy = false;
	protected void onDestroy() {
		super.onDestroy();
		// Clearing context makes isAlive report false; isDestroy stops loginResult, LoginHandler
		// and showDialod from acting.
		isActivity = false;
		isDestroy = true;
		context = null;
		P7725SDK.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		P7725SDK.onBackPressed(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward the Facebook callback registered in onCreate would never run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the handler is created in onCreate; every message
			// resets isLogining and task. user is null for the empty message 3 sent by
			// SubmitRunnble.
			if (!isDestroy) {
				super.handleMessage(msg);
				isLogining = false;
				task = null;
				User user = (User) msg.getData().getSerializable("user");
				switch (msg.what) {

					case 1: {
						// The user is passed to the listener with the stored resultCode, the
						// heartbeat starts and the screen closes.
						dismissDialod();
						HeartManager.getHeartManager(LoginProActivity.this)
								.startHeartbeat();
						Intent intent = new Intent();
						intent.putExtra("user", user);
						if (lastCallBack != null) {
							lastCallBack.onEventDispatch(resultCode, intent);
						}
						finish();
						break;
					}
					case 2: {
						dismissDialod();
						Toasts.makeText(LoginProActivity.this,
								user.getMessage());
						break;
					}
					case 3: {
						dismissDialod();
						Toasts.makeText(LoginProActivity.this,
								RHelper.getStringResIDByName(LoginProActivity.this,
										"p7725_sdk_hint_login_fail"));
						break;
					}
					// Leaves the dialog up: login calls showDialod, which does nothing while it is
					// showing, so the same dialog covers the follow-up login.
					case 4:{
						P7725SDK.recordAccount(context,user.getUsername());
						login(user.getUsername(),user.getPassword());
					}
				}
			}
		}
	}
	/**
	 * Chains two Graph requests: the whole response of /me/ids_for_business becomes fbids, then
	 * the me request supplies id and name, and SubmitRunnble sends all three to the server on a
	 * worker thread.
	 */
	private void updateView() {
		showDialod("加載中...",true);
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(), "/me/ids_for_business",
				null, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				final String fbids = response.toString();
				// The profile request is created only once while task is set; the login's handler
				// message and the dialog back handler reset it.
				if (task == null) {
					task = GraphRequest
							.newMeRequest(
									AccessToken.getCurrentAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {
										@Override
										public void onCompleted(
												JSONObject object,
												GraphResponse response) {
											if(object !=null){
												String openuid;
												try {
													// A profile without "id" closes the dialog and stops
													// the login.
													openuid = object.getString("id");
												} catch (JSONException e) {
													dismissDialod();
													return;
												}

												fbName = object.optString("name"); // the per-name record flag below reads it
												String openidinfo = object.toString();
												// Stops a second submit from starting while one is
												// running.
												if (!isLogining) {
													showDialod("正在登入...",false);
													isLogining = true;
													new Thread(new SubmitRunnble(openuid, openidinfo, fbids)).start();
												}
											}
										}
									}).executeAsync();
				}
			}
		});
		request.executeAsync();
	}

	/**
	 * Unlike loginResult, a successful Facebook login here is server code 6; any other code posts
	 * 2 and a null response posts empty message 3.
	 */
	private final class SubmitRunnble implements Runnable {
		String openuid, openidinfo, fbids;

		public SubmitRunnble(String openuid, String openidinfo, String fbids) {
			this.openuid = openuid;
			this.openidinfo = openidinfo;
			this.fbids = fbids;
		}

		public void run() {

			UserManager userManager=new UserManager(LoginProActivity.this,mHandler);
			JSONObject result= userManager.openLogin(openuid, openidinfo, fbids);
			if(result!=null){
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				UserManager.currentP7725User = user;
				user.setFbName(fbName);
				if(user != null && user.getCode() == 6){
					SharedPreferences autoname = context.getSharedPreferences("fbName", MODE_PRIVATE);
					// The "fbName" preferences keep one flag per Facebook name that defaults to
					// true, so the account is recorded only on the first login under that name;
					// for example, the first login as "A" reads true and records it, and later
					// ones read false.
					if(autoname.getBoolean(LoginProActivity.this.fbName, true)){
						P7725SDK.recordAccount(context,user.getUsername());
					}
					/** 记录自动登陆的用户名 */
					autoname.edit().putBoolean(LoginProActivity.this.fbName,
							false).commit();
					msg.what = 1;
					OtherManager.rememberCurrentUserName(LoginProActivity.this, user.getUsername());
					// Marks the account for automatic login, which the account-login path in
					// loginResult does not do.
					OtherManager.setAuto(LoginProActivity.this, true);
					UserDeclare.setUser(user);
					UserDeclare.saveUserToSP(LoginProActivity.this, result);
				}else{
					msg.what = 2;
				}
				bundle.putSerializable("user", user);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * 显示等待框
	 */
	void showDialod(String message,boolean isCancelable) {
		// The dialog is built once, so the isCancelable value of the first call sticks for all
		// later calls. Showing it disables all three login buttons.
		if (!isDestroy) {
			if (dialog == null) {
				dialog = new ProgressDialog(this) {
					@Override
					public void onBackPressed() {
						super.onBackPressed();
						// Back cancels the pending Graph profile request; on success the flags
						// reset so a new Facebook login can start.
						if (task != null) {
							task.cancel(true);
							if (task.isCancelled()) {
								isLogining = false;
								btn_to_fblogin.setEnabled(true);
								btn_to_login.setEnabled(true);
								task = null;
							}
						}
					}
				};
				if (!isCancelable) {
					dialog.setCancelable(false);
				}
				dialog.setCanceledOnTouchOutside(false);
			}
			if (!dialog.isShowing()) {
				dialog.setMessage(message);
				dialog.show();
				btn_to_fblogin.setEnabled(false);
				btn_to_login.setEnabled(false);
				btn_to_quick_login.setEnabled(false);
			}
		}
	}

	/**
	 * 取消掉等待框
	 */
	void dismissDialod() {
		// Errors from dismiss are swallowed, and the buttons are re-enabled even when no dialog
		// was showing.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		btn_to_fblogin.setEnabled(true);
		btn_to_login.setEnabled(true);
		btn_to_quick_login.setEnabled(true);
	}

	/**
	 * 拦截回退键功能
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the player cannot leave this screen with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Entry point for callers: stores the listener and code statically before starting the screen,
	 * so any earlier caller's listener is replaced.
	 */
	public static void login(int requestCode, ITopSDKEventsListener callBack,
					  Activity activity) {
		Intent intent = new Intent(activity, LoginProActivity.class);
		lastCallBack = callBack;
		resultCode = requestCode;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Needs login to have been called first so that lastCallBack is set.
	 */
	public static void succeed(Intent data) {
		lastCallBack.onEventDispatch(resultCode, data);
	}

	/**
	 * Finishes whichever instance last ran init; valid only while isAlive returns true.
	 */
	public static void kill() {
		((Activity) context).finish();
	}

	public static boolean isAlive() {
		return context != null;
	}
}
