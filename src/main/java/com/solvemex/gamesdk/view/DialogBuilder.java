/*
 * Builds a two-button prompt dialog from a layout resource looked up by name and scales it to keep
 * its design proportions. The constructor creates the dialog and makes the shared Common.W/H
 * design size match the screen orientation. It then sizes the root to a 548 by 388 design box.
 * setContentText and setButton place their views relative to that root. create removes any button
 * that setButton never stored, so it must come after setButton, and show comes last; each setter
 * returns this for chaining.
 */
package com.solvemex.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;

/**
 * 提示Dialog
 */
public class DialogBuilder {
    /**
     * The listener receives which button was pressed, as LEFT_BUTTON or RIGHT_BUTTON, together
     * with the dialog, which has already been dismissed by then.
     */
    public interface IOnDialogBuilderClickListener {
        int LEFT_BUTTON = 1;// 左边按钮被点击
        int RIGHT_BUTTON = 2;// 右边按钮被点击

        void onDialogBuilderClick(int type, Dialog dialog);
    }

    Button mLeftButton;
    Button mRightButton;
    Context mContext;
    Dialog mDialog;
    boolean change;
    RelativeLayout mRootLinearLayout;
    /**
     * Root size in pixels set by the constructor; setContentText and setButton read its width and
     * height as the root's pixel size for the margin arithmetic in reset.
     */
    FrameLayout.LayoutParams params;
    EditText mEditText;
    ImageView mClearNicknameButton;
    DisplayMetrics dm;

    public DialogBuilder(Context context) {
        mContext = context;
        dm = mContext.getResources().getDisplayMetrics();
        mDialog = new Dialog(context, RHelper.getStyleResIDByName(mContext, "p7725_dialogBuilder"));
        mDialog.setContentView(RHelper.getLayoutResIDByName(mContext, "p7725_sdk_dialog_dialogbuilder"));
        mRootLinearLayout = (RelativeLayout) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "dialog_root"));
        // 设计尺寸与当前屏幕方向不一致时交换宽高
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // The design pair is taken to be 720 wide in portrait and 1280 wide in landscape, and
            // any other width is treated as the swapped pair: portrait with W 1280 and H 720
            // becomes W 720 and H 1280. The swap writes the shared Common fields, so scales
            // computed later in the other views read the new values too. Any other orientation
            // leaves them as they are.
            if (Common.W != 720) {
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Common.W != 1280) {
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }
        }

        // The root takes 548 / Common.W of the screen width: in landscape at 1280 on a 1920-pixel
        // screen that is 822 pixels, and the height uses 388 / Common.H the same way.
        float ll_login_w_scale = 548f / Common.W;// 缩放比例
        float ll_login_h_scale = 388f / Common.H;// 缩放比例
        params = new FrameLayout.LayoutParams((int) (dm.widthPixels * ll_login_w_scale), (int) (dm.heightPixels
                * ll_login_h_scale));

        mRootLinearLayout.setLayoutParams(params);

    }

    /**
     * 设置文字内容
     */
    public DialogBuilder setContentText(String content) {
        TextView textView_content = (TextView) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "tv_dialog_content"));
        ScrollView scrollView = (ScrollView) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "sv_dialog_content"));
        // The scroll view is sized 450 by 220 and offset 38, 38 in the 548 by 388 root, while the
        // text inside it only gets a scaled font size.
        this.reset(dm, scrollView, 450f, 220f,params.width,params.height, 38, 38, 548f, 388f);
        this.resetTextSize(dm, textView_content, 24.96f);

        textView_content.setText(content);
        return this;
    }

    /**
     * 设置左右两个按钮及其点击事件
     */
    public DialogBuilder setButton(final IOnDialogBuilderClickListener listener) {

        // The left button carries the binding text and reports LEFT_BUTTON; the right one carries
        // the cancel text and reports RIGHT_BUTTON.
        Button leftButton = (Button) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "btn_dialog_to_binding"));
        this.reset(dm, leftButton, 186, 50, params.width,params.height,55, 285, 548, 388);
        this.resetTextSize(dm, leftButton, 24.96f);
        
        Button rightButton = (Button) mDialog.findViewById(RHelper.getIdResIDByName(mContext, "btn_dialog_cancle"));
        this.reset(dm, rightButton, 186, 50, params.width,params.height,274, 285, 548, 388);
        this.resetTextSize(dm, rightButton, 28.76f);
        
        leftButton.setText(RHelper.getStringResIDByName(mContext, "p7725_sdk_to_binding"));
        rightButton.setText(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_cancel"));
        
        // Storing a button here is what keeps it: create removes only the buttons whose field is
        // still null.
        mLeftButton = leftButton;
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so the listener is handed a dialog that is
                // already closed.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.onDialogBuilderClick(IOnDialogBuilderClickListener.LEFT_BUTTON, mDialog);
                }
            }
        });

        mRightButton = rightButton;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.onDialogBuilderClick(IOnDialogBuilderClickListener.RIGHT_BUTTON, mDialog);
                }
            }
        });

        return this;
    }

    /**
     * 设置Button的显示状态
     */
    public DialogBuilder create() {
        // Without setButton, both fields are null and create removes both buttons from the root;
        // setButton must therefore come first, because it looks the buttons up again by id.
        if (mLeftButton == null) {
            mRootLinearLayout.removeView(mDialog.findViewById(RHelper.getIdResIDByName(mContext, "btn_dialog_to_binding")));
        }
        if (mRightButton == null) {
            mRootLinearLayout.removeView(mDialog.findViewById(RHelper.getIdResIDByName(mContext, "btn_dialog_cancle")));
        }

        return this;
    }

    /** 不用show的时候必须调用dismiss */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Size scales as the design size over Common.W/H times the screen pixels, and the left and top
     * margins scale as the design offset over the root's design size times the root's pixel size.
     * For example, offset 55 in a 548-unit root 822 pixels wide gives 55 / 548 × 822 = 82.5,
     * truncated to 82. The right and bottom margins are set to 0.
     */
    private void reset(DisplayMetrics dm , View view, float original_w, float original_h,int root_w, int root_h, int view_l, int view_t,
        float root_lw, float root_th) {
        float scale_w = original_w / Common.W;// 缩放比例
        float scale_h = original_h / Common.H;// 缩放比例
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (dm.widthPixels * scale_w);
        layoutParams.height = (int) (dm.heightPixels * scale_h);
        layoutParams.setMargins((int) (view_l / root_lw * root_w), (int) (view_t / root_th * root_h), 0, 0);
    }

    /**
     * Text follows screen width only: 24.96 at W 1280 on a 1920-wide screen gives 37.44 pixels.
     * This goes through Common.px2sp before setTextSize, which reads its argument in sp.
     */
    private void resetTextSize(DisplayMetrics dm , TextView view, float original_size) {
        float scale = original_size / (Common.W);
        float fact = scale * dm.widthPixels;
        view.setTextSize(Common.px2sp(mContext, fact));
    }

}
