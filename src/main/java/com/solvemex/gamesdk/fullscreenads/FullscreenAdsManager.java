/*
 * Loads the full-screen ad configuration and decides whether to show it. init stores the context
 * and fetches the list on a new thread: getFullscreenAdsConf posts signed common parameters to a
 * URL read from properties, and parseFullscreenAdsConf rebuilds the shared list from the JSON
 * "data" array. show launches FullscreenAdsActivity with that list unless the user opted out
 * today; if the list is still empty it sets waitingToShow, and parsing calls show again once ads
 * arrive. The opt-out is a timestamp in shared preferences, compared by calendar day.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullscreenAdsManager {
    public static String FULL_SCREEN_ADS_LIST_KEY = "FULL_SCREEN_ADS_LIST";
    private static FullscreenAdsManager _instance;
    private Context context;
    private List<FloatAd> fullscreenAdList = new ArrayList<FloatAd>();
    private static String tag = "FullscreenAds";


    /**
     * Created on first use; init must run first so that context is set before show,
     * setNotShowToday or isShowToday use it.
     */
    public static FullscreenAdsManager instance() {
        if (_instance == null) {
            _instance = new FullscreenAdsManager();
        }
        return _instance;
    }

    public static void init(final Context context) {
        // Set before the thread starts so that the fetch can use it.
        instance().context = context;
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				instance().getFullscreenAdsConf();		
			}
		}).start();

    }

    /**
     * Set when show() is called before the list arrives, so that parsing launches the ad
     * afterwards. show() and parsing lock this manager, so one sees the other's flag and list.
     */
    private boolean waitingToShow = false;

    public synchronized void show(final Context context) {
        if (isShowToday()) {
            if (fullscreenAdList != null && !fullscreenAdList.isEmpty()) {
                Intent intent = new Intent(context, FullscreenAdsActivity.class);
                // Passed as a Serializable extra, which the activity reads back under the same
                // key.
                intent.putExtra(FULL_SCREEN_ADS_LIST_KEY, (Serializable) fullscreenAdList);
                waitingToShow = false;
                context.startActivity(intent);
            } else {
                waitingToShow = true;
            }
        }
    }

    public void setNotShowToday() {
        SharedPreferences sp = context.getSharedPreferences("fullscreenad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the current time; isShowToday compares only its date, so the opt-out lasts until
        // the day changes.
        editor.putLong("not_show_today", System.currentTimeMillis());
        editor.commit();
    }

    public boolean isShowToday() {
        boolean showToday = true;
        SharedPreferences sp = context.getSharedPreferences("fullscreenad", Context.MODE_PRIVATE);
        long notshowday = sp.getLong("not_show_today", 0);
        // 0 is the default when nothing was stored, and it means ads are shown; otherwise a stored
        // time on the same yyyyMMdd day as now gives false, and any other day gives true.
        if (notshowday != 0) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            String checkday = fmt.format(new Date(notshowday));
            String today = fmt.format(new Date());
            if (checkday.equalsIgnoreCase(today)) {
                showToday = false;
            } else {
                showToday = true;
            }
        }
        return showToday;
    }


    /**
     * Runs on the init thread and returns the raw response; a network failure is printed, returns
     * null and leaves the list untouched.
     */
    private String getFullscreenAdsConf() {
        String action = "fullscreenAds";
        PropertiesUtils properties = new PropertiesUtils();
        String url = properties.getProerties(context, "fullscreenads_url");
        String data = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.putAll(UserManager.addCommon(context));
        // The signature is computed over the common parameters before "sign" is added, so "sign"
        // itself is not part of the signed set.
        String sign = SignUtils.getSign(context, params);
        params.put("sign", sign);
        try {
            Log.i(tag, action + "接口: " + url);
            InputStream is = HttpUtils.postByHttp(context, action, url, params);
            data = WebUtil.read(is);
            Log.i(tag, action + "返回: " + data);
            parseFullscreenAdsConf(data);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    private synchronized void parseFullscreenAdsConf(String data) {
        // Cleared first, so a null or empty response leaves an empty list, and a failure partway
        // keeps the ads parsed before it.
        fullscreenAdList.clear();
        if (data != null && !data.equals("")) {
            try {
                JSONObject jo = new JSONObject(data);
                JSONArray jsAds = jo.getJSONArray("data");
                for (int i = 0; i < jsAds.length(); i++) {
                    JSONObject obj = jsAds.getJSONObject(i);
                    FloatAd ad = new FloatAd();
                    ad.setId(obj.getString("id"));
                    ad.setPic(obj.getString("pic"));
                    ad.setLink(obj.getString("link"));
                    fullscreenAdList.add(ad);
                }
                // Runs only after every entry is parsed; show locks the same object, so calling it
                // while this lock is held re-enters directly.
                if (waitingToShow) {
                    show(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
