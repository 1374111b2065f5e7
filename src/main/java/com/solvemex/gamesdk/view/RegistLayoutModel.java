/*
 * Resizes and places the sign-up form inside an activity's existing layout so it keeps the
 * proportions of a 550 by 480 design box on any screen. The constructor scales the root first and
 * keeps its pixel size. It then finds each child by resource name through RHelper and passes it to
 * ScreenUtils with its design size and offset. The public fields end up holding the activity's own
 * views for the caller to use.
 */
package com.solvemex.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;

public class RegistLayoutModel {
	/** 标题 */
	public TextView tv_register_title;//Register Page Title
	/** 用户名 */
	public EditText et_register_input_username;//Input username
	/** 密码 */
	public EditText et_register_input_pass;//password
	/** 重复密码 */
	public EditText et_register_input_passok;//repeat password
	/** 邮箱*/ 
	public EditText et_register_input_email;//Email
	/**注册button**/
	public Button btn_register;//Register button
	/**取消**/
	public Button btn_register_back;//Cancel Register
	
	/**
	 * mContext must be an Activity whose content view already holds these ids, and the root's
	 * params must be RelativeLayout.LayoutParams, or the casts throw ClassCastException.
	 */
	public RegistLayoutModel(Context mContext, RelativeLayout ll_register_root, DisplayMetrics dm) {
		// With Common.W 1280, Common.H 720 and a 1920 by 1080 screen, the root becomes 550 / 1280
		// × 1920 = 825 pixels wide and 480 / 720 × 1080 = 720 pixels high.
		float ll_register_w_scale = 550f / (Common.W);// 缩放比例
		float ll_register_h_scale = 480f / (Common.H);// 缩放比例
		// 根布局
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_register_root.getLayoutParams();
		params.width = (int) (dm.widthPixels * ll_register_w_scale);
		params.height = (int) (dm.heightPixels * ll_register_h_scale);
		// The root's final pixel size is kept because each child offset is scaled against it.
		int ll_register_root_w = params.width;
		int ll_register_root_h = params.height;
		/** 标题 */
		// 设置位置
		ScreenUtils screenUtils = new ScreenUtils();

		tv_register_title = (TextView) ((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"tv_register_title"));
		// The title's vertical offset uses the root's design height 480, as the fields below do.
		screenUtils.reset(dm, tv_register_title, 330, 35, 20, 480, ll_register_root_h);
		screenUtils.resetTextSize(mContext, dm, tv_register_title, 30);
		// 设置View上的参数
		tv_register_title.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The WRAP_CONTENT assignments come after reset, so the title's size ends as wrap-content
		// no matter what reset assigned.
		tv_register_title.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		/** 用户名 */
		et_register_input_username = (EditText) ((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"et_register_input_username"));
		// The four inputs share the 314 and 55 values and step by 70 through offsets 90, 160, 230
		// and 300 in the 480-unit root.
		screenUtils.reset(dm, et_register_input_username, 314, 55, 90, 480, ll_register_root_h);
		screenUtils.resetTextSize(mContext, dm, et_register_input_username, 24.96f);
		
		/** 密码 */
		et_register_input_pass = (EditText) ((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"et_register_input_pass"));
		screenUtils.reset(dm, et_register_input_pass, 314, 55, 160, 480, ll_register_root_h);
		screenUtils.resetTextSize(mContext, dm, et_register_input_pass, 24.96f);

		/** 重复密码 */
		et_register_input_passok = (EditText) ((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"et_register_input_passok"));
		screenUtils.reset(dm, et_register_input_passok, 314, 55, 230, 480, ll_register_root_h);
		screenUtils.resetTextSize(mContext, dm, et_register_input_passok, 24.96f);
		
		/** 邮箱 */
		et_register_input_email = (EditText) ((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"et_register_input_email"));
		screenUtils.reset(dm, et_register_input_email, 314, 55, 300, 480, ll_register_root_h);
		screenUtils.resetTextSize(mContext, dm, et_register_input_email, 24.96f);
		
		/**注册button**/
		btn_register = (Button)((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"btn_register"));
		// The buttons use the longer ScreenUtils.reset overload with the root's pixel width and
		// height and its 550 by 480 design size; the two calls share 190, 52 and 380 and differ
		// only in 46 versus 270.
		screenUtils.reset(dm, btn_register, 190, 52, ll_register_root_w, ll_register_root_h, 46, 380, 550f, 480f);
		screenUtils.resetTextSize(mContext, dm, btn_register, 28.76f);

		/**取消**/
		btn_register_back = (Button)((Activity) mContext).findViewById(RHelper.getIdResIDByName(mContext,
				"btn_register_back"));
		screenUtils.reset(dm, btn_register_back, 190, 52, ll_register_root_w, ll_register_root_h, 270, 380, 550f, 480f);
		screenUtils.resetTextSize(mContext, dm, btn_register_back, 28.76f);

	}
}
