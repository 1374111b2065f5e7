/*
 * Shows one web page in the WebLayoutBase screen: the terms of service, the privacy policy, or any
 * URL the caller passes. The three static launchers put a web_type extra into the Intent, plus a
 * url extra for an arbitrary page, and onCreate reads them back. checkNet loads a bundled error
 * page when offline. showWeb then sets the title, takes the URL from the WebUtil properties, and
 * loads it only while the device is connected. The back button steps back through WebView history
 * before it closes the screen.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.WebUtil;

import java.util.Properties;

/**
 * 
 * @描述：服務條款
 */
@SuppressLint({"JavascriptInterface","HandlerLeak"})
public class ClauseActivity extends WebLayoutBase
{
	private static final String TAG="ClauseActivity";
	public static final String CLAUSE_URL="clause_url";//服務條款
	public static final String PRIVACY_URL="privacy_url";//隱私權政策
	
	private static final String WEB_TYPE="web_type";
	private static final int WEB_TYPE_CLAUSE=1;//開啟服務條款
	private static final int WEB_TYPE_PRIVACY=2;//開啟隱私權政策
	private static final int WEB_TYPE_URL=3;//開啟任意URL
	// Defaults to the terms page, and onCreate falls back to it when the Intent has no web_type
	// extra.
	private int webType=WEB_TYPE_CLAUSE;
	
	WebUtil webUtil;
	String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		webType=getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_CLAUSE);
		if(webType==WEB_TYPE_URL)
		{
			// Only the arbitrary-URL mode takes its address from the Intent; in the other two
			// modes showWeb overwrites url from the properties.
			url=getIntent().getStringExtra("url");
		}

		// With no network the error page is loaded, and showWeb then loads no target URL.
		checkNet();
		showWeb();
	}
	
	//判斷網路
		private void checkNet()
		{
			if(!CheckNetUtils.isNetworkConnected(context))
			{
				webView.loadUrl("file:///android_asset/html/error/error.html");
			}
		}
		
	//開始加載網站
		void showWeb()
		{
			try {
				// Each press undoes one navigation inside this WebView, and the screen finishes
				// only once there is no history left.
				backButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(webView.canGoBack())
						{
							webView.goBack();
						}
						else
						{
							finish();
						}
					}
				});
				webUtil=new WebUtil();
				Properties properties=webUtil.getProperties(context);
				switch (webType) {
				case WEB_TYPE_CLAUSE://開啟服務條款
					titleTextView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_clause_title")));
					url=properties.getProperty(CLAUSE_URL);
					break;
				case WEB_TYPE_PRIVACY://開啟隱私權政策
					titleTextView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_privacy_title")));
					url=properties.getProperty(PRIVACY_URL);
					break;
				// Covers WEB_TYPE_URL and any unknown web_type; url keeps what onCreate read,
				// which is null if the extra was absent.
				default:
					titleTextView.setText(context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_browser_title")));
					break;
				}
				if(CheckNetUtils.isNetworkConnected(context))
				{
					webView.loadUrl(url);
				}
				
			} catch (Exception e) {
				
				// A failure reading properties or resources is only logged, and the screen keeps
				// whatever page was already loaded.
				Print.log(5, TAG, "讀取配置錯誤");
				e.printStackTrace();
			}
		}		

	
	/**
	 * 開啟服務條款
	 * @param context
	 */
	public static void showClause(Activity context)
	{
		Intent intent=new Intent(context,ClauseActivity.class);
		intent.putExtra(WEB_TYPE, ClauseActivity.WEB_TYPE_CLAUSE);
		context.startActivity(intent);
	}
	
	/**
	 * 開啟隱私權政策
	 */
	public static void showPrivacy(Activity context)
	{
		Intent intent=new Intent(context,ClauseActivity.class);
		intent.putExtra(WEB_TYPE, ClauseActivity.WEB_TYPE_PRIVACY);
		context.startActivity(intent);
	}
	
	/**
	 * 開啟活動網址
	 */
	public static void showUrl(Context context, String url)
	{
		Intent intent=new Intent(context,ClauseActivity.class);
		intent.putExtra(WEB_TYPE, ClauseActivity.WEB_TYPE_URL);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
