package com.solvemex.gamesdk.floatads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvemex.gamesdk.util.ImageLoader;

/**
 * 悬浮poster界面.
 */
public class FloatAdsView extends ImageView {
	Context mContext;
	float mTouchX;
	float mTouchY;

	float mStartX;
	float mStartY;

	float x;
	float y;
	WindowManager windowManager;
	/**
	 * Static and shared with FloatAdsManager's params object, so position changes here update the
	 * same layout.
	 */
	public static WindowManager.LayoutParams windowManagerParams;
	ImageLoader imageLoader;
	View.OnClickListener mClickListener;
	String mAdid;
	String mUrl;
	String mLink;

	/**
	 * Instantiates a new float ads view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public FloatAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Instantiates a new float ads view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param windowManager
	 *            the window manager
	 * @param windowManagerParams
	 *            the window manager params
	 */
	public FloatAdsView(Context context, AttributeSet attrs,
			WindowManager windowManager,
			WindowManager.LayoutParams windowManagerParams) {
		super(context, attrs);
		mContext = context;
		imageLoader = new ImageLoader(context);

		this.windowManager = windowManager;
		FloatAdsView.windowManagerParams = windowManagerParams;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// Raw coordinates include the status bar, so its height is subtracted to match window
		// coordinates.
		int statusBarHeight = frame.top;

		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();
			// 捕获点击点坐标
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			// 更新浮动窗口位置参数

			windowManagerParams.y = (int) (y - mTouchY);// 相对于屏幕左上角的位置
			windowManager.updateViewLayout(this, windowManagerParams);
			mTouchY = mTouchX = 0;
			// 若位移过小，则判定为点击
			if (Math.abs(x - mStartX) < 5.0f && Math.abs(y - mStartY) < 5.0f) {
				if (!TextUtils.isEmpty(mLink)) {
					Uri content_url = Uri.parse(mLink);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(content_url);
					// The view may hold a non-activity context, so the page opens in a new task.
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(browserIntent);
				}
				// Click is logged with type 0 even when there is no link to open.
				FloatAdsManager.instance().addClickLog(0, mAdid);
				if (null != mClickListener) {
					mClickListener.onClick(this);
				}

			}
			break;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	/**
	 * Update view position.
	 */
	void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams); // 刷新
	}

	/**
	 * Change image.
	 * 
	 * @param adid
	 *            the adid
	 * @param url
	 *            the url
	 * @param link
	 *            the link
	 */
	public void changeImage(String adid, String url, String link) {
		mAdid = adid;
		mUrl = url;
		mLink = link;

		// Image loads asynchronously; the id and link are switched at once, so a tap before it
		// shows uses the new ad.
		imageLoader.DisplayImage(url, this);
	}
}
