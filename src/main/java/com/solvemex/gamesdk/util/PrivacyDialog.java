/*
 * Shows a full-screen dialog with a WebView and two radio tabs, loading a privacy page or a clause
 * page whose addresses come from properties read through WebUtil. Switching tabs reloads the
 * WebView and moves the highlight. The OK and cancel buttons each write their own flag to the
 * FloatAdsManager preferences before dismissing; CancelAuto also keeps its prompt flag in that
 * file. The isPrivacy field carries the tab choice into onCreate.
 */
package com.solvemex.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Properties;

public class PrivacyDialog extends Dialog {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private RadioButton rbPrivacy;
    private RadioButton rbclause;
    private SharedPreferences HashUserSp;

    /**
     * Defaults to true, so a plain show() opens on the privacy tab.
     */
    private boolean isPrivacy = true;


    public PrivacyDialog(Context context) {
        super(context, RHelper.getStyleResIDByName(context, "p7725_full_screen"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayoutResIDByName(getContext(), "p7725_sdk_dialog_privacy"));
        // Setting MATCH_PARENT after setContentView makes the window fill the screen whatever size
        // the layout root asks for.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Closing the dialog by the back key or an outside touch writes neither preference flag,
        // unlike the two buttons.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        HashUserSp = getContext().getSharedPreferences("FloatAdsManager", Context.MODE_PRIVATE);
        mWebView = (WebView) findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_wv"));
        rbPrivacy = (RadioButton) findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_rb_privacy"));
        rbclause = (RadioButton) findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_rb_clause"));

        // 设置不用系统浏览器,使用自己的webview
        mWebView.setWebViewClient(new BaseWebViewClient());
        //去除WebView黑色边缘
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings setting = mWebView.getSettings();
        // LOAD_NO_CACHE makes every tab switch fetch the page from the network rather than from
        // the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setLoadWithOverviewMode(true);
        mProgressBar = (ProgressBar) findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_pb"));

        RadioGroup rg = (RadioGroup) findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_rg_privacy"));
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the same by-name lookup that found rbPrivacy, so any other checked id
                // selects the clause page.
                if (checkedId == RHelper.getIdResIDByName(getContext(), "p7725_sdk_rb_privacy")) {
                    showWeb(true);

                    rbPrivacy.setBackgroundResource(RHelper.getDrawableResIDByName(getContext(), "p7725_sdk_select_button_background"));
                    rbclause.setBackgroundResource(0);
                } else {
                    showWeb(false);

                    rbPrivacy.setBackgroundResource(0);
                    rbclause.setBackgroundResource(RHelper.getDrawableResIDByName(getContext(), "p7725_sdk_select_button_background"));
                }
            }
        });
        if (isPrivacy) {
            rbPrivacy.setChecked(true);
        } else {
            rbclause.setChecked(true);
        }

        showWeb(isPrivacy);
        // Runs after showWeb so that, when the device is offline, the local error page replaces
        // the requested page instead of being replaced by it.
        checkNet();

        findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = HashUserSp.edit();
                // Agreement is stored under ACTION_AGREE_PRIVACY, while cancel writes
                // ACTION_SHOW_PRIVACY as false, so neither button resets the other's key.
                editor.putBoolean("ACTION_AGREE_PRIVACY", true);
                editor.commit();
                dismiss();
            }
        });
        findViewById(RHelper.getIdResIDByName(getContext(), "p7725_sdk_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = HashUserSp.edit();
                editor.putBoolean("ACTION_SHOW_PRIVACY", false);
                editor.commit();
                dismiss();
            }
        });
    }

    private void checkNet() {
        if (!CheckNetUtils.isNetworkConnected(getContext())) {
            //提示无网络--可自定义显示网络无法连接的网页
            mWebView.loadUrl("file:///android_asset/html/error/error.html");
        }
    }

    /**
     * @param isPrivacy true隐私协议,false用户协议
     */
    public void show(boolean isPrivacy) {
        // The field must be set before show(), because the first show() runs onCreate, which reads
        // it. On later calls onCreate is skipped, and the setChecked below switches the tab
        // through the listener.
        this.isPrivacy = isPrivacy;
        show();
        if (rbPrivacy != null && rbclause != null) {
            if (isPrivacy) {
                rbPrivacy.setChecked(true);
            } else {
                rbclause.setChecked(true);
            }
        }
    }

    private void showWeb(boolean isPrivacy) {
        // Any exception, including a failed properties read, is swallowed, which leaves the
        // WebView on whatever page it last showed.
        try {
            WebUtil webUtil = new WebUtil();
            Properties prop = webUtil.getProperties(getContext());
            String url = "";
            if (isPrivacy) {
                url = prop.getProperty("privacy_url");
            } else {
                url = prop.getProperty("clause_url");
            }

            mWebView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    public class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        //网页加载失败时会回调 不包括404这种 &10023 这种的错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The bundled error page replaces the failed one. Its own load fires onPageStarted and
            // onPageFinished, so the progress bar is hidden again.
            view.loadUrl("file:///android_asset/html/error/error.html");
        }
    }


}
