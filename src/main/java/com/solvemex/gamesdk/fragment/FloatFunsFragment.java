/*
 * Loads into a WebView the page whose URL is stored under the config key "fb_site", titled with
 * the funs tab string. A loading overlay is shown as pages start and hidden when they finish.
 * Navigation stays inside the view, and load errors switch to the bundled error page.
 */
package com.solvemex.gamesdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;
import com.solvemex.gamesdk.view.TitleView;

public class FloatFunsFragment extends BaseFragment{

	TitleView mTitleView;
	LinearLayout mLoadingLinearLayout;
	
	private WebView _mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				RHelper.getLayoutResIDByName(mContext, "p7725_sdk_view_web"),container,false);
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_title"));
		_mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_content"));
		mLoadingLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "loading_root"));
	}
	
	private void initView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p7725_tab_funs"));
		_mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		_mWebView.setWebViewClient(new MyWebViewClient(mLoadingLinearLayout));
		// The client is set before any load, so the first page already drives the loading overlay.
		ScreenUtils.setWebViewAttribute(_mWebView);

		UserManager userManager=new UserManager(mContext, null);
		String http_loadurl = userManager.getConfByKey("fb_site");
		// Only an empty string skips loading; any other value is passed to loadUrl.
		if (!"".equals(http_loadurl)) {
			_mWebView.loadUrl(http_loadurl);
		}
	}
	
	public class MyWebViewClient extends WebViewClient {
		
		LinearLayout loadingLinearLayout;
		
		public MyWebViewClient(LinearLayout loadingLinearLayout){
			this.loadingLinearLayout=loadingLinearLayout;
		}
		
		/**
		 * Counts onPageStarted calls; the overlay shows while it is 0, 1 or 2, so for the first
		 * three starts only.
		 */
		int startTimes;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// only show the loading view for the first few page starts
			if (startTimes<=2) {
				loadingLinearLayout.setVisibility(View.VISIBLE);
			}
			startTimes++;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides on every finish, including those later starts that never showed the overlay.
			loadingLinearLayout.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the page with the bundled error page.
			view.loadUrl("file:///android_asset/html/error/error.html");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
