/*
 * Reads the install referrer from an incoming broadcast and passes it to ADSManager.submit on a
 * new thread. It finds the referrer by scanning the intent's URI form rather than reading the
 * extra directly. If the referrer is absent, empty or "null", a fixed default is sent instead.
 */
package com.solvemex.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvemex.gamesdk.manager.ADSManager;

public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReceiver";
    public String postBackUrl = "";
    public String deviceId = "0";
    public String androidId = "0";
    public String gaid = "";

    public String ate = "";
    String referrer;

    @Override
    public void onReceive(final Context context, Intent intent) {
        System.out.println("进入广播");
        Log.d(TAG, intent.toUri(0).toString());

        // The intent URI form lists extras as semicolon-separated pieces, with string extras
        // written as "S.name=value".
        String[] datas = intent.toUri(0).toString().split(";");

        for (int i = 0; i < datas.length; i++) {
            if (datas[i].contains("S.referrer")) {
                // A limit of 2 keeps any later '=' characters inside the value.
                referrer = datas[i].split("=", 2)[1];
                Log.d(TAG, "1 referrer: " + referrer);
                break;
            }
        }
        if (referrer == null || referrer.equals("") || referrer.equals("null")) {
            referrer = "utm_source%3Dothers%26utm_campaign";
        }
        // The submit call runs off the broadcast thread, so onReceive returns at once; the thread
        // reads the referrer field.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ADSManager ads = new ADSManager();
                ads.submit(context, referrer);
                Log.d(TAG, "2 referrer: " + referrer);
            }
        }).start();
    }

}
