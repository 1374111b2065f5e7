/*
 * Sends a single tracking report through the Adbert library when the object is built, using an app
 * id and key read from string resources. Every interface hook is empty. Because getSingleton
 * caches the instance statically, the report goes out once per process.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;

import com.adbert.AdbertTrace;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;

public class KuADCPASDK implements IThirdPartyPlugin {
    private static KuADCPASDK _kuADPASDKPluginImplSingleton;
    public static KuADCPASDK getSingleton(Context ctx) {
        if (_kuADPASDKPluginImplSingleton == null) {
            _kuADPASDKPluginImplSingleton = new KuADCPASDK(ctx);
        }
        return _kuADPASDKPluginImplSingleton;
    }

    /**
     * Any exception from the resource lookups or the send call is caught and only printed.
     * Construction therefore always completes, and the plugin is still registered with the
     * container.
     */
    public KuADCPASDK(Context ctx){
        try{
            Print.out("!!!!!!!KuADCPASDKPluginImpl        KuADCPASDK");
            String kuApp = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_kuadcpa_appid"));
            String kuKey = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_kuadcpa_appkey"));
            AdbertTrace.send(ctx, kuApp, kuKey);
        }catch(Exception e){
            Print.out("!!!!!!!KuADCPASDKPluginImpl KuADCPASDK 异常 !!!!!!!!!");
        }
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
	public void onPurchase(Context ctx, String currency, String amount) {
	}

}
