/*
 * Shows a draggable floating ad image in an overlay window and rotates through ads fetched from a
 * server. init stores the position and context; if overlay drawing is allowed and no view exists
 * yet, it adds the view through show and fetches the configuration on a background thread. Parsing
 * fills the ad list and the timing settings, and starts a once-per-second timer when any ad
 * exists. The timer alternates between keeping the view hidden for floatAdInterval seconds and
 * visible for floatAdMaintain seconds, posting view changes to the Handler created in init's
 * thread. onPause and onResume gate the timer, and onDestroy removes the view and stops the timer.
 */
package com.solvemex.gamesdk.floatads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CancelAuto;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class FloatAdsManager.
 */
public class FloatAdsManager {
	/**
	 * Cleared and refilled by each parse; getNextFloatAd walks through it in a cycle.
	 */
	private List<FloatAd> floatAdList = new ArrayList<FloatAd>();

	/**
	 * Both values are in seconds and are compared with epoch seconds from getCurrentTime; the
	 * defaults hold until a configuration overrides them.
	 */
	private int floatAdInterval = 300;// 展示间隔
	private int floatAdMaintain = 60;// 展示维持时间
	private int curFloatAdIndex = 0;// 当前ads索引

	/**
	 * Created on the first instance() call; the window manager and its params are static and are
	 * shared with FloatAdsView.
	 */
	private static FloatAdsManager _instance; // instance
	private static String tag = "FloatAds";

	/**
	 * Epoch seconds at the last switch between hidden and visible.
	 */
	private int timerCounter;// 用于计时
	private Timer timer;

	private Context context;
	private Handler handler;
	static WindowManager windowManager = null;
	static WindowManager.LayoutParams windowManagerParams = null;
	private FloatAdsView floatAdsView;// ad display view
	private int _initX = 0;// 初始化X
	private int _initY = 10;// 初始化Y

	/**
	 * Set by onPause; timer ticks return early while it is true.
	 */
	private boolean isPause = false;

	/**
	 * Instantiates a new float ads manager.
	 */
	public FloatAdsManager() {
		super();
	}

	/**
	 * Instance.
	 * 
	 * @return the float ads manager
	 */
	public static FloatAdsManager instance() {
		if (_instance == null) {
			_instance = new FloatAdsManager();
		}
		return _instance;

	}

	/**
	 * Inits the.
	 * 
	 * @param activity
	 *            the activity
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	@SuppressLint("NewApi")
	public static void init(Context activity, int x, int y) {
		// These values are stored even when no view is shown, so onResume can call init again with
		// the same ones.
		instance()._initX = x;
		instance()._initY = y;
		instance().context = activity;

		// When the view already exists, nothing more happens, so onResume does not add a second
		// view or fetch again; after onDestroy sets the view to null, the next call does both
		// again.
		if (CancelAuto.checkDrawOverlay(activity)
				&& instance().floatAdsView == null) {
			instance().handler = new Handler();
			instance().show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					instance().getFloatAdsConf();
				}
			}).start();
		}
	}

	/**
	 * Show.
	 */
	private void show() {
		// 获取WindowManager
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = new WindowManager.LayoutParams();
		floatAdsView = new FloatAdsView(context, null, windowManager,
				windowManagerParams);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Same orientation swap as Common.screenStatus, so the scale below uses W and H matching
		// the screen.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			if (Common.W != 720) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Common.W != 1280) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}
		// API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
		// TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowManagerParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			windowManagerParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		windowManagerParams.format = PixelFormat.RGBA_8888; // 背景透明

		// NOT_FOCUSABLE leaves key input with the app, and NOT_TOUCH_MODAL passes touches outside
		// the view to the windows behind it.
		windowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowManagerParams.x = _initX;
		windowManagerParams.y = _initY;

		// 设置悬浮窗口长宽数据
		// 屏幕响应
		float h_scale = 104 / Common.H;
		float w_scale = 95 / Common.W;
		int win_h = (int) (dm.heightPixels * h_scale);
		int win_w = (int) (dm.widthPixels * w_scale);
		windowManagerParams.height = win_h;
		windowManagerParams.width = win_w;
		windowManager.addView(floatAdsView, windowManagerParams);
	}

