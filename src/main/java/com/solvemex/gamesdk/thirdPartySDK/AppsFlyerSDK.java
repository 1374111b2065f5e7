/*
 * Wraps the AppsFlyer tracking library behind the plugin interface. The constructor starts
 * tracking with a developer key read from a string resource, and onPurchase reports a purchase
 * event; the other lifecycle hooks are empty. One instance is kept in a static field, so the
 * start-up calls run only on the first getSingleton.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.solvemex.gamesdk.util.RHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyerSDK 集成
 */

public class AppsFlyerSDK implements IThirdPartyPlugin {
    private static AppsFlyerSDK _instance;

    /**
     * Not synchronized; the first Application passed is used, and later arguments are ignored once
     * the instance exists.
     */
    public static AppsFlyerSDK getSingleton(Application ctx) {
        if (_instance == null) {
            _instance = new AppsFlyerSDK(ctx);
        }
        return _instance;
    }

    /**
     * Looks the key up by resource name, starts tracking and reports a session, then turns off
     * IMEI and Android ID collection.
     */
    public AppsFlyerSDK(Application ctx){
        // AppsFlyer
        String appsFlyerKey = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_appsflyer_devkey"));
        AppsFlyerLib.getInstance().startTracking(ctx, appsFlyerKey);
        AppsFlyerLib.getInstance().reportTrackSession(ctx);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
    }

    @Override
    public void onCreate(Context ctx){
    }

    @Override
    public void onStart(Context ctx){

    }

    @Override
    public void onDestroy(Context ctx){
    }

    @Override
    public void onStop(Context ctx){
    }

    @Override
    public void onPause(Context ctx){
    }

    @Override
    public void onResume(Context ctx){
    }

    @Override
    public void onBackPressed(Context ctx){
    }

    @Override
    public void onPurchase(Context ctx, String currency, String amount){
        // The currency code is set on the library and also put in the event map. Revenue is the
        // amount string as given, and content type and content id are fixed literals equal to
        // their own key names.
        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE, amount);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "CONTENT_TYPE");
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "CONTENT_ID");
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().trackEvent(ctx, AFInAppEventType.PURCHASE, eventValue);
    }
}
