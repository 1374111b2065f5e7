/*
 * Sizes and places the change-password form inside an activity's existing layout so it keeps its
 * design proportions on any screen. The constructor first resizes the root to a 548 by 402 design
 * box scaled to the display. It then looks up each child by resource name through RHelper and
 * hands it to ScreenUtils with design sizes and offsets, using the root's new pixel height, and
 * for the buttons also its width. The views it finds are kept in public fields for the caller.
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

/**
 * 修改密码的View
 */
public class ChangePasswordView {

    /**
     * These hold the activity's own view objects as returned by findViewById, so listeners or text
     * read through them act on the shown form.
     */
    public Button mOkButton;
    public Button mBackButton;
    public EditText mUsernameEditText;
    public EditText mPasswordEditText;
    public EditText mPasswordNewEditText;

    /**
     * The context must be an Activity whose content view already holds these ids, and root's
     * layout params must be RelativeLayout.LayoutParams, or the casts throw ClassCastException.
     */
    public ChangePasswordView(Context context, RelativeLayout root, DisplayMetrics displayMetrics) {
        // Fraction of the design screen the form takes: with Common.W at 1280 and a
        // 1920-pixel-wide display, 548 / 1280 × 1920 gives a root 822 pixels wide.
        float ll_changepass_w_scale = 548.0f / Common.W;// 缩放比例
        float ll_changepass_h_scale = 402.0f / Common.H;// 缩放比例
        Activity activity = (Activity) context;
        // 根布局
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        // The root's params object is changed in place, and its pixel size is copied out below
        // because every child placement needs the root's final size.
        params.width = (int) (displayMetrics.widthPixels * ll_changepass_w_scale);
        params.height = (int) (displayMetrics.heightPixels * ll_changepass_h_scale);
        int ll_changepass_root_w = params.width;
        int ll_changepass_root_h = params.height;
        ScreenUtils screenUtils = new ScreenUtils();

        // 修改密码标题
        TextView tv_changepass_title = (TextView) activity.findViewById(RHelper.getIdResIDByName(context,
                "tv_changepass_title"));
        screenUtils.reset(displayMetrics, tv_changepass_title, 138, 35, 32, 402f, ll_changepass_root_h);
        screenUtils.resetTextSize(context, displayMetrics, tv_changepass_title, 30f);
        // These assignments run after reset so the title's width and height end as WRAP_CONTENT,
        // replacing whatever reset assigned.
        tv_changepass_title.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tv_changepass_title.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // 账号
        mUsernameEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(context,
                "et_changepass_input_username"));
        // The three inputs share the 314 and 55 values and differ only in the third number, 90,
        // 160 and 230, a step of 70 within the 402-unit root.
        screenUtils.reset(displayMetrics, this.mUsernameEditText, 314, 55, 90, 402f, ll_changepass_root_h);
        screenUtils.resetTextSize(context, displayMetrics, this.mUsernameEditText, 24.96f);

        // 原密码
        mPasswordEditText = (EditText) activity
                .findViewById(RHelper.getIdResIDByName(context, "et_changepass_input_pass"));
        screenUtils.reset(displayMetrics, mPasswordEditText, 314, 55, 160, 402f, ll_changepass_root_h);
        screenUtils.resetTextSize(context, displayMetrics, mPasswordEditText, 24.96f);

        // 新密码
        mPasswordNewEditText = (EditText) activity
                .findViewById(RHelper.getIdResIDByName(context, "et_changepass_input_passnew"));
        screenUtils.reset(displayMetrics, mPasswordNewEditText, 314, 55, 230, 402f, ll_changepass_root_h);
        screenUtils.resetTextSize(context, displayMetrics, mPasswordNewEditText, 24.96f);

        // 确定
        mOkButton = (Button) activity.findViewById(RHelper.getIdResIDByName(context, "btn_changepass_ok"));
        // The buttons use the longer ScreenUtils.reset overload, which also takes the root's pixel
        // width and its 548-unit design width; the two calls differ only in 70 versus 280.
        screenUtils.reset(displayMetrics, mOkButton, 186f, 50f, ll_changepass_root_w, ll_changepass_root_h, 70, 318,
                548f, 402f);
        screenUtils.resetTextSize(context, displayMetrics, mOkButton, 28.76f);

        // 返回
        mBackButton = (Button) activity.findViewById(RHelper.getIdResIDByName(context, "btn_changepass_back"));
        screenUtils.reset(displayMetrics, mBackButton, 186f, 50f, ll_changepass_root_w, ll_changepass_root_h, 280,
                318, 548f, 402f);
        screenUtils.resetTextSize(context, displayMetrics, mBackButton, 28.76f);
    }

}
