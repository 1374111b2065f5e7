/*
 * Runs the in-game deposit screen: a web shop page loaded from signed URL parameters, plus a
 * native in-app billing purchase that the page starts through a JavaScript bridge. The static pay
 * overloads check the logged-in user's server and role, pack them with the caller's info into an
 * intent list, and launch this activity. onCreate then shows either an account-binding form (for
 * an unbound quick-login or social-login user) or the web shop. When the page calls deposit, the
 * order is parsed, billing is set up, the inventory is queried, and a purchase is launched or an
 * owned one consumed; the consumed purchase is then submitted to the server, with a local database
 * copy kept until the server answers. Background threads report back through mHandler, whose
 * message codes drive the dialogs and finishing.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.Order;
import com.solvemex.gamesdk.entity.PayResult;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.BillingManager;
import com.solvemex.gamesdk.manager.DBManager3;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.PhoneIdUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SDCardUtil;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.util.WebUtil;
import com.solvemex.gamesdk.util.billing.IabHelper;
import com.solvemex.gamesdk.util.billing.IabResult;
import com.solvemex.gamesdk.util.billing.Inventory;
import com.solvemex.gamesdk.util.billing.Purchase;
import com.solvemex.gamesdk.util.billing.SkuDetails;
import com.solvemex.gamesdk.view.RegistLayoutModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

/**
 * Uses the inherited webView, headRelativeLayout, centreRelativeLayout, backButton, ll_root and
 * context fields, and handles clicks on the header back button itself.
 */
public class DepositsActivity extends WebLayoutBase implements View.OnClickListener {

	/**
	 * Keys into the properties returned by WebUtil.getProperties; which deposit key is read
	 * depends on mShopType.
	 */
	private static final String DEPOSIT_URL = "deposit_url";
	private static final String DEPOSIT_PAYMENT_URL = "deposit_payment_url";
	private static final String DEPOSIT_ITEM_URL = "deposit_item_url";
	/**
	 * Intent extra holding the list built by pay: index 0 server id, 1 role name, 2 role id, 3
	 * info, 4 extra, and 5 the remark only when one was given.
	 */
	public static final String PARAMS = "params";
	private static final String HEAD_URL = "deposit_head_url";
	private static final String REDIRECT_URL = "redirect_url";
	
	/**
	 * Read when a binding succeeds: BINDING_FINISH closes the activity, and any other value
	 * returns to the web shop.
	 */
	public static final String BINDING_FLAG = "binding_flag";
	/**
	 * Intent extra holding a ShopType index; when it is absent, showView falls back to 1 (MONEY).
	 */
	public static final String ITEM_SHOP = "item_shop";
	
	/**
	 * Has the same value as the literal request code passed to launchPurchaseFlow.
	 */
	public static final int RC_REQUEST = 10001;

	public static final int BINDING_DEFAULT = 0;
	public static final int BINDING_FINISH = 1;

	// ---------------------- 游戏登录绑定界面 ----------------
	RelativeLayout bindingRelativeLayout;
	Button btn_binding;
	Button btn_binding_back;
	EditText et_binding_input_username;
	EditText et_binding_input_pass;
	EditText et_binding_input_passok;
	EditText et_binding_input_email;
	UserManager userManager;
	// ---------------------- 游戏登录绑定界面 ----------------

	String game;
	String token;
	String deposit_url;
	long timestamp;

	WebUtil webUtil;
	String urls;
	/**
	 * Sent as the developer payload with each purchase and compared case-insensitively in
	 * verifyDeveloperPayload; an owned purchase with any other payload is not consumed.
	 */
	String payload = "otopgame.sdk";
	IabHelper mHelper;

	String base64EncodedPublicKey = "";

	/** 礼包的唯一标示 */
	String SKU_GAS = "";

	/**
	 * Replaced on each deposit call, then filled with price and SKU data from the inventory and
	 * with purchase data after consumption, before it is submitted.
	 */
	Order mOrder;
	Activity activity;

	/**
	 * Holds the intent parameters in showWeb and is later overwritten with the one-SKU query list
	 * in initBilling.
	 */
	ArrayList<String> list;

	ProgressDialog progressDialog;

	HashMap<String, Object> map;

