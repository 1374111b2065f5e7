/*
 * A title bar that inflates its layout into itself and wires two buttons, both of which finish the
 * hosting activity. The back button first sets the result Constants.DETAIL_RESULT_CODE, while the
 * previous button finishes without setting any result.
 */
package com.solvemex.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;

/**
 * 通用标题栏
 */
public class TitleView extends RelativeLayout {
    /** 页面名称 */
    public TextView mNameTextView;

    /** 返回控制窗口 */
    public Button mBackButton;

    /** 返回上一个页面 */
    public Button mPreviousButton;

    /**
     * Inflation from XML uses this constructor. The context must be an Activity, because the cast
     * here and both listeners depend on it.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Activity activity = (Activity) context;
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups below search inside the bar.
        View titleView = LayoutInflater.from(context).inflate(
                RHelper.getLayoutResIDByName(getContext(), "p7725_sdk_layout_title"), this);
        // 页面名称
        this.mNameTextView = (TextView) titleView.findViewById(RHelper.getIdResIDByName(getContext(),
                "title_text"));
        // 返回控制窗口
        this.mBackButton = (Button) titleView.findViewById(RHelper.getIdResIDByName(getContext(),
                "title_back"));
        // 设置默认大小
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mBackButton.getLayoutParams();
        // The back button gets a fixed square size from ScreenUtils.dp2px with 30, written into
        // its params object in place.
        int widthAndHeight = ScreenUtils.dp2px(context, 30);
        layoutParams.width = widthAndHeight;
        layoutParams.height = widthAndHeight;
        // 事件
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the launching activity receives
                // DETAIL_RESULT_CODE in onActivityResult.
                activity.setResult(Constants.DETAIL_RESULT_CODE);
                activity.finish();
            }
        });
        // 返回上一个页面
        mPreviousButton = (Button) titleView.findViewById(RHelper.getIdResIDByName(getContext(),
                "title_previous"));
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets whatever result was set earlier, which
                // is RESULT_CANCELED by default.
                activity.finish();
            }
        });
    }
}
