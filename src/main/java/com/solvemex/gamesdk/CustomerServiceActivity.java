/*
 * Opens the customer-service web page, either as a plain page or behind a signed redirect when
 * customer() launches it with a server id and role name. onCreate shows a bundled error page when
 * offline and otherwise calls showWeb. showWeb builds the base URL from properties, string
 * resources and device fields. When launch params are present, a background thread builds and
 * signs the redirect URL and posts it to handler, so the WebView loads it on the main thread. The
 * page can close the screen through the "android" JavaScript bridge. JS alerts and confirms become
 * non-cancelable dialogs, and onActivityResult answers file-chooser requests through
 * mUploadMessage.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.PhoneIdUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.RealFilePath;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * 
 * @描述：客服中心
 */
@SuppressLint({"JavascriptInterface","HandlerLeak"})
public class CustomerServiceActivity extends WebLayoutBase
{
	private static final String TAG="CustomerServiceActivity";
	// Request code shared by all three openFileChooser variants; onActivityResult ignores results
	// that carry any other code.
	private static final int FILECHOOSER_RESULTCODE = 1;//用於打开系統文件檔
	public static final String URL="customer_url";//客服連結
	public static final String HEAD_URL="deposit_head_url";//前綴連結
	public static final String REDIRECT_URL="redirect_url";//跳轉連結
	
	public static final String PARAMS="params";//用於帶參進入
	
	String url;
	String game;
	String token;
	String head_url;
	WebUtil webUtil;
	
	// Reused: it first holds the device query parameters, then the worker thread clears it and
	// fills it with server, user and role fields.
	HashMap<String, Object> map;
	ArrayList<String> list;
	// The worker thread sets it to the server time in seconds when the API returns nonzero,
	// otherwise to the local epoch seconds.
	long timestamp;
	
	AlertDialog alertDialog;
	
