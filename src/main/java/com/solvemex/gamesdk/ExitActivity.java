/*
 * Shows an exit confirmation screen. The static exit() stores the caller's listener and starts the
 * activity. onCreate loads an image URL and a link from the "cof" preferences, then sizes each
 * view by scaling design pixel values to the screen. Each size is the design value divided by
 * Common.W or Common.H, times the screen's pixel width or height. Tapping the image opens the
 * stored link, cancel only closes the screen, and the exit button closes it, calls
 * OtherManager.exitGameNormal and then the listener.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.util.ImageLoader;
import com.solvemex.gamesdk.util.RHelper;

public class ExitActivity extends Activity {

	Context context;
	ImageLoader imageLoader;
	
	/**
	 * Static so that exit() can hand the listener to the instance that Android creates; each call
	 * to exit() replaces it.
	 */
	static IExitEventsListener callback;
	
	RelativeLayout rl_root;
	RelativeLayout rl_exit;
	
	String image_url;
	String android_link;
	
	/**
	 * Must run before setupView, which uses context, imageLoader and both strings; missing keys
	 * become empty strings.
	 */
	private void init() {
		context = this;
		imageLoader = new ImageLoader(context);
		
		SharedPreferences sp = getSharedPreferences("cof", MODE_PRIVATE);
		image_url = sp.getString("image", "");
		android_link = sp.getString("android_link", "");
	}
	
	@SuppressWarnings("deprecation")
	private void setupView() {
		setContentView(RHelper.getLayoutResIDByName(context, "p7725_sdk_activity_exit"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// 设计尺寸的宽高与当前屏幕方向不一致时交换
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Common.W and Common.H are static and swapped in place, so any later reader sees the
			// orientation-matched pair.
			if(Common.W != 720) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		 }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(Common.W != 1280) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		 }
		
		// For example, with Common.W 1280, Common.H 720 and a 1920x1080 screen, rl_root becomes
		// 1920*610/1280 = 915 by 1080*440/720 = 660.
		float rl_root_w_scale = 610 / Common.W;
		float rl_root_h_scale = 440 / Common.H;
		
		rl_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "rl_root"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_root.getLayoutParams();
		params.width = (int) (dm.widthPixels * rl_root_w_scale);
		params.height = (int) (dm.heightPixels * rl_root_h_scale);
		
		rl_exit = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "rl_exit"));
		float rl_exit_w_scale = 610 / Common.W;
		float rl_exit_h_scale = 360 / Common.H;
		
		params = (RelativeLayout.LayoutParams) rl_exit.getLayoutParams();
		params.width = (int) (dm.widthPixels * rl_exit_w_scale);
		params.height = (int) (dm.heightPixels * rl_exit_h_scale);
		
		// Real pixel size of rl_exit, so children below are placed as fractions of it; in the
		// example above that is 915 by 540.
		int rl_exit_w = params.width;
		int rl_exit_h = params.height;
		
		// 1. 返回按钮
		Button btn_cancel = (Button) findViewById(RHelper.getIdResIDByName(context, "btn_cancel"));
		reset(dm, btn_cancel, 44, 44, rl_exit_w, rl_exit_h, 552, 18, 610.0F, 440.0F);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 2. 主要内容
		ImageView iv_content = (ImageView) findViewById(RHelper.getIdResIDByName(context, "iv_content"));
		reset(dm, iv_content, 590, 290, 70, 440.0F, rl_exit_h);
		imageLoader.DisplayImage(image_url, iv_content);
		iv_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null or empty link makes the tap do nothing.
				if(android_link != null && !"".equals(android_link)){
					Uri content_url = Uri.parse(android_link);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				    // Sets the data URI and the text/html MIME type together; the browsable
				    // category limits matches to browser-capable activities.
				    browserIntent.setDataAndType(content_url, "text/html");
				    startActivity(browserIntent);
				}
			}
		});
		
		// 3. 残忍退出的按钮
		Button btn_exit = (Button) findViewById(RHelper.getIdResIDByName(context, "btn_exit"));
		reset(dm, btn_exit, 610, 70, 8, 440.0F, rl_exit_h);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is finished first, then the game exit is run, and the listener is
				// called last and only if one was stored.
				finish();
				
				OtherManager.exitGameNormal(context);

				if (callback != null) {
					callback.onExitEventDispatch();
				}
			}
		});
	}
	
	/**
	 * Scales the view's size like the root, then places it by a margin in proportion to the real
	 * root size; in the example, cancel's left margin is 552/610*915 = 828.
	 */
	private void reset(DisplayMetrics dm,View view, float original_w, float original_h, int root_w, int root_h, int view_l, int view_t, float root_lw, float root_th) {
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);

		view_l = (int) (view_l / root_lw * root_w);
		view_t = (int) (view_t / root_th * root_h);
		
		params.setMargins(view_l, view_t, 0, 0);
	}
	
	private void reset(DisplayMetrics dm,View view, int original_w, int original_h, int topMargin, float root_th, int root_h) {
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Centring horizontally means only a top margin has to be computed.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);
		
		// For example, iv_content gets 70/440*540 = 85 and btn_exit gets 8/440*540 = 9 after
		// truncation.
		topMargin = (int) ((topMargin / root_th) * root_h);
		
		params.topMargin = topMargin;
	}
	
	/**
	 * Scales a design text size by the screen width over Common.W, then converts those pixels to
	 * sp through Common.px2sp.
	 */
	private void resetTextSize(DisplayMetrics dm,TextView view, float original_size) {
		float scale = original_size / Common.W;
		float fact = scale * dm.widthPixels;
		
		view.setTextSize(Common.px2sp(context, fact));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		setupView();
	}

	
	
	/** 显示退出确认界面 **/
	public static void exit(Context context, IExitEventsListener exitCallback) {
		// A null listener is allowed; the exit button skips the callback in that case.
		callback = exitCallback;
		Intent intent = new Intent(context, ExitActivity.class);
		context.startActivity(intent);
	}

}
