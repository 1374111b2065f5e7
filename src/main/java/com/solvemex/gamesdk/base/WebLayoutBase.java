/*
 * Base activity that builds its whole screen in code: a vertical root with a header bar (back
 * button, centered title) above a content area where a WebView sits under a hidden loading overlay
 * with a spinner and text. The view fields are public so that subclasses can load pages, retitle
 * the bar or wire the back button once super.onCreate has run. BaseWebViewClient keeps navigation
 * inside the WebView, shows the overlay while a page loads, hides it when loading ends and
 * switches to a bundled error page when loading fails. The hardware back key walks the WebView
 * history back before the activity sees it.
 */
package com.solvemex.gamesdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvemex.gamesdk.util.RHelper;

public class WebLayoutBase extends Activity {
    public LinearLayout ll_root;
    public RelativeLayout headRelativeLayout;
    public RelativeLayout centreRelativeLayout;
    public Button backButton;
    public TextView titleTextView;
    public WebView webView;
    public LinearLayout linearLayout;
    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this call, so subclasses must call super.onCreate before
        // touching the public fields.
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // 创建总线性布局
        ll_root = new LinearLayout(context);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll_root.setLayoutParams(paramsTotal);

        // 创建头布局
        headRelativeLayout = new RelativeLayout(context);
        headRelativeLayout.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_bar"));
        headRelativeLayout.setVisibility(View.VISIBLE);

        // 创建返回按钮
        backButton = new Button(context);
        backButton.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_btn_previous"));
        // A fixed ID lets other code find the button or lay out views relative to it.
        backButton.setId(1008);// 设置返回按钮的ID
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Only a vertical rule is set, so the button sits at the bar's left edge.
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        headRelativeLayout.addView(backButton, paramsBack);

        // 创建标题
        titleTextView = new TextView(context);
        titleTextView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_store")));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar, so the title stays centered whatever the button's width.
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        headRelativeLayout.addView(titleTextView, paramsTitle);

        // 添加头布局到总布局
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll_root.addView(headRelativeLayout, headParams);

        // 创建中间布局
        centreRelativeLayout = new RelativeLayout(context);
        centreRelativeLayout.setGravity(Gravity.CENTER);

        // 创建web
        webView = new WebView(context);
        webView.setBackgroundResource(RHelper.getColorResIDByName(context, "p7725_sdk_web_bg"));
        LinearLayout.LayoutParams paramsWeb = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The WebView is added before the overlay, so the overlay draws on top of it when shown.
        centreRelativeLayout.addView(webView, paramsWeb);

        // 创建进度条布局
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Hidden until onPageStarted shows it.
        linearLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams paramslinear = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramslinear.gravity = Gravity.CENTER;
        linearLayout.setVisibility(View.GONE);
        centreRelativeLayout.addView(linearLayout, paramslinear);

        ProgressBar bars = new ProgressBar(context);
        LinearLayout.LayoutParams paramsBar = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearLayout.addView(bars, paramsBar);

        TextView textView = new TextView(context);
        textView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_loading")));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView, textparams);

        // 添加总布局到当前activity
        RelativeLayout.LayoutParams centreParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ll_root.addView(centreRelativeLayout, centreParams);
        this.setContentView(ll_root);

        // Without a custom client, clicked links would be handed to another app such as a browser
        // instead of loading here.
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings setting = webView.getSettings();
        // Every load goes to the network and ignores cached copies.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);// 支持js
        // Pages are zoomed out to fit their content width to the screen.
        setting.setLoadWithOverviewMode(true);// 适应屏幕
    }

    /**
     * WebView的事件监听类
     */
    public class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The overlay covers the WebView from the start of each page load.
            linearLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden again once the page finishes.
            linearLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error page loads in the same view, so onPageStarted and onPageFinished fire
            // again and the overlay shows once more.
            view.loadUrl("file:///android_asset/html/error/error.html");
        }

    }

    /**
     * A SeekBar whose onTouchEvent always returns false, so touches never move it and only code
     * can change its value.
     */
    public class MySeerBar extends SeekBar {

        public MySeerBar(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

    }

    /**
     * 改写物理按键——返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the WebView has history. The loop calls goBack while
        // canGoBack stays true, and otherwise back falls through to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {// 表示按返回键
            while (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