	// Holds the pending callback from openFileChooser until onActivityResult hands it a file URI
	// or null and then clears it.
	private ValueCallback<Uri> mUploadMessage;// 表單的分支值
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkNet();
		if(CheckNetUtils.isNetworkConnected(context))//無網路時保留錯誤頁
		{
			showWeb();
		}
		// The title bar is hidden here; closing is left to JsInterface.closeButton, which the page
		// can call.
		headRelativeLayout.setVisibility(View.GONE);
	}
	
	//判斷網路
	private void checkNet()
	{
		if(!CheckNetUtils.isNetworkConnected(context))
		{
			webView.loadUrl("file:///android_asset/html/error/error.html");
		}
	}
	
	
	//在主線程載入URL
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is a field created with the activity, so it runs on the main thread,
			// which WebView calls need.
			webView.loadUrl((String)msg.obj);
		}
	};	
	
	
	//開始加載網站
	void showWeb()
	{
		// Created before the thread and marked final, so the worker can set obj and send it.
		final Message message = new Message();
		try {
			webUtil=new WebUtil();
			Properties properties=webUtil.getProperties(context);
			url=properties.getProperty(URL);//客服連結
			head_url=properties.getProperty(HEAD_URL);//前綴連結
			game=getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolGame"));
			token=getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolToken"));
			String phone_type=WebUtil.getPhoneType();
			String key=PhoneIdUtils.getOnlyId(context);
			String sys=WebUtil.getSystemNum();
			
			map=new HashMap<String, Object>();
			map.put("game", game);
			map.put("phone_type", phone_type);
			map.put("phone_sys", sys);
			map.put("phone_key", key);
			// Appends game, phone_type, phone_sys and phone_key to the properties URL;
			// WebUtil.connectUrl decides how they are joined.
			url=webUtil.connectUrl(url, map);
			
			// Present only when customer() starts the screen: server id at index 0, role name at
			// index 1.
			list=getIntent().getStringArrayListExtra(PARAMS);
			
			webView.addJavascriptInterface(new JsInterface(), "android");
			webView.setWebChromeClient(new MyWebChromeClient());
			
			// Without params the plain URL loads at once; with them, the time lookup and the
			// signing run off the main thread.
			if(list==null)
			{
				webView.loadUrl(url);
			}
			else if(list!=null)
			{
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							long timestamp=WebUtil.getAPISystemTime(context);
							CustomerServiceActivity.this.timestamp=System.currentTimeMillis()/1000;
							if(timestamp!=0)//成功抓到時間
							{
								// The two field terms cancel out, so the field ends up equal to
								// the server timestamp; when the lookup returns 0 it keeps the
								// local seconds.
								CustomerServiceActivity.this.timestamp=timestamp-CustomerServiceActivity.this.timestamp+CustomerServiceActivity.this.timestamp;
							}
							HashMap<String, Object> urlParams=CustomerServiceActivity.this.map;
							urlParams.clear();
							ArrayList<String> serverAndRole=CustomerServiceActivity.this.list;
							
							UserManager user=new UserManager(context, null);
							HashMap<String, Object> param=user.getUserParams();
							
							// Indexes 0 and 1 rely on customer() having added the server id first
							// and the role name second.
							urlParams.put("servername", serverAndRole.get(0));
							urlParams.put("uid", param.get("nickname"));
							urlParams.put("username", param.get("username"));
							urlParams.put("role", serverAndRole.get(1));
							
							CustomerServiceActivity.this.url=webUtil.connectUrl(CustomerServiceActivity.this.url, urlParams);
								
							try
							{
								// The whole inner URL is percent-encoded so it travels as a single
								// redirect_url value inside the outer query.
								CustomerServiceActivity.this.url=URLEncoder.encode(CustomerServiceActivity.this.url, "UTF-8");
								urlParams.clear();
								urlParams=UserManager.addCommon(context);
								urlParams.put("username", param.get("username"));						
								urlParams.put("timestamp", param.get("timestamp"));
								urlParams.put("accesstoken", param.get("accesstoken"));
								urlParams.put("redirect_url", CustomerServiceActivity.this.url);
								// The signature covers the common fields plus username, timestamp,
								// accesstoken and redirect_url, so it is computed before sign
								// itself is added.
								String sign=SignUtils.getSign(context, urlParams);
								urlParams.put("sign", sign);
								
								// The final address is head_url followed by the signed parameters;
								// message.obj carries it to handler for loading.
								CustomerServiceActivity.this.url=webUtil.connectUrl(CustomerServiceActivity.this.head_url, urlParams);
								message.obj=CustomerServiceActivity.this.url;
								handler.sendMessage(message);
								
							} catch(UnsupportedEncodingException e)
							{
								Print.log(5, TAG, "不支持encoder");
								e.printStackTrace();
							}
						} catch (Exception e) {
							
							// Any failure in the thread is only logged and no page is loaded, for
							// example a missing user field or a params list with fewer than two
							// entries.
							Print.log(5, TAG, "获取时间出错·");
							e.printStackTrace();
						}
					}
				}).start();
			}
			
		} catch (Exception e) {
			
			Print.log(5, TAG, "读取p7725sdk_app_private.xml文件错误");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{

		if (requestCode == FILECHOOSER_RESULTCODE)// 判断请求结果是表单的处理结果
		{
			if (null == intent)// 如果不选择文件则返回，用于多次连续选择而不崩溃
			{
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			}

			// 利用RealFilePath类来解析出绝对路径
			Uri uri = intent.getData();
			// Turns the content URI into an absolute path and back into a file URI before giving
			// it to the pending upload callback.
			String path = RealFilePath.getImageAbsolutePath((Activity) context,
					uri);
			File file = new File(path);
			Uri fileUri = Uri.fromFile(file);// 通过得到的绝对路径再转成URI
			mUploadMessage.onReceiveValue(fileUri);// 赋值结果给表单处理
			mUploadMessage = null;// 初始化表单值
		}

	}	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Dismisses any JS alert or confirm dialog that is still showing, so it does not outlive
		// the activity.
		if(alertDialog!=null)
		{
			alertDialog.dismiss();
		}
	}
	
	public class JsInterface
	{
		JsInterface()
		{
		}
		
		/**
		 * Page script calls this as android.closeButton(), the name registered in showWeb, and it
		 * closes the screen.
		 */
		@JavascriptInterface
		public void closeButton()
		{
			finish();
		}
	}
	
	/**
	 * 供其他application打開 客服中心
	 * @param context
	 */
	public static void customer(Activity context)
	{		
		// Does nothing when no user is logged in; shows a toast and stops when the server id or
		// the role name is null or empty.
		if(UserDeclare.isLogin(context))
		{
			ArrayList<String> list=new ArrayList<String>();
			String serverid=UserDeclare.getUser(context).getServerid();
			String rolename=UserDeclare.getUser(context).getRolename();
			if(serverid==null||serverid.equals(""))
			{
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_serverid")));
				return;
			}
			if(rolename==null||rolename.equals(""))
			{
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_roleid")));
				return;
			}
			
			list.add(serverid);//角色所在服ID
			list.add(rolename);//角色名称
			Intent intent=new Intent(context,CustomerServiceActivity.class);
			intent.putExtra(PARAMS, list);
			context.startActivity(intent);
		}
	}
	
	// The three openFileChooser overloads differ only in the MIME filter: the two-argument form
	// accepts any type, the others accept images only.
	class MyWebChromeClient extends WebChromeClient
	{
		//上傳圖片或檔专用  参数为表单的分支值
		public void openFileChooser(ValueCallback<Uri> uploadMsg)
		{
			mUploadMessage = uploadMsg;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");// 设定档案格式

			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType)
		{
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture)
		{
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);

		}	

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result)
		{
			// Kept in alertDialog so onDestroy can dismiss it; each button reports the user's
			// choice through result.confirm or result.cancel.
			alertDialog = new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton( context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							alertDialog.dismiss();
							result.confirm();
						}
					})
					.setNegativeButton(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_cancel")), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							alertDialog.dismiss();
							result.cancel();
						}
					}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();
			// Returning true tells the WebView that this client shows the dialog, so the page
			// waits for the JsResult.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			Log.i("message", message);
			Log.i("message", url);
			alertDialog = new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton( context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Log.i("zzzzzz", which + "");
							alertDialog.dismiss();
							result.confirm();
						}
					}).create();

			// Not cancelable, so the user has to press the button, which reports back to the page
			// through result.confirm.
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}		
	}	
}