	String head_url;
	/**
	 * URL of the last page that finished loading; onClick reads it to decide whether back closes
	 * the screen.
	 */
	String finishUrl;
	
	ShopType mShopType = ShopType.MONEY;
	
	/**
	 * checkNet only swaps the page for the local error file when offline; showView still runs
	 * afterwards in either case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		checkNet(); // 判断网络是否可用
		showView();

	}

	private void showView() {
		
		// Any index other than 2 or 3 maps to MONEY, so an intent without ITEM_SHOP opens the
		// money shop.
		mShopType = ShopType.getShopType(getIntent().getIntExtra(ITEM_SHOP,1));
		
		userManager = new UserManager(context, mHandler);
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		HashMap<String, Object> map = userManager.getQuickLoginData();
		String quickLoginJson = (String) map.get("user_json");
		boolean isBinding = (Boolean) map.get("is_binding");
		User user = userManager.parseJSON(quickLoginJson);
		// A quick-login user who is still the remembered current user and not yet bound gets the
		// binding form with the quick-login flag.
		if (user != null
				&& UserManager.getCurrentName(activity).equals(
						user.getUsername()) && !isBinding) {

			showBindingView(user, "autoregs");

		} else {
			// Otherwise a logged-in user from the social channel whose bind state is "2" gets the
			// form with the social flag; everyone else goes to the web shop.
			user = UserDeclare.getUser(this);
			if (user != null && "facebook".equals(user.getChannel())
					&& "2".equals(user.getIsBind())) { // 绑定账号入口
				showBindingView(user, "facebook");

			} else {
				showWeb();
			}
		}

	}

	/**
	 * Hides the header, inflates the registration layout into the centre area with bind texts, and
	 * wires validation and the skip button, which falls back to showWeb.
	 */
	private void showBindingView(final User user, final String flag) {
		headRelativeLayout.setVisibility(View.GONE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Swaps the shared Common.W and Common.H so that W matches the orientation. For example,
		// in landscape with W=720 and H=1280, W is not 1280, so they swap to W=1280 and H=720.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			if (Common.W != 720) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			if (Common.W != 1280) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}

		// The registration layout is reused for binding; only its button and title texts are
		// replaced below.
		bindingRelativeLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(RHelper.getLayoutResIDByName(context, "p7725_sdk_layout_register"),
						ll_root, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		centreRelativeLayout.addView(bindingRelativeLayout, params);
		RegistLayoutModel bindingView = new RegistLayoutModel(activity,
				bindingRelativeLayout, dm);

		et_binding_input_username = bindingView.et_register_input_username;
		et_binding_input_pass = bindingView.et_register_input_pass;
		et_binding_input_passok = bindingView.et_register_input_passok;
		et_binding_input_email = bindingView.et_register_input_email;
		btn_binding = bindingView.btn_register;
		btn_binding_back = bindingView.btn_register_back;

		btn_binding_back.setText(RHelper.getStringResIDByName(context, "p7725_sdk_tv_binding_do_not"));
		btn_binding.setText(RHelper.getStringResIDByName(context, "p7725_sdk_tv_binding_to"));
		bindingView.tv_register_title
				.setText(RHelper.getStringResIDByName(context, "p7725_sdk_tv_binding_title"));
		// Checks run in order: username, password, confirmation, and email must be non-empty, then
		// the two passwords must match; the first failure shows a toast and stops.
		btn_binding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ------- 先校验 --------
				String register_input_username = et_binding_input_username
						.getText().toString().trim();
				if (register_input_username == null
						|| register_input_username.equals("")) { // 用户名不能为空
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_username")));
					return;
				}
				String password = et_binding_input_pass.getText().toString()
						.trim();
				if (password == null || password.equals("")) {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_password")));
					return;
				}
				String password_sure = et_binding_input_passok.getText()
						.toString().trim();
				if (password_sure == null || password_sure.equals("")) {

					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_password_sure")));
					return;
				}

				String email = et_binding_input_email.getText().toString()
						.trim();
				if (email == null || email.equals("")) {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_email")));
					return;
				}
				if (!password_sure.equals(password)) {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_password2")));
					return;
				}
				
				// ----------- 进入绑定功能 -----------
				if("facebook".equals(flag)) {
					bingdingQuickLoginRequest(
							register_input_username.toLowerCase(), password, email,
							UserManager.getCurrentName(context));
				}else{
					bingdingQuickLoginRequest(
							register_input_username.toLowerCase(), password, email,
							user.getUsername());
				}
				
			}
		});

