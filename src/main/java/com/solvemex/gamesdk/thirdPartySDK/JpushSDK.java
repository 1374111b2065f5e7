/*
 * Adapts the JPush push library to the plugin interface. The first getSingleton call initialises
 * the library, pause and resume are forwarded to it, and the other hooks are empty.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JpushSDK 集成
 */

public class JpushSDK implements IThirdPartyPlugin {
    private static JpushSDK _instance;
    /**
     * Accepts any Context, unlike the Application-only getters of the other plugins. Once the
     * instance is cached, later arguments are ignored.
     */
    public static JpushSDK getSingleton(Context ctx) {
        if (_instance == null) {
            _instance = new JpushSDK(ctx);
        }
        return _instance;
    }

    public JpushSDK(Context ctx){
        // Jpush
        JPushInterface.init(ctx);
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
        // Receives whatever Context the container's onPause is given.
        JPushInterface.onPause(ctx);
    }

    @Override
    public void onResume(Context ctx){
        JPushInterface.onResume(ctx);
    }

    @Override
    public void onBackPressed(Context ctx){
    }

    @Override
    public void onPurchase(Context ctx, String currency, String amount){
    }


}
