/*
 * Forwards Activity lifecycle calls to the Chartboost ad library. Start-up happens only in
 * onCreate, using an app id and signature read from string resources. Every hook except
 * onBackPressed ignores a Context that is not an Activity. The constructor does nothing,
 * getSingleton caches one instance statically, and onPurchase is empty.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.solvemex.gamesdk.util.RHelper;

public class ChartboostSDK implements IThirdPartyPlugin {
    private static ChartboostSDK _instance;
    public static ChartboostSDK getSingleton(Application ctx) {
        if (_instance == null) {
            _instance = new ChartboostSDK(ctx);
        }
        return _instance;
    }

    public ChartboostSDK(Application ctx){

    }

    @Override
    public void onCreate(Context ctx){
 	   // With a non-Activity Context the library is never started, and the other Activity-guarded
 	   // hooks also skip it.
 	   if(ctx instanceof Activity){
 		   String mAppId = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_chartboost_appid"));
 	       String mAppSignature = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_chartboost_appsignature"));
 	       Chartboost.startWithAppId((Activity)ctx, mAppId, mAppSignature);
 	       // Sets the library's logging to its most verbose level, ALL.
 	       Chartboost.setLoggingLevel(CBLogging.Level.ALL);
 	       Chartboost.onCreate((Activity)ctx);
 	   }
    }

    @Override
    public void onStart(Context ctx){
  	    if(ctx instanceof Activity){

  	        Chartboost.onStart((Activity)ctx);
  	    }
    }

    @Override
    public void onDestroy(Context ctx){
 	    if(ctx instanceof Activity){

 	        Chartboost.onDestroy((Activity)ctx);
 	    }
    }

    @Override
    public void onStop(Context ctx){
 	    if(ctx instanceof Activity){

 	        Chartboost.onStop((Activity)ctx);
 	    }
    }

    @Override
    public void onPause(Context ctx){
 	    if(ctx instanceof Activity){

 	        Chartboost.onPause((Activity)ctx);
 	    }
    }

    @Override
    public void onResume(Context ctx){
 	    if(ctx instanceof Activity){
 	        Chartboost.onResume((Activity)ctx);
 	    }
    }

    @Override
    public void onBackPressed(Context ctx){
    	// Needs no Activity, so it runs for any Context passed in.
    	Chartboost.onBackPressed();
    }

	@Override
	public void onPurchase(Context ctx, String currency, String amount) {
	}


}
