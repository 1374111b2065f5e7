/*
 * Holds the process-wide list of enabled third-party plugins and fans each lifecycle and purchase
 * call out to them. init must be called first with the Application: it creates the single
 * container and asks each getter in turn. A getter returns its plugin's singleton only when that
 * plugin's enable-flag string resource reads exactly "true". getSingleton returns null until init
 * has run. Each fan-out method calls the plugins in registration order inside one try, so an
 * exception from one plugin skips the ones after it.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;

import java.util.LinkedList;
import java.util.List;

public class SDKThirdParty {
    private static SDKThirdParty _thirdPartySDKPluginsContainer;
    /**
     * Static and filled only by initSDK, in the order KuADCPA, Chartboost, AppsFlyer, JPush.
     */
    private static List<IThirdPartyPlugin> allPlugins = new LinkedList<IThirdPartyPlugin>();
    /**
     * Each enable flag is cached after its first read; null means the flag has not been read yet.
     */
    private String _enableMobileKuADCPAAdvertisementTracker;
    private String mCharboostTracker;
    private String _enableAppsFlyerTracker;
    private String _enableJpush;
    
    /**
     * Later calls do nothing, so the plugin set is fixed by the resources of the first Application
     * passed in.
     */
    public static void init(Application ctx){
        if(_thirdPartySDKPluginsContainer == null){
            _thirdPartySDKPluginsContainer = new SDKThirdParty();
            _thirdPartySDKPluginsContainer.initSDK(ctx);
        }
    }

    public static SDKThirdParty getSingleton(){
        return _thirdPartySDKPluginsContainer;
    }

    public IThirdPartyPlugin getKuADCPAAdvertisementTracker(Application ctx) {
        if(_enableMobileKuADCPAAdvertisementTracker == null){
            _enableMobileKuADCPAAdvertisementTracker = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_enable_mobile_kuadcpa_advertisement_tracker"));
        }
        // The comparison is exact and case-sensitive, so any other value such as "TRUE" or " true"
        // disables the plugin and null is returned.
        return (!"true".equals(_enableMobileKuADCPAAdvertisementTracker))?null:KuADCPASDK.getSingleton(ctx);
    }

    public IThirdPartyPlugin getChartboostSDKPlugin(Application ctx){
        if(mCharboostTracker == null){
            mCharboostTracker = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_enable_mobile_charboost_advertisement_tracker"));
        }
        return (!"true".equals(mCharboostTracker))?null:ChartboostSDK.getSingleton(ctx);
    }
    
    public IThirdPartyPlugin getAppsFlyerSDKPlugin(Application ctx){
        if(_enableAppsFlyerTracker == null){
            _enableAppsFlyerTracker = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_enable_mobile_appsflyer_advertisement_tracker"));
        }
        return (!"true".equals(_enableAppsFlyerTracker))?null:AppsFlyerSDK.getSingleton(ctx);
    }
    
    public IThirdPartyPlugin getJpushSDKPlugin(Application ctx){
        if(_enableJpush == null){
            _enableJpush = ctx.getString(RHelper.getStringResIDByName(ctx, "com_7725_enable_mobile_jpush_advertisement_tracker"));
        }
        return (!"true".equals(_enableJpush))?null:JpushSDK.getSingleton(ctx);
    }
    

    /**
     * One try covers all four registrations. An exception while reading a flag or building a
     * plugin stops the later registrations, while plugins already added stay in the list.
     */
    private void initSDK(Application ctx) {
    	try{
	        IThirdPartyPlugin kuPlugin = getKuADCPAAdvertisementTracker(ctx);
	        if(kuPlugin !=null){
	            allPlugins.add(kuPlugin);
	        }
	        IThirdPartyPlugin chartboostPlugin = getChartboostSDKPlugin(ctx);
	        if(chartboostPlugin !=null){
	            allPlugins.add(chartboostPlugin);
	        }
	        IThirdPartyPlugin appsFlyerPlugin = getAppsFlyerSDKPlugin(ctx);
	        if(appsFlyerPlugin !=null){
	            allPlugins.add(appsFlyerPlugin);
	        }
	        IThirdPartyPlugin jpushPlugin = getJpushSDKPlugin(ctx);
	        if(jpushPlugin !=null){
	            allPlugins.add(jpushPlugin);
	        }
    	}catch(Exception e){
    		Print.i("P7725SDK", Log.getStackTraceString(e));
    	}

    }

    //生命周期
    public void onCreate(Context ctx){
        try{
            // Iterates over an empty list when init was never called or no flag was "true".
            for(IThirdPartyPlugin item : allPlugins){
                item.onCreate(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onStart(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onStart(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onDestroy(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onDestroy(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onStop(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onStop(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onPause(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onPause(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onResume(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onResume(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void onBackPressed(Context ctx){
        try{
            for(IThirdPartyPlugin item : allPlugins){
                item.onBackPressed(ctx);
            }
        }catch(Exception e){e.printStackTrace();}
    }
    
    /**
     * Passed through unchanged. Among these plugins, only AppsFlyerSDK acts on it.
     */
    public void onPurchase(Context ctx,String currency, String amount){
    	try{
    		for(IThirdPartyPlugin item : allPlugins){
    			item.onPurchase(ctx, currency, amount);
    		}
    	}catch(Exception e){e.printStackTrace();}
    }
}