	/**
	 * Gets the current time.
	 * 
	 * @return the current time
	 */
	private int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// The null check keeps a single timer. Timer(true) runs as a daemon thread, and ticks
		// start after one second and repeat every second.
		if (timer == null) {
			Log.i(tag, "startTimer");
			timer = new Timer(true);

			timerCounter = getCurrentTime();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (instance().floatAdsView == null) {
						return;
					}
					if (isPause) {
						return;
					}
					int currentTime = getCurrentTime();
					// The view starts visible with no image. With the defaults, it hides and loads
					// the first ad after 60 s, and shows it after a further 300 s.
					if (instance().floatAdsView.getVisibility() == View.GONE) {
						// timerCounter is reset right after posting, so the next switch is
						// measured from this tick.
						if (currentTime - timerCounter >= floatAdInterval) {
							handler.post(new Runnable() {
								public void run() {
									if (instance().floatAdsView == null) {
										return;
									}
									instance().floatAdsView
											.setVisibility(View.VISIBLE);
								}
							});
							// 重置计数器
							timerCounter = currentTime;
						}
					} else {
						if (currentTime - timerCounter >= floatAdMaintain) {
							// Reset before posting, so later ticks do not post the same switch
							// again while the handler is pending.
							timerCounter = currentTime;
							handler.post(new Runnable() {
								public void run() {
									if (instance().floatAdsView == null) {
										return;
									}
									FloatAd ad = getNextFloatAd();
									instance().floatAdsView.setVisibility(
											View.GONE);
									// 切换
									instance().floatAdsView.changeImage(
											ad.getId(), ad.getPic(),
											ad.getLink());

								}
							});
						}
					}
				}
			};
			timer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * Gets the next float ad.
	 * 
	 * @return the next float ad
	 */
	public FloatAd getNextFloatAd() {
		FloatAd ad = null;
		if (floatAdList.size() == 0) {
			return null;
		}

		// Wraps around, so with three ads the indices run 0, 1, 2, 0.
		if (curFloatAdIndex >= floatAdList.size()) {
			curFloatAdIndex = 0;
		}
		ad = floatAdList.get(curFloatAdIndex);
		curFloatAdIndex++;
		return ad;
	}

	/**
	 * Gets the float ad interval.
	 * 
	 * @return the float ad interval
	 */
	public int getFloatAdInterval() {
		return floatAdInterval;
	}

	/**
	 * Gets the float ad maintain.
	 * 
	 * @return the float ad maintain
	 */
	public int getFloatAdMaintain() {
		return floatAdMaintain;
	}

	/**
	 * OnPause.
	 */
	public void onPause() {
		// The timer counter keeps running during a pause, so after a long pause the hidden view
		// may show on the first tick after resuming.
		isPause = true;
		if (floatAdsView != null) {
			floatAdsView.setVisibility(View.GONE);
		}
	}

	/**
	 * On resume.
	 */
	public void onResume() {
		isPause = false;
		if (context != null) {
			init(context, _initX, _initY);
		}
	}

	/**
	 * On destroy.
	 */
	public void onDestroy() {
		// Clearing the view and the static window fields lets the next init build a fresh view;
		// nulling the timer lets startTimer create a new one.
		if (windowManager != null && floatAdsView != null) {
			windowManager.removeView(floatAdsView);
			windowManager = null;
			windowManagerParams = null;
			floatAdsView = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Gets the float ads conf.
	 * 
	 * @return the float ads conf
	 */
	private String getFloatAdsConf() {
		// Posts the common parameters with a signature, reads the body, and parses it; returns the
		// raw body, or null on failure.
		PropertiesUtils properties = new PropertiesUtils();
		String url = properties.getProerties(context, "floatads_url");
		String data = null;

		// 参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(UserManager.addCommon(context));
		// The signature is computed before "sign" is added, so it does not sign itself.
		String sign = SignUtils.getSign(context, params);
		params.put("sign", sign);

		try {
			Log.i(tag, "floatAds接口: " + url);
			InputStream is = HttpUtils.postByHttp(context, "floatAds", url,
					params);
			data = WebUtil.read(is);
			Log.i(tag, "floatAds返回: " + data);
			parseFloatAdsConf(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Parses the float ads conf.
	 * 
	 * @param data
	 *            the data
	 */
	private void parseFloatAdsConf(String data) {

		// Clearing first means a null, empty or malformed response leaves no ads, and no timer is
		// started.
		floatAdList.clear();
		if (data == null || data.equals("")) {
			return;
		}

		try {
			JSONObject json = new JSONObject(data);
			JSONObject jsonData = json.getJSONObject("data");

			JSONArray jsAds = jsonData.getJSONArray("ads");
			JSONObject jsConf = jsonData.getJSONObject("conf");

			for (int i = 0; i < jsAds.length(); i++) {
				JSONObject obj = jsAds.getJSONObject(i);
				FloatAd ad = new FloatAd();
				ad.setId(obj.getString("id"));
				ad.setPic(obj.getString("pic"));
				ad.setLink(obj.getString("link"));

				floatAdList.add(ad);
			}// end for

			// A non-numeric interval or maintain value throws after the ads were added, leaving
			// the list filled but the timer not started.
			floatAdInterval = Integer.parseInt(jsConf.getString("interval"));
			floatAdMaintain = Integer.parseInt(jsConf.getString("maintain"));

			// 显示间隔小于0则为0
			if (floatAdInterval < 0) {
				// A negative interval becomes 0, so a hidden view is shown again on the next tick.
				floatAdInterval = 0;
			}
			// 维持时间未设置则为60s
			if (floatAdMaintain <= 0) {
				// A maintain value of 0 or less becomes 60 seconds.
				floatAdMaintain = 60;
			}

			// 没有浮动广告则不启动
			if (floatAdList.size() > 0) {
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the click type and ad id, signed along with the common parameters, on a new thread;
	 * the response is ignored and failures are only logged.
	 */
	public void addClickLog(final int type, final String adid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PropertiesUtils properties = new PropertiesUtils();
				String url = properties.getProerties(context, "adclick_url");

				// 参数
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.putAll(UserManager.addCommon(context));
				params.put("type", type);
				params.put("id", adid);
				String sign = SignUtils.getSign(context, params);

				params.put("sign", sign);

				try {
					HttpUtils.postByHttp(context, "adclick", url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
}
