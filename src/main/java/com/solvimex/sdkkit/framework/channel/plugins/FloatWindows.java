/*
 * Keeps at most one close view and one open view as system-level overlay windows, each held in a
 * static field that is non-null only while its view is added. The show methods create and add a
 * view only if none exists; the hide methods remove it and clear the field, so repeated calls do
 * nothing extra. The LayoutParams are built once and reused. Because closeParams is the same
 * object the close view edits while dragging, the close view reappears where it was last dragged.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public final class FloatWindows {
	
	private static FloatOpenView openView;
	private static FloatCloseView closeView;
	private static WindowManager windowManager;
	private static LayoutParams closeParams;
	private static LayoutParams openParams;
	
	public static void showCloseView(Context context) {
		WindowManager wm = getWindowManager(context);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		if (closeView == null) {
			closeView = new FloatCloseView(context);
			// Position and size come from the display only on first creation; later shows reuse
			// the stored params.
			if (closeParams == null) {
				closeParams = new LayoutParams();
				closeParams.type = LayoutParams.TYPE_PHONE;
				closeParams.format = PixelFormat.RGBA_8888;
				closeParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				closeParams.gravity = Gravity.LEFT | Gravity.TOP;
				// Reads the static size that the FloatCloseView constructor has just set, so the
				// view must be built before this line.
				closeParams.width = FloatCloseView.width;
				closeParams.height = FloatCloseView.height;
				closeParams.x = screenWidth;
				closeParams.y = screenHeight / 2;
			}
			closeView.applyLayoutParams(closeParams);
			wm.addView(closeView, closeParams);
		}
	}
	
	public static void hideCloseView(Context context) {
		if (closeView != null) {
			getWindowManager(context).removeView(closeView);
			closeView = null;
		}
	}
	
	public static boolean isAnyViewShowing() {
		return ((null != closeView) || (null != openView));
	}
	
	public static void showOpenView(Context context) {
		WindowManager wm = getWindowManager(context);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		if (openView == null) {
			openView = new FloatOpenView(context);
			if (openParams == null) {
				openParams = new LayoutParams();
				// Centres the panel. For example, a 1080 px wide screen and a 600 px wide panel
				// give x = 540 - 300 = 240.
				openParams.x = screenWidth / 2 - FloatOpenView.width / 2;
				openParams.y = screenHeight / 2 - FloatOpenView.height / 2;
				openParams.type = LayoutParams.TYPE_PHONE;
				openParams.format = PixelFormat.RGBA_8888;
				openParams.gravity = Gravity.LEFT | Gravity.TOP;
				openParams.width = FloatOpenView.width;
				openParams.height = FloatOpenView.height;
			}
			// No flags are set here, unlike the close view, so this window can take focus.
			wm.addView(openView, openParams);
		}
	}
	
	public static void hideOpenView(Context context) {
		if (openView != null) {
			getWindowManager(context).removeView(openView);
			openView = null;
		}
	}
	
	/**
	 * Cached from the first context passed; later calls ignore the context they are given.
	 */
	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

}
