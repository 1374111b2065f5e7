/*
 * Acts as the single process-wide entry point the game calls for init, login, pay, order queries,
 * logout and the user center. It holds the activity, callback and login state that the package's
 * HTTP reply handlers share. init must run first, because it sets up the plugin manager and HTTP
 * channel the other methods use. Login, logout and the user center start plugin actions, and the
 * plugin reports back through onSuccess and onResult with an action code (1 login, 3 logout, 6
 * pay, 7 user center). Those methods either send a follow-up HTTP request or pass the response on
 * to the stored callback and end the plugin action.
 */
package com.velvevo.sdk.standard.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.velvevo.sdk.standard.ISDKKitCore;
import com.velvevo.sdk.standard.SDKCallback;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.internal.Core;
import com.solvimex.sdkkit.framework.channel.http.HttpChannel;
import com.solvimex.sdkkit.framework.channel.tools.LogCatcher;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindows;
import com.solvimex.sdkkit.framework.util.HLog;

import java.util.HashMap;
import java.util.Map;

/**
 * SDKKit sdk多渠道，标准化接入框架
 */
public class SDKKitCore implements com.solvimex.sdkkit.framework.channel.plugins.PluginListener, ISDKKitCore
{
    /**
     * Only getInstance assigns this, so every caller shares one core.
     */
    private static SDKKitCore instance = null;

    /**
     * Created in init and used by every request method without a null check, so init must come
     * first.
     */
    HttpChannel channelManager;

    com.solvimex.sdkkit.framework.channel.plugins.PluginManager channelPlugin;

    Activity activity;
    
    /**
     * Holds the last login bundle, which is replayed when a user-center action succeeds.
     */
    private Bundle pendingLoginBundle;

    /**
     * Replaced by each init, login, pay and getOrderInfo call, so a later reply, even one for an
     * earlier request, goes to the most recent callback.
     */
    SDKCallback callback;

    /**
     * Sent as the order id of the simulated payment and copied into pay results; it starts empty.
     */
    String payOrderId = "";

    /**
     * Guards login, pay, logout, the user center and onResume; it is cleared when a logout
     * succeeds.
     */
    boolean loggedIn = false;

    /**
     * Starts true. GameConfigHandler sets it from the config reply, and onStop stops the catcher
     * only while it is true.
     */
    boolean logEnabled = true;

    LogCatcher logHandler;
    
    /**
     * True only during the nested login call made in onSuccess for action 7, which lets that call
     * skip the already-logged-in check.
     */
    private boolean reloginInProgress = false;
    
    private SDKKitCore() {
    }

    public static SDKKitCore getInstance() {
        // Creation is synchronized on the class so concurrent first calls still build a single
        // core.
        synchronized (SDKKitCore.class) {
            if (instance == null) {
                instance = new SDKKitCore();
            }
        }
        return instance;
    }

    /**
     * Both helpers send a request without parameters and give the reply to a handler bound to the
     * given core.
     */
    static void requestGameConfig(SDKKitCore core) {
        core.channelManager.sendRequest(com.solvimex.sdkkit.framework.channel.http.HttpChannel.gameConfigPath,
                new GameConfigHandler(core));
    }

    static void requestInit(SDKKitCore core) {
        core.channelManager.sendRequest(com.solvimex.sdkkit.framework.channel.http.HttpChannel.initPath,
                new InitResultHandler(core));
    }

    // the flag argument is not used; the state is always set to logged in
    static void markLoggedIn(SDKKitCore core, boolean loggedIn) {
        core.loggedIn = true;
    }

    @Override
    public void setContext(Context context) {
        // Only logs the context; the activity used elsewhere comes from init.
        HLog.i("HJRFramewokChannel", "setContext[" + context.toString() + "]");
    }

    public final void init(Activity activity, Bundle param, final SDKCallback callback) {
        HLog.i("HJRFramewokChannel", "init[" + param.toString() + "]");

        this.activity = activity;
        this.callback = callback;

        /**
         * 初始化插件管理器
         */
        channelPlugin = com.solvimex.sdkkit.framework.channel.plugins.PluginManager.getInstance(activity);

        // An empty orientation maps to 0, and any other value is parsed as a decimal integer, so
        // "1" gives 1.
        String orientation = param.getString("screen_oriention");
        channelPlugin.setScreenOrientation("".equals(orientation) ? 0
                : Integer.valueOf(orientation));

        /**
         * 获取版本信息
         */
        channelManager = HttpChannel.getInstance(this.activity);
        // The version reply goes to VersionCheckCallback together with this core.
        channelManager.sendRequest(com.solvimex.sdkkit.framework.channel.http.HttpChannel.versionPath, new VersionCheckCallback(
                this));
    }

