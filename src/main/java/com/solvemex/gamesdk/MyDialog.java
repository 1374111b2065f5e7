/*
 * Shows a modal message box whose root, message text and OK button are sized from the screen's
 * pixel dimensions instead of fixed layout values. The two-argument constructor inflates the
 * layout by resource name through RHelper, rescales each view and then attaches the click handler.
 * Pressing the OK button dismisses the dialog. Each size is a proportion of Common.W or Common.H
 * applied to DisplayMetrics, so the box keeps the same share of the screen on any device.
 */
package com.solvemex.gamesdk;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;

/**
 * 自定义 Dialog
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    Context context;

    public TextView tv_mydialog_message;
    public Button btn_mydialog_ok;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // setupView must run before addListener, because addListener reads btn_mydialog_ok and
        // only setupView assigns it.
        setupView();
        addListener();
    }

    void setupView() {
        setContentView(RHelper.getLayoutResIDByName(context, "p7725_sdk_dialog"));
        //获取屏幕的宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //重新计算各个控件的宽高，以及字体大小
        float w_scale = 548f / Common.W;
        // The root takes 548/Common.W of the screen width and 240/Common.H of its height; for
        // example, if Common.W were 1096, a 1080-pixel-wide screen gives a 540-pixel-wide box.
        float h_scale = 240f / Common.H;

        RelativeLayout rl_diaog_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "rl_diaog_root"));
        // These casts require the root's parent to be a FrameLayout and the message and button to
        // sit inside a RelativeLayout; otherwise a ClassCastException is thrown.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_diaog_root.getLayoutParams();
        params.width = (int) (dm.widthPixels * w_scale);
        params.height = (int) (dm.heightPixels * h_scale);
        int root_h = params.height;
        tv_mydialog_message = (TextView) findViewById(RHelper.getIdResIDByName(context, "tv_mydialog_message"));
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv_mydialog_message.getLayoutParams();
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The margin is 70/480 of the root height, so a 300-pixel root places the text 43 pixels
        // down.
        params2.topMargin = (int) (root_h * (70f / 480));
        resetTextSize(dm, tv_mydialog_message, 28.76f);

        btn_mydialog_ok = (Button) findViewById(RHelper.getIdResIDByName(context, "btn_mydialog_ok"));
        // With root_th 240, the button's top margin is 138/240 of the root height, so a 300-pixel
        // root gives 172 pixels.
        reset(dm, btn_mydialog_ok, 190, 52, 138, 240f, root_h);
        resetTextSize(dm, btn_mydialog_ok, 28.76f);
    }

    /**
     * 重新设置控件的宽高，topMargin
     */
    private void reset(DisplayMetrics dm, View view, int original_w, int original_h,
                       int topMargin, float root_th, int root_h) {

        float scale_w = (float) original_w / Common.W;
        float scale_h = (float) original_h / Common.H;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        params.width = (int) (dm.widthPixels * scale_w);
        params.height = (int) (dm.heightPixels * scale_h);
        // root_th is a float, so the division keeps its fraction (138 / 240f = 0.575) instead of
        // truncating to 0.
        params.topMargin = (int) (topMargin / root_th * root_h);
    }

    /**
     * 重新设置字体大小
     */
    private void resetTextSize(DisplayMetrics dm, TextView view, float original_size) {
        float scale = original_size / Common.W;
        float px = scale * dm.widthPixels;
        // The one-argument setTextSize reads its value as sp, so the pixel size is converted with
        // Common.px2sp first.
        view.setTextSize(Common.px2sp(context, px));
    }

    void addListener() {
        btn_mydialog_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //判断触发事件的控件是哪个
        if (v.getId() == RHelper.getIdResIDByName(context, "btn_mydialog_ok")) {
            dismiss();
        }
    }
}