		btn_binding_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingRelativeLayout.setVisibility(View.GONE);
				showWeb();
			}
		});
	}

	/**
	 * Runs the bind request on a worker thread and reports through mHandler: what 1 means bound
	 * (server code 13), 3 means the server refused with a message, and 4 means no user could be
	 * parsed, which is treated as a timeout.
	 */
	private void bingdingQuickLoginRequest(final String username,
			final String password, final String email,
			final String quickLoginUserName) {

		showDialod("logining...");

		final Message message = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = userManager.bindingAccount(username,
						password, email, quickLoginUserName);
				User user = userManager.parseJSON(jsonObject);
				if (user != null) {
					Bundle data = new Bundle();
					data.putSerializable("user", user);
					message.setData(data);

					// Only on code 13 is the account stored locally and on the SD card, the
					// quick-login data cleared and marked bound, and the name remembered.
					if (user.getCode() == 13) { // 绑定成功

						// ------------ 绑定成功,保存数据到本地 -----------
						userManager.saveDataToXML(jsonObject, username); // 保存数据到本地
						SDCardUtil sdCardUtil = new SDCardUtil();
						sdCardUtil.saveDataBySDCard(jsonObject, username);// 保存数据到SD卡

						// ----------- 清除快速登录数据并标记为已绑定 -----------
						userManager.saveQuickLoginData(null, true);

						// 将当前登录的用户名记录在sp中
						OtherManager.rememberCurrentUserName(context, username);

						// Copies the server and role from the current user so that later pay calls
						// still pass their server and role checks.
						user.setServerid(UserDeclare.getUser(activity)
								.getServerid());
						user.setRoleid(UserDeclare.getUser(activity).getRoleid());
						user.setRolename(UserDeclare.getUser(activity)
								.getRolename());
						UserDeclare.setUser(user);
						UserDeclare.saveUserToSP(context, jsonObject);
						message.what = 1;
					} else {
						message.what = 3;
					}
				} else { // 请求超时
					message.what = 4;
				}
				mHandler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Handles the binding codes 1, 3 and 4, code 2 for a failed order submission, and any "pay"
	 * result from submitOrder. That result arrives with what 0, so no case matches and only the
	 * pay block runs.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog for every message, whatever its code.
			dismiss();
			Bundle data = msg.getData();
			// The user is null for codes 2 and 4 and for submit results; only case 3 reads it.
			User user = (User) data.getSerializable("user");
			switch (msg.what) {
			case 1:
				// Removes the managed dialog 2 so that the next showDialog(2) builds a fresh one
				// through onCreateDialog.
				removeDialog(2);
				// 0 双击退出finish 1：绑定功能finish
				if (BINDING_FINISH == getIntent().getIntExtra(BINDING_FLAG,
						BINDING_DEFAULT)) {
					finish();
				} else {
					bindingRelativeLayout.setVisibility(View.GONE);
					Toasts.makeTextLong(
							context,
							RHelper.getStringResIDByName(context, "p7725_sdk_tv_binding_success"));
					showWeb();
				}
				break;
			case 2:
				// 订单提交到服务器失败
				complain(
						activity.getResources().getString(
								RHelper.getStringResIDByName(context, "com_7725_submit_FAIL__1")),
						false);
				break;
			case 3:
				// 绑定账号失败
				showDialog(user.getMessage(), null);
				break;
			case 4:
				// 绑定账号超时
				showDialog(
						getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_timeout")),
						null);

				break;
			}

			PayResult pay = (PayResult) data.getSerializable("pay");
			// A pay code of 4 closes the activity after the alert; any other code only shows the
			// message.
			if (pay != null) {// 支付成功后提交数据到服务器后的响应
				if (pay.getCode() == 4)
					complain(pay.getMessage(), true);
				else
					complain(pay.getMessage(), false);
			}
		}

	};

	@SuppressWarnings("deprecation")
	private void initBilling() {
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					dismiss();
					if (!result.isSuccess()) {
						switch (result.getResponse()) {
						case 3:
							complain(
									getResources().getString(
											RHelper.getStringResIDByName(context, "com_7725_setup_isSuccess_BILLING_UNAVAILABLE")),
									false);
							break;
						case 4:
							complain(
									getResources().getString(
											RHelper.getStringResIDByName(context, "com_7725_setup_isSuccess_ITEM_UNAVAILABLE")),
									false);
							break;
						case 5:
						case 6:
						case 7:
						case 8:
							complain(
									getResources().getString(
											RHelper.getStringResIDByName(context, "com_7725_purchase_failure")),
									false);
							break;
						default:

							break;
						}
						return;
					}

					list = new ArrayList<String>();
					list.add(SKU_GAS);
					if (mHelper != null) {
						mHelper.queryInventoryAsync(mGotInventoryListener, list);
					}
					// The spinner stays up during the inventory query; the inventory listener
					// dismisses it.
					showDialod("加載中...");

				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Posts showDialog(2) to the main thread, because the JavaScript bridge calls arrive on
	 * another thread. It does nothing once onDestroy has set isDestroyed.
	 */
	void showDialod(final String message) {
		if(!isDestroyed) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					showDialog(2);
				}
			});
		}
	}

	/**
	 * Also posted, so a dismiss queued after a show runs after it; it only acts on the
	 * progressDialog field.
	 */
	void dismiss() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 2) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加載中...");
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * A failed query alerts and stops. On success the order takes its price, SKU, type and
	 * description from the SKU details; if the SKU is unknown, nothing further happens.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(
				final IabResult result, final Inventory inventory) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
					if (result.isFailure()) {
						switch (result.getResponse()) {
						case 6:
							complain(
									context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_pay_failure")),
									false);
							break;
						default:

							complain(result.toString(), false);
							break;
						}

						return;
					}

					SkuDetails skuDetails = inventory.getSkuDetails(SKU_GAS);
					if(skuDetails != null) {
						mOrder.setAgentMoney(skuDetails.getPrice());
						mOrder.setSku(skuDetails.getSku());
						mOrder.setItemType(skuDetails.getType());
						mOrder.setDescription(skuDetails.getDescription());

						// An owned purchase of this SKU that carries our payload is consumed
						// instead of buying again, which also lets its order reach the server.
						Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
						if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
							mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
						} else {
							mHelper.launchPurchaseFlow(activity, SKU_GAS, 10001,
									mPurchaseFinishedListener, payload);
		
							showDialod("加載中...");
						}

					}
				}
			});
		}
	};

	/**
	 * Response -1005 is the user cancelling, which is reported to the server; other failures are
	 * only logged. A success whose payload does not match raises an alert and stops.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(final IabResult result,
				final Purchase purchase) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
					if (result.isFailure()) {
						if (result.getResponse() == -1005) { // 取消支付
							billingCancelOrder(context,mOrder);
						}
						Print.out("购买失败 result.getResponse():"
								+ result.getResponse());

						return;
					} else if (!verifyDeveloperPayload(purchase)) {
						complain(
								getResources().getString(
										RHelper.getStringResIDByName(context, "com_7725_purchase_failure_verify")),
								false);
						return;
					} else {// 支付成功
						/** 对该商品进行操作 */
						if (purchase.getSku().equals(SKU_GAS)) {
							Print.out("购买成功，执行消耗：" + SKU_GAS);
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);

							showDialod(getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_loading2")));
						}
					}
				}
			});
		}
	};

	/**
	 * A successful consume of a purchase in state 0 copies the order id, time, signed JSON and
	 * signature into the order and submits it with id "0", meaning a first attempt. Any other
	 * outcome raises an alert that includes the result.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(final Purchase purchase,
				final IabResult result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
					int state = purchase.getPurchaseState();
					if (result.isSuccess() && state == 0) {
						Print.out("消耗成功：" + SKU_GAS + " : state " + state);
						/** 提交订单信息到服务器 */
						mOrder.setAgentOrder(purchase.getOrderId());
						mOrder.setPayTime(purchase.getPurchaseTime() + "");
						mOrder.setSignedData(purchase.getOriginalJson());
						mOrder.setSignature(purchase.getSignature());
						new Thread(new Runnable() {

							@Override
							public void run() {
								submitOrder(context, mOrder, "0", mHandler);

							}
						}).start();
					} else {

						Print.out("消耗失败：" + SKU_GAS);

						complain(
								getResources().getString(
										RHelper.getStringResIDByName(context, "com_7725_consume_failure"))
										+ result, false);
					}

				}
			});
		}
	};

	/**
	 * Matches against the fixed payload string, so purchases made with a different payload fail
	 * verification.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		return payload.equalsIgnoreCase(p.getDeveloperPayload());
	}

	void complain(String message, boolean isFinish) {
		alert(message, isFinish);
	}

	/**
	 * The dialog cannot be cancelled, so only its button closes it, and that button finishes the
	 * activity only when isFinish is set.
	 */
	void alert(String message, final boolean isFinish) {
		// 报错activity上一级页面。防止window manager报错
		if (activity.isFinishing()) {
			Toasts.makeTextLong(activity, message);
		} else {
			AlertDialog bld = new AlertDialog.Builder(this)
					.setMessage(message)
					.setNeutralButton(
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 按需结束页面
									if (isFinish) {
										finish();
									}
								}
							}).create();
			bld.setCanceledOnTouchOutside(false);
			bld.setCancelable(false);
			bld.show();
		}
	}

	/**
	 * Saves the order to the local database, then submits it on a worker thread. id is "0" for a
	 * fresh purchase, or the stored row id on a retry. On a server answer, the retry row and all
	 * rows for this order id are deleted and the result is sent to mHandler if there is one. On no
	 * answer, only a first attempt stores the order again and sends code 2.
	 */
	public static void submitOrder(final Context context, final Order order,
			final String id, final Handler mHandler) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				DBManager3 dBManager3 = new DBManager3(context);
				try {
					dBManager3.addOrder(order.toString(), order.getOid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				dBManager3.closeDB();
				// 提交到自己服务器
				BillingManager billingManager = new BillingManager();
				Message message = Message.obtain();
				PayResult pay = billingManager.submit(context, order, "无");
				if (pay != null) {
					System.out.println(pay.toString());
					// Deletes the retry row by its id only when this was a retry.
					if (!id.equals("0")) { // 在储值成功的情况下删除本地储值信息。
						dBManager3 = new DBManager3(context);
						dBManager3.deleteById(id);
						dBManager3.closeDB();
					}

					if (mHandler != null) {
						Bundle data = new Bundle();
						data.putSerializable("pay", pay);
						message.setData(data);
						mHandler.sendMessage(message);
					} else {
						Print.out("储值成功");
					}

					dBManager3 = new DBManager3(context);
					dBManager3.deleteByOrderid(order.getOid());
					dBManager3.closeDB();

				} else { // 访问服务器验证错误
					// Failed retries leave their stored row in place and send nothing.
					if (id.equals("0")) { // 第一次进行支付操作
						DBManager3 _dBManager3 = new DBManager3(context);
						try {
							_dBManager3.addOrder(order.toString(),
									order.getOid());
						} catch (Exception e) {
							e.printStackTrace();
						}
						_dBManager3.closeDB();

						if (mHandler != null) {
							mHandler.sendEmptyMessage(2);
						} else {
							Print.out("请求超时");
						}

					}

				}
			}
		}).start();
	}

	/**
	 * Tells the server on a worker thread that the purchase was cancelled, and toasts its reply if
	 * one arrives.
	 */
	public static void billingCancelOrder(final Context context,
			final Order order) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 提交到自己服务器
				BillingManager billingManager = new BillingManager();
				PayResult payResult = billingManager.billingCancelOrder(
						context, order);
				if (payResult != null) {
					System.out.println(payResult.toString());
					// the player sees the server's answer to the cancelled purchase
					final String message = payResult.getMessage();
					// Toasts must run on the main looper, so the reply is posted there.
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toasts.makeText(context, message);
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void showDialog(String msg, View.OnClickListener listener) {
		DialogUtils.showDialog(context, msg,
				context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")),
				listener);

	}

	/**
	 * Set first in onDestroy so that showDialod stops posting dialogs to a destroyed activity.
	 */
	private boolean isDestroyed = false;

	/**
	 * Disposes of the billing helper and clears it, then queues a dismiss of any progress dialog
	 * still showing.
	 */
	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		dismiss();
	}

	/**
	 * Only loads the local error page; it does not stop the rest of onCreate.
	 */
	private void checkNet() {
		if (!CheckNetUtils.isNetworkConnected(context)) {
			webView.loadUrl("file:///android_asset/html/error/error.html");
		}
	}

	/**
	 * Without the PARAMS list, nothing is loaded. Otherwise a worker builds the deposit URL with
	 * game, role and meta-data parameters, URL-encodes it as the redirect parameter of the signed
	 * head URL, and then posts the WebView setup and load to the main thread.
	 */
	private void showWeb() {
		headRelativeLayout.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(activity);
		list = getIntent().getStringArrayListExtra(PARAMS);
		if (list != null) {

			
			// 这里使用新开线程请求sign
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						webUtil = new WebUtil();
						Properties properties = webUtil
								.getProperties(context);
						urls = properties.getProperty(HEAD_URL);
						
						
						// Chooses the deposit URL key from the shop type; MONEY is the default
						// when no shop extra was given.
						switch (mShopType){
						case MONEY:
							deposit_url = properties.getProperty(DEPOSIT_URL);
							break;
						case CARD:
							deposit_url = properties.getProperty(DEPOSIT_ITEM_URL);
							break;
						case PAYMENT:
							deposit_url = properties.getProperty(DEPOSIT_PAYMENT_URL);
							break;
						}
						
						Print.i(DepositsActivity.this,"deposit_url: " + deposit_url);
						
						game = getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolGame"));
						token = getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolToken"));
						long apiTime = WebUtil.getAPISystemTime(context);
						timestamp = System.currentTimeMillis() / 1000;
						// When the server time is nonzero, the expression reduces to apiTime. For
						// example, 1000 - 990 + 990 gives 1000, so the server clock replaces the
						// device clock.
						if (apiTime != 0)
							timestamp = apiTime - timestamp + timestamp;
						String server = list.get(0);
						String role = list.get(1);

						userManager = new UserManager(context, null);

						HashMap<String, Object> userParams = userManager.getUserParams();
						
						String roleid = list.get(2);
						String info = list.get(3);
						String extra = list.get(4);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("game", game);// 分配给游戏的唯一标识
						map.put("server", server);// 游戏所在服务器
						map.put("role", role);// 当前登录的角色名
						map.put("roleid", roleid);// 当前登录的角色id
						map.put("info", info);// 后台需要返回给游戏服务器的信息
						map.put("extra", extra);// 购买的物品的ID，没有物品则不传递
						
						// The remark is sent only when the list has a sixth entry and it is
						// non-empty.
						if (list.size() >= 6) {
							if(!TextUtils.isEmpty(list.get(5))) {
								String remark = list.get(5);
								map.put("remark", remark);// 储值时备注
							}
						}
						
						// Sends the flag only when third-party payment is disabled.
						if (!UserManager.isEnableThirdPartyPayment()) {
							map.put("noidplay", "1"); // 第三方支付是否启用,1:禁用
						}
						map.put("package_name", context.getPackageName());
						map.put("simoperator", PhoneIdUtils.getSIMOperator(context));
						
						ApplicationInfo appInfo = getPackageManager()
								.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
						Bundle bundle = appInfo.metaData;
						
						// Copies every manifest meta-data entry whose key contains the SDK prefix
						// into the query, with its value.
						if (bundle != null){
							Set<String> set = bundle.keySet();
							for (String key : set) {
								Object value = bundle.get(key);
								if(key.contains("com_7725_"))
									map.put(key, value);
							}
						}
						
						deposit_url = webUtil.connectUrl(deposit_url, map);
						Print.out("deposit_url: " + deposit_url);
						map.clear();
						
						map = UserManager.addCommon(context);
						map.put("username", userParams.get("username"));
						map.put("timestamp", userParams.get("timestamp"));
						map.put("accesstoken", userParams.get("accesstoken"));
						// The deposit URL is encoded before it is placed in the map, so the sign
						// is computed over the common fields, the user fields and the encoded
						// redirect.
						deposit_url = URLEncoder.encode(deposit_url, "UTF-8");
						map.put(REDIRECT_URL, deposit_url);
						map.put("sign", SignUtils.getSign(context, map));
						urls = webUtil.connectUrl(urls, map);
						
						Print.out("urls: " + urls);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs even when building the URLs threw, so the page then loads whatever
					// urls holds at that point.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webView.addJavascriptInterface(new JsInterface(),
									"android");
							webView.setWebChromeClient(new MyWebChromeClient());
							webView.setWebViewClient(new DepostWebViewClient());
							webView.setFocusable(true);
							webView.setFocusableInTouchMode(true);
							webView.setVerticalScrollBarEnabled(false);
							webView.setHorizontalScrollBarEnabled(false);
							// One specific game id gets an initial zoom of 80 percent.
							if(getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolGame")).equals("daojianol"))
									webView.setInitialScale(80);
							WebSettings localWebSettings = webView.getSettings();
							localWebSettings.setBuiltInZoomControls(false);
							localWebSettings.setSupportZoom(false);
							localWebSettings
									.setRenderPriority(WebSettings.RenderPriority.HIGH);
							webView.loadUrl(urls);
						}
					});
				}
			}).start();
		}

	}

	/**
	 * Reloads the start URL after clearing history and cache, so a failed deposit starts again
	 * from a fresh page.
	 */
	private void showDepositsUrl() {
		// 清除WEBVIEW缓存
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(urls);
	}

	@Override
	public void onClick(View v) {
		// Id 1008 is the back button. It closes the screen only when the last page's URL lacks
		// "step" and contains the site marker; otherwise it reloads the start URL.
		switch (v.getId()) {
		case 1008: // 返回（按钮）
			if (finishUrl != null && !finishUrl.contains("step") && finishUrl.contains("7725")) {
				finish();
			} else {
				webView.clearHistory();
				webView.clearCache(true);
				webView.loadUrl(urls);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns silently when the user is not logged in, and with a toast when the server id, role
	 * id or role name is empty. A null isItemShop selects PAYMENT, true selects CARD and false
	 * selects MONEY. A requestCode of -1 starts the activity without waiting for a result.
	 */
	public static void pay(final String remark, int requestCode, Activity activity,
			String info, String extra, int flag, Boolean isItemShop) {
		if (!UserDeclare.isLogin(activity)) { // 判断是否登录成功
			return;
		}
		
		

		ArrayList<String> list = new ArrayList<String>();

		String serverid = UserDeclare.getUser(activity).getServerid();
		if (serverid == null || serverid.equals("")) {
			Toasts.makeText(
					activity,
					activity.getString(RHelper.getStringResIDByName(activity,"p7725_sdk_text_no_serverid")));
			return;
		}

		String roleid = UserDeclare.getUser(activity).getRoleid();
		if (roleid == null || roleid.equals("")) {
			Toasts.makeText(
					activity,
					activity.getString(RHelper.getStringResIDByName(activity,"p7725_sdk_text_no_roleid")));
			return;
		}
		String rolename = UserDeclare.getUser(activity).getRolename();
		if (rolename == null || rolename.equals("")) {
			Toasts.makeText(
					activity,
					activity.getString(RHelper.getStringResIDByName(activity,"p7725_sdk_text_no_role")));
			return;
		}

		list.add(UserDeclare.getUser(activity).getServerid());
		list.add(UserDeclare.getUser(activity).getRolename());
		list.add(UserDeclare.getUser(activity).getRoleid());
		list.add(info);
		list.add(extra);
		// Keeps the remark out of the list when it is empty, which is why showWeb checks the list
		// size before reading index 5.
		if(!TextUtils.isEmpty(remark))
			list.add(remark);
		Intent intent = new Intent(activity, DepositsActivity.class);
		intent.putExtra(PARAMS, list);
		intent.putExtra(BINDING_FLAG, flag);
		int shop = ShopType.PAYMENT.getIndex();
		if(isItemShop != null) {
			if(isItemShop){
				shop = ShopType.CARD.getIndex();
			} else{
				shop = ShopType.MONEY.getIndex();
			}
		}
		intent.putExtra(ITEM_SHOP,shop);
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * Sends an empty remark, so no sixth list entry is added.
	 */
	public static void pay(int requestCode, Activity activity,
			String info, String extra, int flag, boolean isItemShop) {
		pay("", requestCode, activity, info, extra, flag, isItemShop);
	}

	/**
	 * Starts the activity without a result request.
	 */
	public static void pay(Activity activity, String info, String extra,
			int flag,boolean isItemShop) {
		pay(-1, activity, info, extra, flag,isItemShop);
	}

	/**
	 * Defaults to the money shop.
	 */
	public static void pay(Activity activity, String info, String extra,
			int flag) {
		pay(activity, info, extra, flag,false);
	}

	/**
	 * Flag 0 makes a successful binding return to the web shop.
	 */
	public static void pay(Activity activity, String info, String extra) {
		pay(activity, info, extra, 0);
	}

	/**
	 * Flag 1 makes a successful binding close the activity, and info and extra are empty.
	 */
	public static void pay(Activity activity) {
		pay(activity, "", "", 1);
	}
	
	/**
	 * 支付，充值界面
	 * @param remark
	 * @param requestCode
	 * @param activity
	 * @param info
	 * @param extra
	 */
	public static void payMent(final String remark, int requestCode, Activity activity,
			String info, String extra) {
		// Passes a null shop choice, so the payment page is opened.
		pay(remark, requestCode, activity, info, extra, 0,null);
	}
	public static void payMent(Activity activity,
			String info, String extra) {
		// A null remark counts as empty, so no remark entry is added.
		pay(null, -1, activity, info, extra, 0,null);
	}


	// --------------------------- 内部类 ------------------
	private class DepostWebViewClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			finishUrl = url; // 记录
		}

	}

	/**
	 * Replaces page alerts with native dialogs that cannot be cancelled. The JsResult is confirmed
	 * at once, so the page continues without waiting for the user to tap.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		AlertDialog alertDialog;

		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				JsResult result) {
			alertDialog = new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton(
							context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									 // Alerts containing the success text close the screen, and
									 // alerts matching the listed failure or format texts reload
									 // the start page; any other alert just closes.
									 if (message.trim().contains("儲值成功")) {
									 finish();
									 } else if
									 (message.trim().contains("儲值失敗")||
											 				message.trim().contains("儲值錯誤") || message.trim().equalsIgnoreCase("PIN format incorrect .")
											 			||	message.trim().equalsIgnoreCase("請輸入正確的上線密碼")) {
										showDepositsUrl();
									}
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			result.confirm();
			Log.d(this.getClass().getSimpleName(), "onJsAlert url : " + url);
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
	}

	 /**
	  * Registered on the WebView under the name "android" in showWeb.
	  */
	 class JsInterface {
		/** 储值 */

		@JavascriptInterface
		public void deposit(String orderInfo) {
			if (orderInfo != null && !"".equals(orderInfo)) {
				mOrder = null;
				mOrder = new Order(context);
				Print.out("传入的参数");
				Print.out(orderInfo);
				showDialod("加載中...");
				BillingManager billingManager = new BillingManager();
				String[] fields = billingManager.saveData(orderInfo, mOrder);
				String[] temp17 = fields[17].split(":");
				SKU_GAS = temp17.length > 1 ? temp17[1] : "";
				Print.out("mOrder:" + mOrder.toString());
				initBilling();
			}
		}

		@JavascriptInterface
		public void closeButton() {
			finish();
		}

		/**
		 * Reacts only to input shaped like "message:text". It shows the text, and when OK is
		 * tapped it opens the login screen and closes this one.
		 */
		public void outTime(String message) {
			String[] strs = message.split(":");
			if (strs[0].equals("message")) {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setMessage(strs[1])
						.setPositiveButton(
								context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(context,
												LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}).create();
				dialog.show();
			}

		}
	}

	@Override
	public void finish() {
		// Every exit, including after a failure alert, reports RESULT_OK to a caller that used
		// startActivityForResult.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	/**
	 * The index values travel through the ITEM_SHOP extra; getShopType maps any unknown index to
	 * MONEY.
	 */
	enum ShopType {
		MONEY(1),
		CARD(2),
		PAYMENT(3);
		
		private int index;
		private ShopType(int index){
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
		
		public static ShopType getShopType(int index){
			ShopType shopType;
			switch (index) {
			case 1:
				shopType = MONEY;
				break;
			case 2:
				shopType = CARD;
				break;
			case 3:
				shopType = PAYMENT;
				break;
			default:
				shopType = MONEY;
				break;
			}
			return shopType;
		}
		
	}

}
