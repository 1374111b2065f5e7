/*
 * The contract every third-party integration implements, so the container can fan host lifecycle
 * and purchase callbacks out to each one.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;

/**
 * 第三方SDK插件接口
 */
public interface IThirdPartyPlugin {
    //生命周期
    void onCreate(Context ctx);
    void onStart(Context ctx);
    void onStop(Context ctx);
    void onDestroy(Context ctx);
    void onPause(Context ctx);
    void onResume(Context ctx);
    void onBackPressed(Context ctx);
    /**
     * currency and amount arrive as strings, and each implementation decides whether to use them.
     */
    void onPurchase(Context ctx,String currency, String amount);
}