    public final void login(Bundle param, SDKCallback callback) {
        HLog.i("HJRFramewokChannel", "login[" + param.toString() + "]");

        // A repeated login only shows a toast and returns without calling the callback, unless it
        // is the replay started by a user-center success.
        if (loggedIn && !reloginInProgress) {
        	Toast.makeText(activity, "您已经登录过啦", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        this.pendingLoginBundle = param;
        this.callback = callback;
        // Action 1 starts the plugin login, and the plugin reports back to this core as its
        // listener.
        channelPlugin.execute(1, this);
    }
    
    public final void pay(Bundle param, SDKCallback callback) {
        HLog.i("HJRFramewokChannel", "pay[" + param.toString() + "]");

        // Paying requires a login; without one, only a toast is shown and the callback is not
        // called.
        if (!loggedIn) {
        	Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        	return;
        }

        this.callback = callback;
        Map<String, Object> payment = new HashMap<String, Object>();

        String productid = param.getString("productid");
        String productNumber = param.getString("product_num");
        
        // Rejects only a non-empty product id paired with an exactly empty quantity, answering
        // status -1 under code 6. A missing quantity is null rather than "", so it passes.
        if (!"".equals(productid) && "".equals(productNumber)) {
        	ResponseHead head = new ResponseHead();
            head.setStatus(-1);
            head.setErrorMsg("商品数量不能为空");
            SDKKitResponse response = new SDKKitResponse();
            response.setHead(head);
            callback.onResult(response, 6);
            return;
        }
        
        String apporderid = param.getString("appOrderId");
        // A missing amount reads as 0, since Bundle.getInt defaults to 0.
        int price = param.getInt("amount");
        String extinfo = param.getString("extInfo");

        payment.put("amount", price);
        // String.valueOf turns a missing order id into the text "null" before encoding, so the
        // field is never empty. Base64.DEFAULT appends a trailing line break.
        payment.put("order_no", new String(android.util.Base64.encode(String.valueOf(apporderid).getBytes(), android.util.Base64.DEFAULT)));
        payment.put("serverid", param.getString("serviceid"));
        payment.put("product_id", productid);
        payment.put("product_num", productNumber);
        // The extra info gets the same String.valueOf and Base64 treatment as the order id.
        payment.put("gameextend", new String(android.util.Base64.encode(String.valueOf(extinfo).getBytes(), android.util.Base64.DEFAULT)));
        payment.put("notify_url", param.getString("notifyUri"));

        // The order-submit reply goes to CreateOrderCallback along with the original bundle.
        channelManager.sendRequestWithParams(com.solvimex.sdkkit.framework.channel.http.HttpChannel.orderSubmitPath, payment,
                new CreateOrderCallback(this, param));
    }

    public final void getOrderInfo(Bundle param, SDKCallback callback) {
        HLog.i("HJRFramewokChannel", "getOrderInfo[" + param.toString() + "]");

        this.callback = callback;

        String appOrderid = param.getString("appOrderId");

        Map<String, Object> requestParams = new HashMap<String, Object>();
        // String.valueOf sends a missing id as the text "null".
        requestParams.put("orderid", String.valueOf(appOrderid));

        channelManager.sendRequestWithParams(com.solvimex.sdkkit.framework.channel.http.HttpChannel.orderResultPath,
                requestParams, new QueryOrderCallback(this));
    }

    public final void logout(Bundle param) {
        HLog.i("HJRFramewokChannel", "logout[" + param.toString() + "]");

        if (!loggedIn) {
        	Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        // Action 3 runs only while logged in, and its success clears the login state.
        channelPlugin.execute(3, this);
    }

    public final void userCenter(Bundle param) {
        HLog.i("HJRFramewokChannel", "userCenter[" + param.toString() + "]");
        if (!loggedIn) {
        	Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        	return;
        }
        // Action 7 opens the user center, and its success starts a fresh login with the saved
        // bundle.
        channelPlugin.execute(7, this);
    }

    public static void switchAccount(Bundle param) {
        HLog.i("HJRFramewokChannel", "switchAccount[" + param.toString() + "]");
    }

    public static void exitGame(Activity act, SDKCallback callback) {
        HLog.i("HJRFramewokChannel", "Enter exitGame");

        // Exit is passed straight to Core with the given activity and callback.
        Core.exitGame(act, callback);
    }

    public final void onResume() {
        HLog.i("HJRFramewokChannel", "onResume[]");
        // The floating close view is shown again on each resume while logged in.
        if (loggedIn) {
            FloatWindows.showCloseView(activity.getApplicationContext());
        }
    }

    @Override
    public final void onSuccess(SDKKitResponse response, int status) {
        switch (status)
        {
        // A pay success is followed by a simulated-order request carrying payOrderId, and
        // PayCallback receives the plugin's response.
        case 6:
        {
            Map<String, Object> payment = new HashMap<String, Object>();
            payment.put("orderid", payOrderId);
            channelManager.sendRequestWithParams(com.solvimex.sdkkit.framework.channel.http.HttpChannel.simulateOrderPath,
                    payment, new PayCallback(this, response));
            break;
        }
        case 1:
        {
            // A login success is followed by a simulated-user request; this branch and the pay
            // branch do not call finishAction here.
            channelManager.sendRequest(com.solvimex.sdkkit.framework.channel.http.HttpChannel.simulateUserPath,
                    new LoginCallback(this, response));
            break;
        }
        case 3:
        {
            // Logout clears the login flag and hides both floating views before notifying the game
            // and ending the action.
            loggedIn = false;
            FloatWindows.hideCloseView(activity.getApplicationContext());
            FloatWindows.hideOpenView(activity.getApplicationContext());
            callback.onResult(response, status);
            channelPlugin.finishAction();
            break;
        }
        case 7:
        {
            // The user-center action is ended before login starts a new plugin action, and the
            // flag drops as soon as login returns.
            channelPlugin.finishAction();
            reloginInProgress = true;
            login(pendingLoginBundle, callback);
            reloginInProgress = false;
            break;
        }      	
        default: {
            // Other codes reach the callback before finishAction, which is the reverse of the
            // order in onResult.
            callback.onResult(response, status);
            channelPlugin.finishAction();
            break;
        }
        }
    }

    @Override
    public final void onResult(SDKKitResponse response, int status) {
        switch (status)
        {
        case 6:
        {
            // Pay results get payOrderId stamped on the body when a body exists; a null body is
            // passed on unchanged.
            if (null != response.getBody()) {
                response.getBody().setPayKitOrderId(payOrderId);
            }
            channelPlugin.finishAction();
            callback.onResult(response, status);
            break;
        }
        default: {
            // Other results end the plugin action first and then reach the callback unchanged.
            channelPlugin.finishAction();
            callback.onResult(response, status);
            break;
        }
        }
    }

    public static void onPause() {
        HLog.i("HJRFramewokChannel", "onPause[]");
    }

    public final void onStop() {
        HLog.i("HJRFramewokChannel", "onStop[]");

        // Both floating views are hidden when either is showing. Log catching stops only if the
        // config enabled it and a catcher was created.
        if (FloatWindows.isAnyViewShowing()) {
            FloatWindows.hideCloseView(activity.getApplicationContext());
            FloatWindows.hideOpenView(activity.getApplicationContext());
        }
        if (logEnabled && logHandler != null) {
            logHandler.stopCatching();
        }
    }

    public static void onDestroy() {
        HLog.i("HJRFramewokChannel", "onDestroy[]");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HLog.i("HJRFramewokChannel", "onConfigurationChanged[]");
    }

    @Override
    public void onNewIntent(Intent intent) {
        HLog.i("HJRFramewokChannel", "onNewIntent[" + intent + "]");
    }

    public static void onSaveInstanceState(Bundle outState) {
        HLog.i("HJRFramewokChannel", "onSaveInstanceState[" + outState.toString() + "]");
    }

    /**
     * The application-level hooks here only log their bundle and keep no state.
     */
    public static void appAttachBaseContext(Bundle param) {
        HLog.i("HJRFramewokChannel", "appAttachBaseContext[" + param.toString() + "]");
    }

    public static void appOnCreate(Bundle param) {
        HLog.i("HJRFramewokChannel", "appOnCreate[" + param.toString() + "]");
    }

    public static void appOnTerminate(Bundle param) {
        HLog.i("HJRFramewokChannel", "appOnTerminate[" + param.toString() + "]");
    }

    
}
