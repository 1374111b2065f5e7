package com.solvemex.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;

/**
 * Sizes are scaled from a design of Common.W by Common.H to the device's pixels.
 */
public class ScreenUtils {
	/**
	 * 获取手机方向
	 * 
	 * @param c
	 * @return 1为竖屏 2为 横屏
	 */
	public static int getScreenOrientation(Context c) {
		// Any value other than portrait, such as undefined or square, is reported as landscape.
		int orientation = Configuration.ORIENTATION_LANDSCAPE;
		if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		return orientation;
	}

	/**
	 * 按原始尺寸进行适配
	 * 
	 * @param dm
	 *            设备当前尺寸DisplayMetrics
	 * @param view
	 *            要改变的控件
	 * @param original_w
	 *            设计图纸宽度（单位：px）
	 * @param original_h
	 *            设计图纸高度（单位：px）
	 * @param original_t
	 *            设计图纸topMargin（单位：px）
	 * @param root_th
	 *            父控件原始高度（单位：px）
	 * @param root_h
	 *            父控件(相对于当前设备)高度（单位：px）
	 */
	public void reset(DisplayMetrics dm, View view, int original_w,
			int original_h, int original_t, float root_th, int root_h) {
		float w = original_w / Common.W;
		float h = original_h / Common.H;
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// The view must have RelativeLayout params, or the cast throws; the view's own params
		// object is changed in place and no layout is requested here.
		parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parms.width = (int) (dm.widthPixels * w);
		parms.height = (int) (dm.heightPixels * h);
		// The top margin keeps its share of the parent's height: 100 of a 1000 design height in a
		// 1920 parent gives 192.
		parms.topMargin = (int) (original_t / root_th * root_h);
	}

	/**
	 * 按原始尺寸等比例进行适配
	 * 
	 * @param dm
	 *            设备当前尺寸DisplayMetrics
	 * @param view
	 *            要改变的控件
	 * @param original_w
	 *            设计图纸宽度（单位：px）
	 * @param original_h
	 *            设计图纸高度（单位：px）
	 * @param root_w
	 *            父控件(相对于当前设备)宽度(单位:px)
	 * @param root_h
	 *            父控件(相对于当前设备)高度（单位：px）
	 * @param view_l
	 *            要修改的view设计图纸宽度(单位:px)
	 * @param view_t
	 *            要修改的view设计图纸高度(单位:px)
	 * @param root_lw
	 *            父控件定义宽度(单位:px)
	 * @param root_th
	 *            父控件定义高度(单位:px)
	 * 
	 */
	public void reset(DisplayMetrics dm, View view, float original_w,
			float original_h, int root_w, int root_h, int view_l, int view_t,
			float root_lw, float root_th) {
		float w = original_w / Common.W;
		float h = original_h / Common.H;
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		parms.width = (int) (dm.widthPixels * w);
		parms.height = (int) (dm.heightPixels * h);
		// Left and top keep their share of the parent; right and bottom margins are set to 0.
		parms.setMargins((int) (view_l / root_lw * root_w),
				(int) (view_t / root_th * root_h), 0, 0);
	}

	public void resetTextSize(Context context, DisplayMetrics dm,
			TextView tView, float original_fontSize) {
		// The text size follows the screen width, as a share of the design width.
		float fontSizeRatio = original_fontSize / Common.W;
		float textSize = fontSizeRatio * dm.widthPixels;
		tView.setTextSize(Common.px2sp(context, textSize));
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for positive values: 11dp at density 1.5 is 16.5, giving
		// 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 25px at density 1.5 is about 16.67, which rounds to 17.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 设置WebView属性：不使用缓存，启用JavaScript，按概览模式加载
	 */
	public static void setWebViewAttribute(WebView webView) {
		WebSettings settings = webView.getSettings();
		// With no cache, every load goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
	}

}
