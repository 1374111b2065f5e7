/*
 * Simulates channel SDK dialogs (init, login, logout, pay, user center) in a PopupWindow over an
 * activity and reports the user's choice through a ChannelCallback. The constructor inflates one
 * root view and wraps it in two popups, a full-screen one and a smaller one. showPopup picks a
 * popup by type, fills in the title, the button labels and, for payments, the product lines. The
 * positive and negative buttons send a response with status 1 or -1 to onConfirmed or onCancelled.
 * Those buttons do not close the popup; dismiss, the back button or the Back key do.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

public final class WindowController implements View.OnClickListener {
	
	private int mode = 0;
	
	/**
	 * The popup currently in use. BackKeyListener reads it directly to dismiss it on Back.
	 */
	PopupWindow activePopup;
	private Activity activity;
	private PopupWindow defaultPopup;
	private PopupWindow formPopup;
	/**
	 * Static, so it is shared by every controller instance; the type of the last popup shown is
	 * the one the buttons report.
	 */
	private static int currentType = 0;
	/**
	 * Index 0 holds the display width and index 1 the height when the display is unrotated. For
	 * any other rotation the two values are swapped before storing.
	 */
	private static int[] screenSize = new int[2];
	private View rootView;
	private SDKKitResponse response;
	private ChannelCallback callback;
	private Bundle extras;
	private LinearLayout infoContainer;
	private Button negativeButton;
	private Button positiveButton;
	private ImageButton backButton;
	private TextView titleView;
	private int infoContainerId;
	private int negativeButtonId;
	private int positiveButtonId;
	private int backButtonId;

	private WindowController(){
		
	}
	
	private WindowController(Activity activity) {
		this.activity = activity;
		if (activePopup == null) {
			// Any exception here is only printed. A failure before the popups are built leaves
			// them null, and a later showPopup then throws.
			try {
				int resId = activity.getResources().getIdentifier("hjr_framework_channel_window", "layout", activity.getPackageName());
				rootView = LayoutInflater.from(activity).inflate(resId, null);
				infoContainerId = activity.getResources().getIdentifier("kuaifa_channel_window_info_container", "id", activity.getPackageName());
				negativeButtonId = activity.getResources().getIdentifier("hjr_channel_dialog_negative", "id", activity.getPackageName());
				positiveButtonId = activity.getResources().getIdentifier("hjr_channel_dialog_positive", "id", activity.getPackageName());
				backButtonId = activity.getResources().getIdentifier("kuaifa_channel_window_backbtn", "id", activity.getPackageName());
				
				infoContainer = (LinearLayout) rootView.findViewById(infoContainerId);
				negativeButton = (Button) rootView.findViewById(negativeButtonId);
				positiveButton = (Button) rootView.findViewById(positiveButtonId);
				backButton = (ImageButton) rootView.findViewById(backButtonId);
				
				int titleResId = activity.getResources().getIdentifier("kuaifa_channel_window_title", "id", activity.getPackageName());
				titleView = (TextView) rootView.findViewById(titleResId);
				positiveButton.setOnClickListener(this);
				negativeButton.setOnClickListener(this);
				backButton.setOnClickListener(this);
				
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (activity.getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) {
					screenSize[0] = dm.widthPixels;
					screenSize[1] = dm.heightPixels;
				} else {
					screenSize[1] = dm.widthPixels;
					screenSize[0] = dm.heightPixels;
				}
				
				activePopup = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				defaultPopup = activePopup;
				// Both popups wrap the same root view. This one is half of screenSize[1] wide and
				// the full screenSize[0] tall; for example, an unrotated 1080x1920 display gives
				// 960 by 1080.
				formPopup = new PopupWindow(rootView, screenSize[1] * 3/6, screenSize[0] * 7/7, true);
				
				rootView.setOnKeyListener(new BackKeyListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private TextView findTextView(String id){
		int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		return (TextView) rootView.findViewById(resId);
	}
	
	public static WindowController create(Activity activity) {
		return new WindowController(activity);
	}
	
	private void showPopup(int type, Bundle extras, ChannelCallback callback) {
		// 登录和注销使用较小的窗口
		if (type == 1 || type == 3) {
			activePopup = formPopup;
		} else {
			activePopup = defaultPopup;
		}
		if (activePopup == null) {
			throw new NullPointerException("Cann't show PopupWindow , because the window object is null!");
		}
		// If the chosen popup is already up, the call is ignored and the earlier callback and
		// extras stay in place.
		if (activePopup.isShowing()) { return; }
		this.extras = extras;
		// A fresh response is made for each showing; onClick fills in its head.
		this.response = new SDKKitResponse();
		ResponseHead head = new ResponseHead();
		ResponseBody body = new ResponseBody();
		response.setHead(head);
		response.setBody(body);
		
		// The negative button is made visible again because type 7 hides it.
		negativeButton.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		
		activePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		currentType = type;
		this.callback = callback;
		infoContainer.setVisibility(
				currentType == 6 ? View.VISIBLE : View.INVISIBLE);
		switch (currentType) {
		case 0:
			titleView.setText("示例平台SDK模拟-初始化");
			negativeButton.setText("初始化失败");
			positiveButton.setText("初始化成功");
			break;
		case 1:
			titleView.setText("示例平台SDK模拟-登录");
			negativeButton.setText("登录失败");
			positiveButton.setText("登录成功");
			break;
		case 3:
			titleView.setText("示例平台SDK模拟-注销");
			negativeButton.setText("注销失败");
			positiveButton.setText("注销成功");
			break;
		case 6:
			// Payments need non-null extras with productid, productName and serviceid strings and
			// an int amount. A missing int reads as 0, and a missing string prints as null.
			findTextView("kuaifa_channel_window_info_1").setText("商品编号：" + this.extras.getString("productid"));
			findTextView("kuaifa_channel_window_info_2").setText("充值金额：" + this.extras.getInt("amount") + " 元");
			findTextView("kuaifa_channel_window_info_3").setText("商品名称：" + this.extras.getString("productName"));
			findTextView("kuaifa_channel_window_info_4").setText("区服编号：" + this.extras.getString("serviceid"));
			titleView.setText("示例平台SDK模拟-支付");
			negativeButton.setText("支付失败");
			positiveButton.setText("支付成功");
			break;
		case 7:
			titleView.setText("示例平台SDK模拟-用户中心");
			positiveButton.setText("切换帐号");
			negativeButton.setVisibility(View.GONE);
			break;
		// Any other type keeps the previous title and only gets generic labels.
		default:
			negativeButton.setText("失败");
			positiveButton.setText("成功");
			break;
		}
	
	}
	
	public final void dismiss() {
		if (activePopup == null) {
			throw new NullPointerException("Cann't dismiss PopupWindow , because the window object is null!");
		}
		activePopup.dismiss();
	}
	
	public final void setMode(int mode) {
		this.mode  = mode;
	}
	
	/**
	 * The type argument is not used; payments always show as type 6.
	 */
	public final void showPay(int type, Bundle extras, ChannelCallback callback) {
		showPopup(6, extras, callback);
	}
	
	/**
	 * Passes no extras, so a payment window must go through showPay instead.
	 */
	public final void showWindow(int type, ChannelCallback callback) {
		showPopup(type, null, callback);
	}

	@Override
	public final void onClick(View v) {
		// A button press before any showPopup call has no callback and throws.
		if (callback == null) {
			throw new NullPointerException("The callback listener can not be null ");
		}

		if (v.getId() == negativeButtonId) {
			Button negativeBtn = (Button) v;
			// The button's label becomes the message. For example, pressing the negative login
			// button sends status -1 with the text "登录失败".
			response.getHead().setErrorMsg(negativeBtn.getText().toString());
			response.getHead().setStatus(-1);
			callback.onCancelled(response, currentType);
		} else if (v.getId() == positiveButtonId) {
			Button positiveBtn = (Button) v;
			response.getHead().setErrorMsg(positiveBtn.getText().toString());
			response.getHead().setStatus(1);
			callback.onConfirmed(response, currentType);
		} else if (v.getId() == backButtonId) {
			if (activePopup != null) {
				activePopup.dismiss();
			}
		}
	}

}
