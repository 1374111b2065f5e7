/*
 * Shows a draggable floating button in a window managed through WindowManager, moving it by
 * rewriting the shared static layout params on every touch move. On release it snaps to the left
 * or right screen edge and treats a movement under 5 pixels as a click. A daemon timer ticks once
 * a second and raises the static count up to 3. Once count is 3 and the menu is not expanded, each
 * tick posts a background reset to the handler's thread. Every touch sets count back to 0.
 */
package com.solvemex.gamesdk.floats;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvemex.gamesdk.util.RHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {

	/**
	 * Read by the timer task; while true, the idle background reset is skipped.
	 */
	public static boolean isExpand = false;

	/**
	 * Static, so every instance shares it, and each four-argument constructor call replaces it.
	 */
	public static WindowManager.LayoutParams windowManagerParams;
	/**
	 * Finger offset inside the view at ACTION_DOWN, subtracted on move so the view keeps its grip
	 * point instead of jumping its corner under the finger.
	 */
	float mTouchX;
	float mTouchY;
	float x;
	float y;
	float mStartX;
	float mStartY;

	View.OnClickListener mClickListener;

	Context context;
	Handler handler;
	WindowManager windowManager;
	Timer timer;
	
	/**
	 * Idle counter: reset to 0 by every touch event and raised by the timer one step per second
	 * until it reaches 3.
	 */
	public static int count;

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatView(Context context, AttributeSet attrs, WindowManager windowManager, WindowManager.LayoutParams windowManagerParams) {
		super(context, attrs);
		this.context = context;
		this.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_tools_bar_button_non"));
		handler = new Handler();
		this.windowManager = windowManager;
		FloatView.windowManagerParams = windowManagerParams;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_tools_bar_button_non"));
		Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        
        // frame.top is taken as the status bar height so y is in window coordinates, e.g. raw y
        // 500 with top 60 gives y 440.
        int statusBarHeight = frame.top;
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// snap to the nearest screen edge
			if (x < FloatManager.screenWidth / 2) {
				windowManagerParams.x = 0;
			} else {
				windowManagerParams.x = FloatManager.screenWidth;
			}
			// Uses the same down offset as updateViewPosition, so the vertical position does not
			// jump on release.
			windowManagerParams.y = (int) (y - mTouchY);
			windowManager.updateViewLayout(this, windowManagerParams);
			mTouchY = mTouchX = 0;
			// treat a small movement as a click
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5 && mClickListener != null) {
				mClickListener.onClick(this);
			}
			break;
		default:
			break;
		}
		// Any touch, including a drag, restarts the idle countdown.
		count=0;
		// Consuming every event is what keeps ACTION_MOVE and ACTION_UP coming to this view.
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	void updateViewPosition() {
		// Example: raw x 300 touched 20 pixels into the view gives params.x 280.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}
	
	/**
	 * Cancels any earlier timer first so that two tasks never raise count together; the first tick
	 * runs at once, then one every 1000 ms.
	 */
	public void startTimer(){
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
					// Runs on the timer thread, so the view change is posted through the handler
					// rather than made here.
					if (!isExpand && count == 3) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								FloatView.this.setBackgroundResource(RHelper.getDrawableResIDByName(FloatView.this.context,"p7725_sdk_tools_bar_button_non"));
							}
						});
					}else if (count<3){
						count++;
					}
			}
			
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}
}
