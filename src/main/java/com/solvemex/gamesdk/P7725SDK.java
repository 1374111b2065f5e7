/*
 * Provides static entry points that a game calls to start third-party SDKs, report account
 * registrations and purchases through ApiFunction, send AppsFlyer events and forward activity
 * lifecycle calls to SDKThirdParty. initThirdPartyPlugins stores the application in the shared
 * _context field, and trackEvent and createRole silently do nothing until it has run.
 * recordTransaction reads the user from UserManager.currentP7725User, so it reports nothing until
 * a user is set there.
 */
package com.solvemex.gamesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.bravovia.ApiFunction;
import com.bravovia.ApplicationRegister;
import com.bravovia.DateUtility;
import com.solvemex.gamesdk.manager.DialogManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.thirdPartySDK.SDKThirdParty;
import com.solvemex.gamesdk.util.RHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class P7725SDK {

    /**
     * Only initThirdPartyPlugins sets this field, and it holds the Application, so it outlives any
     * activity.
     */
    public static Context _context;

    /**
     * <p>
     * 整合第三方SDK,在Application的onCreate里面进行调用
     * </p>
     *
     * @param context
     */
    public static void initThirdPartyPlugins(Application context) {

        _context = context;
        // 初始化facebook
        FacebookSdk.sdkInitialize(context);
        // Facebook is initialized first, then SDKThirdParty.init and AppEventsLogger.activateApp
        // run in that order.
        SDKThirdParty.init(context);

        AppEventsLogger.activateApp(context);
        //MobileGameStartSDK
        String appToken = context.getString(RHelper.getStringResIDByName(context, "com_7725_MGSsdkProductToken"));
        new ApplicationRegister(context, appToken, false);

    }

    /**
     * <p>
     * 向服务器发起注册帐号的统计请求,注册帐号成功后进行调用
     * </p>
     *
     * @param context
     * @param userID  用户的ID，该值对同一游戏是唯一的
     */
    public static void recordAccount(Context context, String userID) {
        ApiFunction api = new ApiFunction(context);
        String userId = userID;
        String userRegisterPlatform = "MerchantMember"; //填写的是用户注册的平台, FacebookLogin或者MerchantMember, 由于MerchantMember是不需要用户填写,所以直接填写"MerchantMember"
        // The registration date is the current device time formatted by
        // DateUtility.FormatToISODate, not a time supplied by the caller.
        String registerDate = DateUtility
                .FormatToISODate(Calendar.getInstance());
        Log.e("registerRecord", "userId:" + userId);
        Log.e("registerRecord", "userRegisterPlatform:"
                + userRegisterPlatform);
        Log.e("registerRecord", "registerDate:" + registerDate);
        api.userRegisterRecord(userId, userRegisterPlatform,
                registerDate);
    }

    /**
     * 显示绑定对话框
     *
     * @param context
     * @param userID
     */
    public static void showBindingView(Context context, String userID) {
        // A new DialogManager is created on each call, and no state is kept here between calls.
        new DialogManager().show(context, userID);
    }

    /**
     * 第三方支付统计
     *
     * @param currency    货币单位
     * @param amount      支付金额
     */
    public static void onPurchase(Context context, String currency, String amount) {
        // The currency and amount are passed on as strings exactly as given.
        SDKThirdParty.getSingleton().onPurchase(context, currency, amount);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onCreate(Context context) {
        // Each lifecycle method from here on forwards to the SDKThirdParty singleton with the same
        // context, so the game calls each one from the matching activity callback.
        SDKThirdParty.getSingleton().onCreate(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onStart(Context context) {
        SDKThirdParty.getSingleton().onStart(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onStop(Context context) {
        SDKThirdParty.getSingleton().onStop(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onBackPressed(Context context) {
        SDKThirdParty.getSingleton().onBackPressed(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onPause(Context context) {
        SDKThirdParty.getSingleton().onPause(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onResume(Context context) {
        SDKThirdParty.getSingleton().onResume(context);
    }

    /**
     * 第三方统计
     *
     * @param context
     */
    public static void onDestroy(Context context) {
        SDKThirdParty.getSingleton().onDestroy(context);
    }

    /**
     * 通过 AppsFlyerLib SDK 发送应用程序中产生的事件.
     *
     * @param eventValue 参数
     */
    public static void trackEvent(String eventName, Map<String, Object> eventValue) {
        // Returns without sending when initThirdPartyPlugins has not run or eventValue is null; an
        // empty map is still sent.
        if(_context == null || eventValue == null)
            return;
        AppsFlyerLib.getInstance().trackEvent(_context, eventName, eventValue);
    }

    /**
     * 创建角色的时候调用此方法
     *
     * @param roleName 角色的名称
     */
    public static void createRole(String roleName) {
        if(_context == null)
            return;
        //创建角色调用（AppsFlyerLib SDK）
        Map<String,Object> _createRole = new HashMap<>();
        _createRole.put("af_content_type", "createRole");
        // The content id comes from UserManager.getCurrentName, looked up with the stored
        // application context.
        _createRole.put("af_content_id", UserManager.getCurrentName(_context));
        AppsFlyerLib.getInstance().trackEvent(_context, "createRole", _createRole);
    }

    /**
     * <p>
     * 向服务器发起充值统计的请求
     * </p>
     *
     * @param context
     * @param transactionID         交易单号(每个交易单号不能重复，且要打印记录到log中)
     * @param transactionAmount 对应的金额
     * @param transactionCurrency   对应的货币种类
     * @param transactionType       交易类型（InAppPurchase, InGameToken,InGameToken）游戏道具为InAppPurchase, 游戏内的虚拟币为InGameToken
     * @param transactionRemark     备注
     */
    public static void recordTransaction(Context context, String transactionID, double transactionAmount, String transactionCurrency, String transactionType, String transactionRemark) {
        // When no user is logged in, the method returns with no request and no log output.
        if (UserManager.currentP7725User == null)
            return;
        ApiFunction api = new ApiFunction(context);
        String userId = UserManager.currentP7725User.getUsername();
        String platform = UserManager.currentP7725User.getChannel();
        // Only the exact channel "facebook" maps to FacebookLogin; any other value, including
        // null, maps to MerchantMember.
        boolean isFbUser = "facebook".equals(platform);
        String userRegisterPlatform = isFbUser ? "FacebookLogin" : "MerchantMember"; //填写的是用户注册的平台, FacebookLogin或者MerchantMember
        // The transaction date is taken at the moment of reporting, not when the purchase
        // happened.
        String registerDate = DateUtility.FormatToISODate(Calendar.getInstance());
        Log.e("transactionRecord", "userId:" + userId);
        Log.e("transactionRecord", "userRegisterType:" + userRegisterPlatform);
        Log.e("transactionRecord", "transactionID:" + transactionID);
        Log.e("transactionRecord", "transactionAmount:" + transactionAmount);
        Log.e("transactionRecord", "transactionCurrency:" + transactionCurrency);
        Log.e("transactionRecord", "transactionDate:" + registerDate);
        Log.e("transactionRecord", "transactionType:" + transactionType);
        Log.e("transactionRecord", "transactionRemark:" + transactionRemark);

        // Arguments follow transactionRecord's order: user, platform, transaction id, amount,
        // currency, date, type and remark.
        api.transactionRecord(userId, userRegisterPlatform, transactionID,
                transactionAmount, transactionCurrency, registerDate,
                transactionType, transactionRemark);
    }
}
