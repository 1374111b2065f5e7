/*
 * A small overlay view that can be dragged around the screen by moving its window, and that swaps
 * itself for the expanded FloatOpenView when tapped without moving. FloatWindows builds it, reads
 * the static width and height set from the inflated layout, then hands over the window
 * LayoutParams before adding it. The touch handler moves the window by rewriting x and y in those
 * params and calling updateViewLayout. applyLayoutParams must therefore run before the first move
 * event.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public final class FloatCloseView extends LinearLayout {

	/**
	 * Finger position inside the view at ACTION_DOWN. Subtracting it while dragging keeps the same
	 * spot of the view under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	public static int width;
	public static int height;
	/**
	 * Raw position at ACTION_DOWN, compared on ACTION_UP with the latest raw position in rawX and
	 * rawY to tell a tap from a drag.
	 */
	private float downRawX;
	private float downRawY;
	private float rawX;
	private float rawY;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	
	// 系统状态条高度，首次使用时读取
	private static int statusBarHeight;
	
	public FloatCloseView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int resId = getResources().getIdentifier("kuaifa_framework_channel_float_close", "layout", context.getPackageName());
		LayoutInflater.from(context).inflate(resId, this);
		int closeIcon = getResources().getIdentifier("kuaifa_framework_channel_float_close_layout", "id", context.getPackageName());
		View view = findViewById(closeIcon);
		width = view.getLayoutParams().width;
		height = view.getLayoutParams().height;
	}
	
	/**
	 * 获取当前系统状态栏高度（不同设备状态栏）
	 */
	private int getStatusBarHeight() {
		// Read once through reflection on the internal dimen class. If that fails, the value stays
		// 0 and the lookup is retried on every call.
		if (statusBarHeight == 0) {
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object o = clazz.newInstance();
				Field field = clazz.getField("status_bar_height");
				int resId = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	public final void applyLayoutParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				downRawX = event.getRawX();
				downRawY = event.getRawY() - getStatusBarHeight();
				rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
				// Window origin is the finger position minus the touch offset. For example, rawY
				// 500 with a 60 px status bar and offsetY 20 gives y 420.
				layoutParams.x = (int) (rawX - touchOffsetX);
				layoutParams.y = (int) (rawY - touchOffsetY);
				windowManager.updateViewLayout(this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				// 没有移动, 认为是点击
				if (downRawX == rawX && downRawY == rawY) {
					FloatWindows.showOpenView(getContext());
					FloatWindows.hideCloseView(getContext());
				}
				break;
		}
		// Always consumes the event so that the later move and up events keep arriving.
		return true;
	}

}
