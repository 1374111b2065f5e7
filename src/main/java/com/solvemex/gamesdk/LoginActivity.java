/*
 * Drives the SDK's account screen, which holds four panels in one layout: login, register, find
 * password and change password. setupView scales each panel and widget from a 1280x720 design grid
 * to the real screen, and the set*View methods show exactly one panel at a time. Each button press
 * checks its inputs, then runs a UserManager request on a new thread. The result comes back to the
 * UI thread as a LoginHandler message, keyed by msg.what. On start, loadUser merges accounts
 * stored on the SD card with those in SharedPreferences and fills in the last user for a
 * password-less sign login. Static fields hold the caller's callback, its request code and the
 * live Activity, and they link this screen to the static login, kill, isAlive and succeed methods.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.FileUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SDCardUtil;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.view.RegistLayoutModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * These are server result codes that each request compares against the parsed User.getCode().
	 * A password login succeeds on 1, a sign (auto) login on 5 and a registration on 2. They are
	 * separate from the msg.what values the handler switches on.
	 */
	private static final int REGIST_SUCCESS = 2;
	private static final int LOGIN_AUTO_SUCCESS = 5;
	/**
	 * LOGIN_SUCCESS doubles as the msg.what that loginResult sends to the handler on any
	 * successful login, password or sign.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int QUICK_LOGIN_SUCCESS = 2;
	public static final int BINGDING_SUCCESS = 13;
	
	long exitTime = 0;
	
	/**
	 * PASSWORD_TYPE sends the typed password to login. SIGN_TYPE means the password box holds only
	 * the "******" placeholder, and btn_login then calls loginBySgin with the username alone.
	 */
	private static final int PASSWORD_TYPE = 0;
	private static final int SIGN_TYPE = 1;
	int loginType = PASSWORD_TYPE;
	
	Button btn_changepass_ok;
	Button btn_changepass_back;
	EditText et_changepass_input_username;
	EditText et_changepass_input_pass;
	EditText et_changepass_input_passnew;
	
	Button btn_login_showList;//账号列表
	//-------------------登陆界面--------------
	Button btn_login;
	Button btn_to_register;
	EditText et_login_input_username;
	EditText et_login_input_pass;
	
	//-------------------找回密码界面--------------
	Button btn_findpass_ok;
	Button btn_findpass_back;
	EditText et_findpass_input_username;
	EditText et_findpass_input_email;
	
	//-------------------注册界面-------------------
	Button btn_register;
	Button btn_register_back;
	EditText et_register_input_username;
	EditText et_register_input_pass;
	EditText et_register_input_passok;
	EditText et_register_input_email;
	
	TextView tv_to_customer;
	TextView tv_to_findpass;
	TextView tv_to_changepass;
	RelativeLayout ll_login;
	RelativeLayout ll_register;
	RelativeLayout ll_findpass;
	RelativeLayout ll_changepass;
	
	ProgressDialog progressDialog;
	
	/**
	 * Sizes are given in pixels on the 1280x720 design. reset, resetTextSize and
	 * resetTextSizeCentered scale them by the real screen width or height divided by Common.W or
	 * Common.H.
	 */
	public static final float title_textsize=30;//标题字体大小
	public static final float input_textsize=24.96f;//输入框字体大小
	public static final float button_textsize=28.76f;//按钮字体大小
	public static final float textsize3=22f;//其它字体大小
	public static final float input_w=314;//输入框宽度
	public static final float input_h=55;//输入框高度
	
	/**
	 * Set true in init and false in onDestroy. It is public static so code outside this class can
	 * check it.
	 */
	public static boolean isActivity = false;
	
	/**
	 * Holds the live Activity from init until onDestroy. LoginHandler drops any message that
	 * arrives while it is null, and isAlive and kill read it statically.
	 */
	private static Context context;
	LoginHandler mHandler;
	AlertDialog alertDialog;
	
	/**
	 * Account names shown by UserListActivity; loadUser fills this on its worker thread.
	 * currentname is the remembered last user, and cName is the name actually put into the
	 * username box.
	 */
	ArrayList<String> names;
	String currentname;
	String cName;
	
	SDCardUtil sdCardUtil;
	/**
	 * Stored by the static login method and read when login succeeds or the back key forwards to
	 * LoginProActivity. resultCode is the request code the caller passed in, and it is handed back
	 * with the callback.
	 */
	static ITopSDKEventsListener lastCallBack;
	static int resultCode;
	
	boolean isEn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. init must set context and mHandler before setupView resolves
		// resources through context, and setupView must bind the widgets before addListener and
		// loadUser touch them.
		super.onCreate(savedInstanceState);
		init();
		setupView();
		addListener();
		loadUser();
		P7725SDK.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		P7725SDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		P7725SDK.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		P7725SDK.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		P7725SDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity=false;
		context=null;
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		P7725SDK.onDestroy(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		P7725SDK.onBackPressed(this);
	}

	/**
	 * getSdkRuntimeConf starts its own thread, so the config may still be loading while the rest
	 * of onCreate runs.
	 */
	private void init() {
		context = this;
		mHandler = new LoginHandler();
		getSdkRuntimeConf();
		isActivity=true;
		isEn = isEn();
		
	}
	
	/**
	 * The username watcher and the password touch listener both drop the "******" placeholder and
	 * fall back to password login. See UsernameInputTextWatcherListener and MyTouchListener.
	 */
	private void addListener() {
		et_login_input_username.addTextChangedListener(usernameInputListener);
		et_login_input_pass.setOnTouchListener(new MyTouchListener());
	}

	private void setupView() {
		setContentView(RHelper.getLayoutResIDByName(context,"p7725_sdk_activity_login"));
		
		//适应屏幕分辨率----动态修改界面元素大小和位置
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// This makes Common.W match the screen's long or short side. Provided Common.W and
		// Common.H hold 720 and 1280 in some order, W ends as 720 in portrait and 1280 in
		// landscape, and H takes the other value.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Common.W != 720){
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Common.W != 1280){
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}
		Print.out("dm.heightPixels："+dm.heightPixels);
		Print.out("dm.widthPixels："+dm.widthPixels);
		
		//----------登陆界面------------------
		float ll_login_w_scale = 548/Common.W;
		float ll_login_h_scale = 388/Common.H;
		ll_login = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "ll_login"));
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)ll_login.getLayoutParams();
		// The panel size is the design size times the screen ratio. In landscape on a 1920x1080
		// screen, width = 1920*548/1280 = 822 and height = 1080*388/720 = 582. The children's
		// margins use these root sizes.
		params.width=(int)(dm.widthPixels*ll_login_w_scale);
		params.height=(int)(dm.heightPixels*ll_login_h_scale);
		int ll_login_root_w =params.width;
		int ll_login_root_h =params.height;
		
		ImageView iv_login_title = (ImageView)findViewById(RHelper.getIdResIDByName(context, "iv_login_title"));
		// The arguments are the design width and height, the panel's real size, the design left
		// and top offsets, and the panel's design size of 548x388. Margins are placed
		// proportionally inside the panel.
		reset(dm, iv_login_title, 193, 21, ll_login_root_w, ll_login_root_h, 166, 27, 548f, 388f);
		
		TextView tv_login_input_username = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_login_input_username"));
		reset(dm, tv_login_input_username, 90, 55, ll_login_root_w, ll_login_root_h, 46, 80, 548f, 388f);
		resetTextSize(dm,tv_login_input_username,38.74f);
		
		et_login_input_username = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_login_input_username"));
		reset(dm, et_login_input_username, input_w, input_h, ll_login_root_w, ll_login_root_h, 146, 80, 548f, 388f);
		resetTextSize(dm,et_login_input_username,input_textsize);
		
		
		TextView tv_login_input_pass = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_login_input_pass"));
		reset(dm, tv_login_input_pass, 90, 55, ll_login_root_w, ll_login_root_h, 46, 160, 548f, 388f);
		resetTextSize(dm,tv_login_input_pass,38.74f);
		
		et_login_input_pass = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_login_input_pass"));
		reset(dm, et_login_input_pass, input_w, input_h, ll_login_root_w, ll_login_root_h, 146, 160, 548f, 388f);
		resetTextSize(dm,et_login_input_pass,input_textsize);
		
		tv_to_customer = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_to_customer"));
		reset(dm, tv_to_customer, 90, 30, ll_login_root_w, ll_login_root_h, 46, 240, 548f, 388f);
		// setFlags replaces every paint flag with UNDERLINE_TEXT_FLAG; it does not add to the
		// existing flags.
		tv_to_customer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//下划线
		resetTextSizeCentered(dm,tv_to_customer, textsize3);
		// After reset, width and height go back to WRAP_CONTENT, so only reset's margins and text
		// size stay in effect for these links.
		tv_to_customer.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_customer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		tv_to_findpass = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_to_findpass"));
		// English labels are wider, so in English the find-password and change-password links
		// start further left: 165 and 345 instead of 215 and 370 on the 548-wide grid.
		if(isEn){
			reset(dm, tv_to_findpass, 94, 30, ll_login_root_w, ll_login_root_h, 165, 240, 548f, 388f);
		}else{
			reset(dm, tv_to_findpass, 94, 30, ll_login_root_w, ll_login_root_h, 215, 240, 548f, 388f);
		}
		tv_to_findpass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//下划线
		resetTextSizeCentered(dm,tv_to_findpass, textsize3);
		tv_to_findpass.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_findpass.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		tv_to_changepass = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_to_changepass"));
		if(isEn){
			reset(dm, tv_to_changepass, 94, 30, ll_login_root_w, ll_login_root_h, 345, 240, 548f, 388f);
		}else{
			reset(dm, tv_to_changepass, 94, 30, ll_login_root_w, ll_login_root_h, 370, 240, 548f, 388f);
		}
		tv_to_changepass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//下划线
		resetTextSizeCentered(dm,tv_to_changepass, textsize3);
		tv_to_changepass.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_changepass.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		btn_login = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_login"));
		reset(dm, btn_login, 190, 52, ll_login_root_w, ll_login_root_h, 46, 285, 548f, 388f);
		resetTextSize(dm,btn_login,button_textsize);
		
		btn_to_register = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_to_register"));
		reset(dm, btn_to_register, 190, 52, ll_login_root_w, ll_login_root_h, 270, 285, 548f, 388f);
		resetTextSize(dm,btn_to_register,button_textsize);
		
		btn_login_showList = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_login_showList"));
		reset(dm, btn_login_showList, 42, 42, ll_login_root_w, ll_login_root_h, 410, 86, 548f, 388f);
		
		
		//---------------------------点击事件注册-----------------------------
		tv_to_customer.setOnClickListener(this);
		tv_to_findpass.setOnClickListener(this);
		tv_to_changepass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_to_register.setOnClickListener(this);
		btn_login_showList.setOnClickListener(this);
		
		//-------------注册界面------------------------
		ll_register = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "ll_register"));
		// The register panel is sized by RegistLayoutModel. This class only takes its widgets so
		// it can read their input and listen for clicks.
		RegistLayoutModel registView = new RegistLayoutModel(context, ll_register, dm);
		et_register_input_username = registView.et_register_input_username;
		et_register_input_pass = registView.et_register_input_pass;
		et_register_input_passok= registView.et_register_input_passok;
		et_register_input_email= registView.et_register_input_email;
		btn_register= registView.btn_register;
		btn_register_back= registView.btn_register_back;
		
		btn_register.setOnClickListener(this);
		btn_register_back.setOnClickListener(this);
		
		//-------------找回密码界面------------------------
		float ll_findpass_w_scale = 550/Common.W;
		float ll_findpass_h_scale = 336/Common.H;
		// The find-password panel uses a 550x336 design. Its title and inputs use the centred
		// reset overload, which sets only a top margin, while its buttons use the left and top
		// form.
		ll_findpass = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "ll_findpass"));
		RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)ll_findpass.getLayoutParams();
		params1.width=(int)(dm.widthPixels*ll_findpass_w_scale);
		params1.height=(int)(dm.heightPixels*ll_findpass_h_scale);
		int ll_findpass_root_w =params1.width;
		int ll_findpass_root_h =params1.height;
		
		TextView tv_findpass_title = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_findpass_title"));
		// The centred overload takes the design top offset (20), the panel's design height (336)
		// and its real height, and scales the top margin by their ratio.
		reset(dm, tv_findpass_title, 138, 35, 20, 336f, ll_findpass_root_h);
		resetTextSize(dm,tv_findpass_title,title_textsize);
		tv_findpass_title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_findpass_title.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		et_findpass_input_username = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_findpass_input_username"));
		reset(dm, et_findpass_input_username, 314, 55, 80, 336f, ll_findpass_root_h);
		resetTextSize(dm,et_findpass_input_username,input_textsize);
		et_findpass_input_email = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_findpass_input_email"));
		reset(dm, et_findpass_input_email, 314, 55, 150, 336f, ll_findpass_root_h);
		resetTextSize(dm,et_findpass_input_email,input_textsize);

		btn_findpass_ok = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_findpass_ok"));
		reset(dm, btn_findpass_ok, 190, 52, ll_findpass_root_w, ll_findpass_root_h, 46, 240, 550f, 336f);
		resetTextSize(dm,btn_findpass_ok,input_textsize);
		
		btn_findpass_back = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_findpass_back"));
		reset(dm, btn_findpass_back, 190, 52, ll_findpass_root_w, ll_findpass_root_h, 270, 240, 550f, 336f);
		resetTextSize(dm,btn_findpass_back,input_textsize);

		btn_findpass_ok.setOnClickListener(this);
		btn_findpass_back.setOnClickListener(this);
		
		//-------------修改密码界面------------------------
		float ll_changepass_w_scale = 548/Common.W;
		float ll_changepass_h_scale = 402/Common.H;
		ll_changepass = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "ll_changepass"));
		RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)ll_changepass.getLayoutParams();
		params2.width=(int)(dm.widthPixels*ll_changepass_w_scale);
		params2.height=(int)(dm.heightPixels*ll_changepass_h_scale);
		int ll_changepass_root_w =params2.width;
		int ll_changepass_root_h =params2.height;
		
		TextView tv_changepass_title = (TextView)findViewById(RHelper.getIdResIDByName(context, "tv_changepass_title"));
		// This uses the same centred layout as the find-password panel, with a 402-high design.
		// The inputs sit at design tops 80, 150 and 220, and the buttons at 305.
		reset(dm, tv_changepass_title, 138, 35, 20, 402f, ll_changepass_root_h);
		resetTextSize(dm,tv_changepass_title,title_textsize);
		tv_changepass_title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_changepass_title.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		et_changepass_input_username = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_changepass_input_username"));
		reset(dm, et_changepass_input_username, 314, 55, 80, 402f, ll_changepass_root_h);
		resetTextSize(dm,et_changepass_input_username,input_textsize);
		et_changepass_input_pass = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_changepass_input_pass"));
		reset(dm, et_changepass_input_pass, 314, 55, 150, 402f, ll_changepass_root_h);
		resetTextSize(dm,et_changepass_input_pass,input_textsize);
		et_changepass_input_passnew = (EditText)findViewById(RHelper.getIdResIDByName(context, "et_changepass_input_passnew"));
		reset(dm, et_changepass_input_passnew, 314, 55, 220, 402f, ll_changepass_root_h);
		resetTextSize(dm,et_changepass_input_passnew,input_textsize);

		btn_changepass_ok = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_changepass_ok"));
		reset(dm, btn_changepass_ok, 190, 52, ll_changepass_root_w, ll_changepass_root_h, 46, 305, 548f, 402f);
		resetTextSize(dm,btn_changepass_ok,button_textsize);
		
		btn_changepass_back = (Button)findViewById(RHelper.getIdResIDByName(context, "btn_changepass_back"));
		reset(dm, btn_changepass_back, 190, 52, ll_changepass_root_w, ll_changepass_root_h, 270, 305, 548f, 402f);
		resetTextSize(dm,btn_changepass_back,button_textsize);

		btn_changepass_ok.setOnClickListener(this);
		btn_changepass_back.setOnClickListener(this);
		
	}
	
	/**
	 * width = widthPixels*original_w/Common.W and height = heightPixels*original_h/Common.H. The
	 * margins are view_l/root_lw*root_w and view_t/root_th*root_h. For example, the username box
	 * (314x55 at 146,80) on 1920x1080 landscape in an 822x582 panel gets 471x82 px with margins
	 * 219 and 120. The cast assumes the view's parent is a RelativeLayout.
	 */
	private void reset(DisplayMetrics dm,View view,float original_w,float original_h, int root_w,int root_h,int view_l,int view_t,float root_lw,float root_th){
		float scale_w = original_w/Common.W;
		float scale_h = original_h/Common.H;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)view.getLayoutParams();
		params.width=(int)(dm.widthPixels*scale_w);
		params.height=(int)(dm.heightPixels*scale_h);
		params.setMargins((int)(view_l/root_lw*root_w), (int)(view_t/root_th*root_h), 0, 0);
	}
	
	/**
	 * The text size is scaled by width only. 24.96 on a 1920-wide landscape screen gives
	 * 24.96/1280*1920 = 37.44 px, which Common.px2sp turns into sp before setTextSize.
	 */
	private void resetTextSize(DisplayMetrics dm,TextView view,float original_size){
		float scale = original_size/Common.W;
		float fact = scale*dm.widthPixels;
		view.setTextSize(Common.px2sp(context, fact));
	}
	
	/**
	 * This checks only the language code of the current configuration locale, so "en" counts as
	 * English whatever the country.
	 */
	private boolean isEn(){
		Locale locale  = getResources().getConfiguration().locale ;
		String language = locale.getLanguage();
		return language.endsWith("en");
	}
	
	/**
	 * This works like resetTextSize and also centres the text inside the view.
	 */
	private void resetTextSizeCentered(DisplayMetrics dm,TextView view,float original_size){
		float scale = original_size/Common.W;
		float fact = scale*dm.widthPixels;
		view.setTextSize(Common.px2sp(context, fact));
		view.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Centring is done by CENTER_HORIZONTAL, so only topMargin is set. Width and height follow the
	 * same screen-ratio rule as the other reset overload.
	 */
	private void reset(DisplayMetrics dm,View view, int original_w,int original_h, int top_margin,float root_th,int root_h){
		float scale_w = original_w/Common.W;
		float scale_h = original_h/Common.H;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.width=(int)(dm.widthPixels*scale_w);
		params.height=(int)(dm.heightPixels*scale_h);
		params.topMargin = (int)(top_margin/root_th*root_h);
	}
	
	
	/**
	 * This is a single instance, attached to the login username box in addListener.
	 */
	UsernameInputTextWatcherListener usernameInputListener=new UsernameInputTextWatcherListener();
	
	class UsernameInputTextWatcherListener implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Every username change, including setText from code, clears the password and resets
			// loginType. Callers must therefore set the username first and the "******"
			// placeholder and SIGN_TYPE after it.
			et_login_input_pass.setText("");
			if (loginType != PASSWORD_TYPE) {
				loginType = PASSWORD_TYPE;
			}
		}
		
	};
	
	class MyTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch on the password box clears it only when it holds the sign-login placeholder.
			// Returning false lets the EditText still handle the touch and take focus.
			if (loginType != PASSWORD_TYPE) {//只清除占位的"******"
				et_login_input_pass.setText("");
				loginType = PASSWORD_TYPE;
			}
			return false;
		}
	}

	static boolean flag=false;
	/**
	 * Filled by the change-password success case in LoginHandler, and then copied into the login
	 * inputs.
	 */
	String username,newpassword;
	@Override
	public void onClick(View v) {
		// Views are told apart by comparing ids against resource ids looked up by name, so each
		// branch depends on the id names in the layout.
		if(v.getId()==RHelper.getIdResIDByName(context, "tv_to_customer")){
			Intent intent=new Intent(context,CustomerServiceActivity.class);
			startActivity(intent);
		}else if(v.getId()==RHelper.getIdResIDByName(context, "tv_to_findpass")){
			setFindpassView();//界面改变
		}else if(v.getId()==RHelper.getIdResIDByName(context, "tv_to_changepass")){
			setChangepassView();//界面改变
		}
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_login")){
			switch (loginType) {
			case PASSWORD_TYPE:
				// The username is trimmed and lowercased before it is sent, while the password is
				// only trimmed.
				String username=et_login_input_username.getText().toString().trim();
				if(username==null||username.equals("")){
					Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_username")));
					return;
				}
				String password = et_login_input_pass.getText().toString().trim();
				if(password==null||password.equals("")){
					Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password")));
					return;
				}
				login(username.toLowerCase(),password);
				break;
			case SIGN_TYPE:
				String u = et_login_input_username.getText().toString().trim();
				// In sign mode the password box holds only the placeholder, so only the username
				// is sent. loginBySgin returns at once if it is empty.
				loginBySgin(u.toLowerCase());
				break;
			}
		}else if(v.getId()==RHelper.getIdResIDByName(context, "btn_to_register")){
			setRegisterView();//视图变成注册界面
		}
		//----注册界面
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_register")){
			//检查用户名
			String register_input_username = et_register_input_username.getText().toString().trim();
			// Each check stops at the first empty field with its own toast. The two passwords are
			// compared only after all four fields are filled.
			if(register_input_username==null||register_input_username.equals("")){
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_username")));
				return;
			}
			//检查密码
			String password = et_register_input_pass.getText().toString().trim();
			if(password==null||password.equals("")){
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password")));
				return;
			}
			//检查确认密码
			String password_sure = et_register_input_passok.getText().toString().trim();
			if(password_sure==null||password_sure.equals("")){
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password_sure")));
				return;
			}
			//检查email
			String email = et_register_input_email.getText().toString().trim();
			if(email==null||email.equals("")){
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_email")));
				return;
			}
			if(!password_sure.equals(password)){
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password2")));
				return;
			}
			//开始注册
			register(register_input_username.toLowerCase(),password,email);
		}
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_register_back")){
			setLoginView();//视图变成登录界面
		}
		
		//----找回密码界面
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_findpass_ok")){
			// Unlike login, register and change password, this username is sent as typed, without
			// lowercasing.
			String findpass_input_username = et_findpass_input_username.getText().toString().trim();
			if(findpass_input_username==null||findpass_input_username.equals("")){
				Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_username")));
				return;
			}
			String findpass_input_email = et_findpass_input_email.getText().toString().trim();
			if(findpass_input_email==null||findpass_input_email.equals("")){
				Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_email")));
				return;
			}
			findPassword(findpass_input_username,findpass_input_email);
		}
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_findpass_back")){
			setLoginView();//视图变成登录界面
		}
		
		//----修改密码界面
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_changepass_ok")){
			// Only emptiness is checked. The new password is not compared with the old one.
			String name = et_changepass_input_username.getText().toString().trim();
			if(name==null||name.equals("")){
				Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_username")));
				return;
			}
			String password = et_changepass_input_pass.getText().toString().trim();
			if(password==null||password.equals("")){
				Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password")));
				return;
			}
			String password_new = et_changepass_input_passnew.getText().toString().trim();
			if(password_new==null||password_new.equals("")){
				Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_no_password_new")));
				return;
			}
			
			changePassword(name.toLowerCase(),password,password_new);
		}
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_changepass_back")){
			setLoginView();//视图变成登录界面
		}
		
		//----显示账号列表
		else if(v.getId()==RHelper.getIdResIDByName(context, "btn_login_showList")){
			// UserListActivity gets the current names list, and its choice comes back through
			// onActivityResult.
			Intent intent = new Intent(context,UserListActivity.class);
			intent.putExtra("names", names);
			startActivityForResult(intent, 10000);
		}
	}
	
	
	

	private void setLoginView(){
		// The fade-out goes to whichever secondary panel is visible, checked in the order
		// register, find password, change password. The login panel then fades in and the others
		// are hidden.
		Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_out"));
		if(ll_register.getVisibility()==View.VISIBLE){
			ll_register.setAnimation(animation);
		}else if(ll_findpass.getVisibility()==View.VISIBLE){
			ll_findpass.setAnimation(animation);
		}else if(ll_changepass.getVisibility()==View.VISIBLE){
			ll_changepass.setAnimation(animation);
		}
		
		Animation animation2 = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_in"));
		ll_login.setAnimation(animation2);
		
		ll_login.setVisibility(View.VISIBLE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);
		
		//修改密码界面
		et_changepass_input_pass.setText(null);
		// Leaving a secondary panel clears all of its inputs, so stale values are gone the next
		// time it opens. The login inputs are kept.
		et_changepass_input_passnew.setText(null);
		et_changepass_input_username.setText(null);
		//找回密码界面
		et_findpass_input_email.setText(null);
		et_findpass_input_username.setText(null);
		//注册界面
		et_register_input_email.setText(null);
		et_register_input_pass.setText(null);
		et_register_input_passok.setText(null);
		et_register_input_username.setText(null);
	}
	private void setRegisterView(){
		// Visibility changes first and the animations are attached after. The same pattern is used
		// in setFindpassView and setChangepassView.
		ll_login.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);
		ll_register.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);
		
		Animation animation2 = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_in"));
		ll_register.setAnimation(animation2);
		
	}
	private void setFindpassView(){
		ll_login.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);
		
		Animation animation2 = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_in"));
		ll_findpass.setAnimation(animation2);
		
	}
	private void setChangepassView(){
		ll_login.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);
		
		Animation animation2 = AnimationUtils.loadAnimation(LoginActivity.this, RHelper.getAnimResIDByName(context,"p7725_sdk_fade_in"));
		ll_changepass.setAnimation(animation2);
	}
	
	String listName;
	/**
	 * The progress dialog stays up until LoginHandler gets the reply message. The network call
	 * runs off the UI thread, and the server must answer with code 1 (LOGIN_SUCCESS).
	 */
	private void login(final String username,final String password){
		if (username == null || password == null)
			return;
		showDialod("正在登入...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context,mHandler);
				JSONObject result = userManager.login(username,password);
				loginResult(userManager, result,LOGIN_SUCCESS,username);
			}

		}).start();
	}
	
	
	/**
	 * The login runs with the stored account record instead of a password. It looks first in
	 * UserManager's saved data and then in the SD card's JSON for that name.
	 */
	private void loginBySgin(final String username){
		if(username==null||username.equals("")){
			return;
		}
		showDialod("正在登入...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context,mHandler);
				User user = userManager.getUser(context,username);
				if(user==null){
					try {
						String userData=sdCardUtil.getJsonByName(username);
						// sdCardUtil is set by loadUser, and loadUser runs in onCreate before any
						// sign login can start.
						if(userData!=null&&!userData.equals(""))user=userManager.parseJSON(new JSONObject(userData));
						if(user==null){
							// On these failure paths no message is sent to the handler, so the
							// dialog is dismissed here, and OtherManager.setAuto(false) marks the
							// auto login as failed.
							OtherManager.setAuto(context, false);//自动登入失败
							dismissDialod();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						OtherManager.setAuto(context, false);//自动登入失败
						dismissDialod();
						return;
					}
				}
				
				// The server must return code 5 (LOGIN_AUTO_SUCCESS) for this call to count as a
				// success.
				JSONObject result = userManager.autoLogin(user);
				loginResult(userManager, result, LOGIN_AUTO_SUCCESS, username);
			}
			
		}).start();
	}
	
	/**
	 * This runs on the worker thread and reports by handler message. A null result means no reply
	 * and sends 3 (timeout text). A reply with the expected code sends 1 (LOGIN_SUCCESS). Anything
	 * else, including a User that fails to parse, sends 2, which shows the server's message.
	 */
	void loginResult(UserManager userManager, JSONObject result,int succeed, String username){
		if (result != null) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
			// The static current user is set from the reply even when the login fails. The reply
			// is parsed a second time for this, apart from the local user.
			UserManager.currentP7725User = userManager.parseJSON(result);
			// succeed is 1 for password login and 5 for sign login, so one method checks both
			// flows.
			if (user != null && user.getCode() == succeed) {
				msg.what = LOGIN_SUCCESS;
				UserDeclare.visitList=true;
				
				// On success the account is saved to SharedPreferences, remembered as the current
				// name, marked for auto login and stored in UserDeclare. It is also written to the
				// SD card when one is present, and an SD card write error is only logged.
				userManager.saveDataToXML(result, username);//保存到SharePreference
				OtherManager.rememberCurrentUserName(context, username);//记住当前用户名
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);
				UserDeclare.saveUserToSP(context, result);
				
				//如果有SD卡
				if(FileUtils.checkSDCard()){
					if(sdCardUtil==null){
						sdCardUtil=new SDCardUtil();
					}
					try {
						sdCardUtil.saveDataBySDCard(result,username);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else {
				// The failure case sends 2, the value of QUICK_LOGIN_SUCCESS and REGIST_SUCCESS,
				// but the handler treats msg.what 2 as "login failed".
				msg.what = 2;//登录失败
			}
			bundle.putSerializable("user", user);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			
		} else {
			// An empty message carries no "user" extra. The handler's case 3 does not read one.
			mHandler.sendEmptyMessage(3);
		}
	}
	
	
	/**
	 * Shows a one-button dialog whose button only closes it.
	 */
	void complainWithOk(String message){
		DialogUtils.showDialog(this, message, getResources().getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_ok")), new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.dismiss();
					}
				});
	}
	
	/**
	 * A null listener is passed straight to DialogUtils.showDialog. Case 4 of the handler passes a
	 * listener that closes the dialog itself after starting a sign login.
	 */
	void complain(String message,OnClickListener listener){
		DialogUtils.showDialog(context, message, context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_sure")), listener);
	}
	
	/**
	 * The dialog is created once, lazily, and can't be cancelled by the user. If it is already
	 * showing, the new message is ignored and the old text stays.
	 */
	void showDialod(String message){
		if(progressDialog==null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
		}
		if(!progressDialog.isShowing()){
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	/**
	 * Called by the handler for every message, so any reply closes whichever progress dialog is
	 * open.
	 */
	void dismissDialod(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Runs fully in the background with no handler: the fetched config string is passed straight
	 * to UserManager.parseCof, and no UI change follows.
	 */
	private void getSdkRuntimeConf(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager manager = new UserManager(context,null);
				String result = manager.getSdkRuntimeConf();
				manager.parseCof(result);
			}
		}).start();

	}
	
	/**
	 * The caller already rejects empty fields, so this check catches only nulls. The worker is
	 * started before the dialog is shown, but replies still arrive on the UI thread.
	 */
	void register(final String username,final String password,final String email){
		if (username == null || password == null || email==null){
			Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context,"text_input_error")));
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The server must return code 2 (REGIST_SUCCESS). Success sends msg.what 4 and
				// failure sends 5. Both carry the parsed User, whose message the handler shows.
				final UserManager userManager = new UserManager(context,mHandler);
				JSONObject result = userManager.register(username, password, email);
				if (result == null) {// 网络异常
					mHandler.sendEmptyMessage(3);
					return;
				}
				Print.out("注册结果："+result);
				// ----------------------------------注册结束
				
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				// A null User also counts as failure, yet it is still put into the bundle, and the
				// handler's case 5 then reads its message.
				if (user == null || user.getCode() != REGIST_SUCCESS) {//注册失败
					msg.what = 5;
				} else {
					msg.what = 4;	
					//记录账号
					P7725SDK.recordAccount(context,user.getUsername());
					
					// Success saves the account under the typed username but records it as current
					// under the server's username. The handler's case 4 later sign-logs-in with
					// UserManager.getCurrentName.
					userManager.saveDataToXML(result, username);//更新账号列表
					OtherManager.rememberCurrentUserName(context, user.getUsername());//记住当前用户名
					
					UserDeclare.setUser(user);
					UserDeclare.saveUserToSP(context, result);
					
					//如果有SD卡
					if(FileUtils.checkSDCard()){
						SDCardUtil sdCardUtil = new SDCardUtil();
						try {
							sdCardUtil.saveDataBySDCard(result, user.getUsername());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				bundle.putSerializable("user", user);//注册成功的用户
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
		
		// The text is fixed Chinese, not a string resource, as are the other progress messages in
		// this class.
		showDialod("註冊中 ...");

	}
	
	
	/**
	 * A null reply or an unparseable one sends 3. Otherwise code 11 sends 6, which shows a
	 * localized success text, and any other code sends 7, which shows the server's message.
	 */
	private void findPassword(final String username,final String email){
		showDialod("加載中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager=new UserManager(context, mHandler);
				JSONObject result = userManager.forgetPassword(username,email);
				if (result == null) {// 网络异常
					mHandler.sendEmptyMessage(3);
					return;
				}
				User userPass = userManager.parseJSON(result);
				if(userPass==null){
					mHandler.sendEmptyMessage(3);
					return;
				}
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putSerializable("user", userPass);
				msg.setData(data);
				
				Print.out(userPass.getCode()+"");
				if(userPass.getCode() == 11){//找回密码成功--------------------------
					msg.what = 6;
				}else{//失败
					msg.what = 7;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The server must return code 7 for success, which sends msg.what 8. Anything else, including
	 * an unparseable reply, sends 9. A null reply sends 3.
	 */
	private void changePassword(final String name,final String password,final String password_new){
		showDialod("加載中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context, mHandler);
				JSONObject result = userManager.changePassword(name,password,password_new);
				if (result == null) {// 网络异常
					mHandler.sendEmptyMessage(3);
					return;
				}
				
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				if (user == null || user.getCode() != 7) {//修改失败
					msg.what = 9;
				} else {
					msg.what = 8;					
				}
				bundle.putSerializable("user", user);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
			}
		}).start();
	}
	
	
	/**
	 * 从sdcard中加载用户数据
	 */
	void loadUser(){
		// Both name lists are read on the UI thread before the worker starts. The worker only
		// imports and chooses names, and the UI is updated through mHandler.post.
		sdCardUtil = new SDCardUtil();
		final ArrayList<String> sdLists = sdCardUtil.getAllName(context);//SDCard账户列表
		final UserManager userManager = new UserManager(context,mHandler);
		final ArrayList<String> sharepreLists = userManager.getSavaUserNames();//SharePreferences账户列表
		
		showDialod("加載中...");
		
		new Thread(){
			@Override
			public void run() {
				// When SharedPreferences already has accounts, only SD card accounts missing from
				// it are imported. Each is keyed by its bind username when present, otherwise by
				// its own username. A JSON error skips just that account.
				if(!sharepreLists.isEmpty()){//为空时由下面整批导入
					for(String sdList:sdLists){
						if(!sharepreLists.contains(sdList)){
							try {
								Print.out("KEY sdList : "+sdList);
								
								String jsonString = sdCardUtil.getJsonByName(sdList);//拿sharepre中没有的sdcard账号
								if(jsonString!=null){
									JSONObject json = new JSONObject(jsonString);
									User user = userManager.parseJSON(json);
									String bindUserName = user.getBind_username();
									if(bindUserName!=null&&!bindUserName.equals("")){
										userManager.saveDataToXML(json,bindUserName);
									}else{
										userManager.saveDataToXML(json,user.getUsername());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// On a first run only SD card records exist, so all of them are imported and the
				// SD list is used as names. Here one try wraps the whole loop, so a JSON error
				// stops the remaining imports.
				if(sharepreLists.size()==0){//若用户第一次启动SDK，该用户系统内只有SDCard记录
					names=sdLists;
					try {
						for(String sdList:sdLists){
							String jsonString = sdCardUtil.getJsonByName(sdList);
							if(jsonString!=null){
								JSONObject json = new JSONObject(jsonString);
								User user = userManager.parseJSON(json);
								String bindUserName = user.getBind_username();
								if(bindUserName!=null&&!bindUserName.equals("")){
									userManager.saveDataToXML(json,bindUserName);
								}else{
									userManager.saveDataToXML(json,user.getUsername());
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The SD card helper picks the preselected name. The static context is passed
					// because this runs inside an anonymous Thread.
					currentname = sdCardUtil.getFristNameBySDCard(sdLists, LoginActivity.context);
				}else{//系统内有记录
					// The saved names are read again after the import above, so the list includes
					// any SD card accounts just added.
					names = userManager.getSavaUserNames();
					currentname = UserManager.getCurrentName(context);
				}
				
				// Views and the dialog may only be touched on the UI thread. mHandler was created
				// there in init, so post runs this block on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialod();
						showOrGoneListname(names);
						// The remembered name is used only if it is still in the list, otherwise
						// the first name is used. For example, with names [a, b] and a remembered
						// "c", the box shows "a".
						if(!names.isEmpty()){
							if(currentname!=null&&!currentname.equals("")){
								if(names.contains(currentname)){
									cName = currentname; 
								}else{
									cName = names.get(0);
								}
							}else{
								cName = names.get(0);//第一个
							}
							// The username is set before the placeholder and SIGN_TYPE, because
							// the username watcher clears the password and resets loginType on
							// each change.
							if(cName!=null&&!cName.equals("")){
								et_login_input_username.setText(cName);
								et_login_input_pass.setText("******");
								loginType=SIGN_TYPE;
							}
						}
					}
				});
				
			}
		}.start();
	}
	
	
	/**
	 * 控制控制账号列表按钮是否显示
	 */
	private void showOrGoneListname(ArrayList<String> list) {
		// The list button is hidden for zero or one account. With two or more it shows only after
		// UserDeclare.visitList is true, which loginResult sets on a successful login.
		if (list.size() <= 1) {
			btn_login_showList.setVisibility(View.GONE);
		} else {
			if(UserDeclare.visitList){
				btn_login_showList.setVisibility(View.VISIBLE);
			}else{
				btn_login_showList.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Receives worker replies on the UI thread, keyed by msg.what. 1 means login succeeded, 2
	 * login failed, 3 no reply, 4 and 5 register success or failure, 6 and 7 find-password success
	 * or failure, and 8 and 9 change-password success or failure.
	 */
	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// After onDestroy clears context, late replies are dropped before they touch the
			// dialog or views.
			if(context==null){
				return;
			}
			dismissDialod();
			// Empty messages such as 3 have no "user" extra, so user is null there. Only the cases
			// that use it read it.
			User user = (User) msg.getData().getSerializable("user");
			switch (msg.what) {
			case LOGIN_SUCCESS:// 登录成功
				HeartManager.getHeartManager(context).startHeartbeat(); //开启心跳
				Intent intent = new Intent();
				// The username is blanked on the User object before it is put into the result
				// intent and handed to the stored callback with the saved request code. The
				// Activity then finishes.
				user.setUsername("");
				intent.putExtra("user", user);
				if(lastCallBack!=null){
					lastCallBack.onEventDispatch(resultCode,intent);
				}
				finish();
				break;
			case 2:// 登录失败
				complain(user.getMessage(),null);
				break;
			case 3:// 网络异常
				complain(context.getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_timeout")),null);
				break;
			case 4:// 注册成功
				complain(user.getMessage(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// After registering, OK starts a sign login for the name that register
						// stored as current, so the new account logs in without a password.
						loginBySgin(UserManager.getCurrentName(context));
						DialogUtils.dismiss();
					}
				});
				break;
			case 5:// 注册失败
				complain(user.getMessage(),null);
				break;
				//找回密码
			case 6:
				complainWithOk(getResources().getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_findpass_ok")));
				break;
			case 7:
				complain(user.getMessage(),null);
				break;
			case 8:
				complainWithOk(getResources().getString(RHelper.getStringResIDByName(context,"p7725_sdk_text_changepass_ok")));
				// The change-password inputs are read before setLoginView clears them. The name is
				// lowercased, the new password trimmed, and both are copied into the login inputs
				// for a password login.
				username = et_changepass_input_username.getText().toString().toLowerCase();
				newpassword = et_changepass_input_passnew.getText().toString().trim();
				setLoginView();
				et_login_input_username.setText(username);//自动填写用户名
				et_login_input_pass.setText(newpassword);//自动填写新密码
				loginType=PASSWORD_TYPE;
				break;
			case 9:
				complain(user.getMessage(),null);
				break;

			default:
				break;
			}
		}
	}
	

	/**
	 * Only the result code is checked; the 10000 request code from the account list launch is not.
	 * Inside this method resultCode is the parameter, which hides the static field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Putting a chosen name into sign-login mode follows loadUser's order: username first,
		// then placeholder and SIGN_TYPE, because the username watcher resets both.
		if(resultCode==UserListActivity.resultCode){
			String name = data.getStringExtra("name");
			if(name!=null&&!name.equals("")){
				et_login_input_username.setText(name);
				et_login_input_pass.setText("******");
				loginType=SIGN_TYPE;
			}
		}
	}
	
	
	/**
	 * This finishes the Activity held in the static context from outside the class. context is
	 * null before init and after onDestroy.
	 */
	public static void kill() {
		((Activity) context).finish();
	}

	public static boolean isAlive() {
		// Returns true only between init and onDestroy, while the static context is set.
		return context == null ? false : true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back on a secondary panel returns to login. Back on the login panel starts
			// LoginProActivity with the same request code and callback, then finishes this one.
			// The key event counts as handled either way.
			if(ll_login.getVisibility() == View.GONE){//登录界面没有显示出来，说明登录界面被遮住了
				setLoginView();
			}else{
				LoginProActivity.login(resultCode, lastCallBack, this);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	/**
	 * The callback and request code are kept in static fields, so a later call replaces the
	 * earlier ones, and the success path in LoginHandler reads whatever was set last.
	 */
	public static void login(int requestCode,ITopSDKEventsListener callBack,Activity activity){
		Intent intent = new Intent(activity,LoginActivity.class);
		lastCallBack  = callBack;
		resultCode = requestCode;
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Sends data to the callback stored by the last login call, with that call's request code.
	 */
	public static void succeed(Intent data){
		lastCallBack.onEventDispatch(resultCode, data);
	}
	

}
