/*
 * Opens the customer-service web page in a WebView, but only once the current user has both a
 * server id and a role name. showWeb builds the address in layers: the customer URL with device
 * fields, then user fields, and the result URL-encoded as redirect_url inside a signed request to
 * the head URL. The chrome client routes page file pickers to a system chooser and turns
 * JavaScript alerts and confirms into native dialogs. The picked file comes back through
 * onActivityResult into the stored upload callback. Pages can call closeButton through the
 * "android" bridge to finish the host activity.
 */
package com.solvemex.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.PhoneIdUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.RealFilePath;
import com.solvemex.gamesdk.util.ScreenUtils;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;
import com.solvemex.gamesdk.view.TitleView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

@SuppressLint({ "JavascriptInterface", "HandlerLeak" })
public class FloatCustomerServiceFragment extends BaseFragment{

	/*
	 * 选择文件功能
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	// Set by each openFileChooser overload, then passed the chosen file and cleared in
	// onActivityResult.
	private ValueCallback<Uri> mUploadMessage;

	AlertDialog alertDialog;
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
		mLoadingLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "loading_root"));
		_mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_content"));
	}
	
	private void initView() {
		mTitleView.setVisibility(View.GONE);
		/* 加载网页,检测配置 */

		ArrayList<String> list = new ArrayList<String>();
		String servername = UserDeclare.getUser(mContext).getServerid();
		String rolename = UserDeclare.getUser(mContext).getRolename();
		// Without a server id or role name a toast is shown and the WebView is left unconfigured
		// and unloaded.
		if (null == servername || servername.equals("")) {
			Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_no_serverid")));
		} else if (null == rolename || rolename.equals("")) {
			Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_no_roleid")));
		} else {
			// Order matters: showWeb reads the server name at index 0 and the role at index 1.
			list.add(servername);
			list.add(rolename);
			
			ScreenUtils.setWebViewAttribute(_mWebView);
			_mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			_mWebView.setWebViewClient(new MyWebViewClient(mLoadingLinearLayout));
			_mWebView
					.addJavascriptInterface(new JsInterface(), "android");
			_mWebView.setWebChromeClient(new MyWebChromeClient());

			showWeb(_mWebView, list);
		}
	}


	@SuppressWarnings("deprecation")
	public void showWeb(WebView webview, ArrayList<String> list) {
		try {
			WebUtil webUtil = new WebUtil();
			Properties p = webUtil.getProperties(mContext);
			String head_url = p.getProperty("deposit_head_url");
			String game = getString(RHelper.getStringResIDByName(mContext, "com_7725_sdkProtocolGame"));
			String phone_type = WebUtil.getPhoneType();
			String phone_key = PhoneIdUtils.getOnlyId(getActivity());
			String phone_sys = WebUtil.getSystemNum();

			HashMap<String, Object> paratm = new HashMap<String, Object>();
			paratm.put("game", game);
			paratm.put("phone_type", phone_type);
			paratm.put("phone_sys", phone_sys);
			paratm.put("phone_key", phone_key);
			String req_url = p.getProperty("customer_url");

			req_url = webUtil.connectUrl(req_url, paratm);

			/* 没有获取服务器ID即不传参数 */
			if (list == null) {
				webview.loadUrl(req_url);
				return;
			} else {
				long apiSystemTime = WebUtil.getAPISystemTime(mContext);
				long phoneSystemTime = System.currentTimeMillis() / 1000;
				// When the API time is non-zero the sum reduces to that time, e.g. 1000 + (1005 -
				// 1000) = 1005.
				if (apiSystemTime != 0) {
					phoneSystemTime = phoneSystemTime
							+ (apiSystemTime - phoneSystemTime);
				}

				paratm.clear();
				UserManager authUtil = new UserManager(mContext, null);
				HashMap<String, Object> map = authUtil.getUserParams();
				paratm.clear();
				paratm.put("servername", list.get(0));
				paratm.put("uid", map.get("nickname"));
				paratm.put("username", map.get("username"));
				paratm.put("role", list.get(1));
				req_url = webUtil.connectUrl(req_url, paratm);

				// Encoding makes the whole customer URL, query string included, a single value of
				// redirect_url instead of merging with the outer query.
				req_url = URLEncoder.encode(req_url, "UTF-8");

				paratm.clear();
				// paratm is replaced by the common-parameter map, so the device fields from above
				// are not carried over.
				paratm = UserManager.addCommon(mContext);
				paratm.put("username", map.get("username"));
				paratm.put("timestamp", map.get("timestamp"));
				paratm.put("accesstoken", map.get("accesstoken"));
				paratm.put("redirect_url", req_url);
				// The signature is computed over every entry put before it, redirect_url included,
				// so any field added later is not signed.
				paratm.put("sign", SignUtils.getSign(mContext, paratm));
			}

			String res_url = webUtil.connectUrl(head_url, paratm);
			Log.i("cyytest", "url");
			 _mWebView.loadUrl(res_url);

		} catch (Exception e) {
			e.printStackTrace();
			webview.loadUrl("file:///android_asset/html/error/error.html");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (null != intent) {
			File f = new File(RealFilePath.getImageAbsolutePath(getActivity(),
					intent.getData()));
			Uri u = Uri.fromFile(f);

			mUploadMessage.onReceiveValue(u);
			mUploadMessage = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	// Each overload stores the callback and starts a chooser with FILECHOOSER_RESULTCODE; the
	// two-argument one allows any type, the others images only.
	class MyWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			FloatCustomerServiceFragment.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			FloatCustomerServiceFragment.this.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			FloatCustomerServiceFragment.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		/* 对js alert弹框的拦截 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			alertDialog = new AlertDialog.Builder(
					mContext)
					.setMessage(message)
					.setPositiveButton(
							mContext
									.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_sure")),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.confirm();
								}
							})
					.setNegativeButton(
							mContext
									.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_cancel")),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.cancel();
								}
							}).create();
			// Not cancelable, so the dialog can only close through a button that resolves the
			// JsResult; an unresolved result would leave the page's confirm() waiting.
			alertDialog.setCancelable(false);
			alertDialog.show();

			// Returning true tells the WebView the dialog is handled here and it should not show
			// its own.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Like onJsConfirm, but with a single button that always confirms.
			alertDialog = new AlertDialog.Builder(
					mContext)
					.setMessage(message)
					.setPositiveButton(
							mContext
									.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_sure")),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.confirm();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();

			return true;
		}
	}

	public class JsInterface {
		JsInterface() {
		}

		/**
		 * The annotation is needed for the method to be exposed to JavaScript on API 17 and up.
		 */
		@JavascriptInterface
		public void closeButton() {
			((Activity) mContext).finish();
		}
	}

	public class MyWebViewClient extends WebViewClient {
		
		LinearLayout loadingLinearLayout;
		
		public MyWebViewClient(LinearLayout loadingLinearLayout){
			this.loadingLinearLayout=loadingLinearLayout;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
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
	public void onDestroy() {
		super.onDestroy();
		// Closes a still-open JS dialog so its window is not leaked after the fragment is gone.
		if (alertDialog != null) {
			alertDialog.dismiss();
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
