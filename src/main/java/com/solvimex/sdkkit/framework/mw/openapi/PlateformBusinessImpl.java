/*
 * Turns each game call into a Bundle and hands it to the KFMasterDistributer singleton. Outgoing
 * keys come from the SdkParams settings that init loads, from the caller's ParamsContainer, or
 * both, and BundleVerifier checks them first. init must run before login, logout, pay or
 * userCenter, because only init sets the config those methods read. The activity that init or
 * login stores is the one later calls use to look up the distributer.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.distributer.KFMasterDistributer;
import com.solvimex.sdkkit.framework.mw.entity.ACTIONS;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.params.BundleVerifier;
import com.solvimex.sdkkit.framework.mw.params.ParamsConverter;
import com.solvimex.sdkkit.framework.mw.params.SdkParams;
import com.solvimex.sdkkit.framework.util.HLog;

public final class PlateformBusinessImpl implements
		IHJRGWPlateformBusiness {

	private HJRSDKKitPlateformCallBack callBack;

	/**
	 * Set only by init; login, logout, pay and userCenter dereference it, so calling them before
	 * init throws NullPointerException.
	 */
	private SdkParams config;

	/**
	 * Set by init and replaced by login; passed to KFMasterDistributer.getInstance by the calls
	 * that follow.
	 */
	private Activity activity;

	protected PlateformBusinessImpl(HJRSDKKitPlateformCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public final void exitGame(Activity activity) {
		final String ACTION = ACTIONS.ACTION_EXITGAME;
		if (activity == null) {
			throw new IllegalArgumentException("The action [" + ACTION
					+ "] argument is null");
		}

		KFMasterDistributer.getInstance(this.activity).exitGame(activity);
	}

	@Override
	public final String getCurrentCp() {
		return KFMasterDistributer.getInstance().getCurrentCp();
	}

	@Override
	public final void getOrderInfo(ParamsContainer container) {
		final String ACTION = ACTIONS.ACTION_ORDER_INFO;

		Bundle bundle = ParamsConverter.toBundle(container);

		// 至少传一个参数
		BundleVerifier.verify(ACTION, bundle, 1);

		KFMasterDistributer.getInstance(activity).getOrderInfo(bundle);
	}

	@Override
	public final void init(Activity activity) {
		final String ACTION = ACTIONS.ACTION_INIT;
		if (activity == null)
			throw new IllegalArgumentException("The action [" + ACTION
					+ "] argument is null");

		// Loads the settings for this activity and keeps both for later calls.
		config = SdkParams.getInstance(activity);
		this.activity = activity;

		Bundle result = new Bundle();

		// initAmount is a pipe-separated list, so "6|30|98" becomes {"6","30","98"}. The backslash
		// is needed because split takes a regex, and a bare "|" is an empty alternative that
		// splits between every character. A null or empty setting stores a null array.
		String amount = config.getParam("initAmount");
		if (amount != null && !amount.equals("")) {
			String[] amounts = amount.split("\\" + "|");
			result.putStringArray("initAmount", amounts);
		} else
			result.putStringArray("initAmount", null);

		result.putString("appId",
				config.getParam("appId"));
		result.putString("appKey",
				config.getParam("appKey"));
		result.putString("appSecret",
				config.getParam("appSecret"));
		result.putString("channelId",
				config.getParam("channelId"));

		result.putString("debugMode",
				config.getParam("debugMode"));

		result.putString("gameId",
				config.getParam("gameId"));
		result.putString("gameName",
				config.getParam("gameName"));
		result.putString("gameType",
				config.getParam("gameType"));

		result.putString("packageId",
				config.getParam("packageId"));

		result.putString("privateKeyTool",
				config.getParam("privateKeyTool"));
		result.putString("publicKeyChannel",
				config.getParam("publicKeyChannel"));

		result.putString("screen_oriention",
				config.getParam("screen_oriention"));

		result.putString("serverId",
				config.getParam("serverId"));

		result.putString("toolbar",
				config.getParam("toolbar"));

		result.putString("initWay",
				config.getParam("initWay"));

		result.putString("merchantId",
				config.getParam("merchantId"));

		// The settings init_extInfo, init_extInfo1 and init_extInfo2 go out as extInfo, extInfo2
		// and extInfo3.
		result.putString("extInfo",
				config.getParam("init_extInfo"));

		result.putString("extInfo2",
				config.getParam("init_extInfo1"));

		result.putString("extInfo3",
				config.getParam("init_extInfo2"));

		// HLog.DEBUG becomes true only when debugMode is exactly "0"; any other value, including
		// null, sets it false.
		if (result.containsKey("debugMode")) {
			HLog.DEBUG = "0".equals(result
					.getString("debugMode"));
		}

		// Checked with a count of 20 only after every key above is in place. The distributer then
		// gets the bundle together with the callback's class.
		BundleVerifier.verify(ACTION, result, 20);

		KFMasterDistributer.getInstance(activity).init(activity, result,
				callBack.getClass());
	}

	@Override
	public final void login(Activity activity) {
		final String ACTION = ACTIONS.ACTION_LOGIN;
		if (activity == null) {
			throw new IllegalArgumentException("The action [" + ACTION
					+ "] argument is null");
		}

		// Replaces the activity stored by init, so later logout, pay and userCenter look up the
		// distributer with this one.
		this.activity = activity;

		final Bundle bundle = new Bundle();
		bundle.putString("login_type",
				config.getParam("login_type"));
		bundle.putString("login_server_url",
				config.getParam("login_server_url"));
		bundle.putString("login_server_port",
				config.getParam("login_server_port"));
		bundle.putString("login_server_id",
				config.getParam("login_server_id"));
		// True unless the setting is exactly "0"; a null setting throws NullPointerException here.
		bundle.putBoolean(
				"login_show_server",
				!config.getParam("login_show_server")
						.equals("0"));

		bundle.putString("extInfo",
				config.getParam("login_extInfo"));
		bundle.putString("extInfo2",
				config.getParam("login_extInfo1"));
		bundle.putString("extInfo3",
				config.getParam("login_extInfo2"));

		KFMasterDistributer.getInstance(activity).login(bundle);
	}

	@Override
	public final void logout() {

		// Sends no caller data, only the three logout_extInfo settings, mapped to extInfo,
		// extInfo2 and extInfo3.
		final Bundle bundle = new Bundle();

		bundle.putString("extInfo",
				config.getParam("logout_extInfo"));
		bundle.putString("extInfo2",
				config.getParam("logout_extInfo2"));
		bundle.putString("extInfo3",
				config.getParam("logout_extInfo3"));

		KFMasterDistributer.getInstance(activity).logout(bundle);
	}

	@Override
	public final void pay(ParamsContainer container) {
		final String ACTION = ACTIONS.ACTION_PAY;
		// The check with a count of 13 runs before any settings are added, so it covers only what
		// the caller supplied.
		Bundle bundle = ParamsConverter.toBundle(container);
		// 13个参数
		BundleVerifier.verify(ACTION, bundle, 13);

		// Bundle.getInt returns 0 when the stored value is not an int. An Integer 1001 therefore
		// becomes "1001", while a String productid becomes "0".
		if (bundle.containsKey("productid")) {
			String pid = bundle.getInt("productid") + "";
			bundle.putString("productid", pid);
		}

		bundle.putString("payWay",
				config.getParam("payWay"));
		// The payRate setting goes out under the key rate.
		bundle.putString("rate",
				config.getParam("payRate"));

		bundle.putString("publickey",
				config.getParam("publickey"));

		bundle.putString("privatekey",
				config.getParam("privatekey"));

		bundle.putString("notifyUri",
				config.getParam("notifyUri"));

		bundle.putString("appName",
				config.getParam("appName"));

		bundle.putString("coinname",
				config.getParam("coinname"));

		// grade is always "1", overwriting anything the caller sent.
		bundle.putString("grade", "1");

		bundle.putString("extInfo2",
				config.getParam("pay_extInfo2"));

		bundle.putString("extInfo3",
				config.getParam("pay_extInfo3"));

		// Unlike extInfo2 and extInfo3, this key keeps its pay_ prefix in the bundle.
		bundle.putString("pay_extInfo4",
				config.getParam("pay_extInfo4"));

		// A product_num that is absent or not an int is sent as "", which the channel refuses as no
		// quantity.
		bundle.putString("product_num", bundle.get("product_num") instanceof Integer
				? bundle.getInt("product_num") + "" : "");

		KFMasterDistributer.getInstance(activity).pay(bundle);
	}

	@Override
	public final void setContext(Activity activity) {
		// Unlike init and login, this does not update the stored activity used by later calls.
		final String ACTION = ACTIONS.ACTION_RECONTEXT;

		if (activity == null) {
			throw new IllegalArgumentException("The action [" + ACTION
					+ "] argument is null");
		}

		KFMasterDistributer.getInstance(activity).setContext(activity);
	}

	@Override
	public final void userCenter() {
		// Like logout, sends only the three usercenter_extInfo settings, mapped to extInfo,
		// extInfo2 and extInfo3.
		final Bundle bundle = new Bundle();

		bundle.putString("extInfo",
				config.getParam("usercenter_extInfo"));
		bundle.putString("extInfo2",
				config.getParam("usercenter_extInfo2"));
		bundle.putString("extInfo3",
				config.getParam("usercenter_extInfo3"));

		KFMasterDistributer.getInstance(activity).userCenter(bundle);
	}
}
