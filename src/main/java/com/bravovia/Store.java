/*
 * Holds SDK state in two places: a static AppBaseData that lives only in memory for the process,
 * and values in the private shared preferences file named by DATA_NAME. String getters return ""
 * when the key is missing, which callers treat as not set, while the first-install flag defaults
 * to true. Writes use apply(), so they reach memory at once and disk later.
 */
package com.bravovia;

import android.content.Context;

import java.util.UUID;

public class Store {
    private static AppBaseData appBaseData;
    private static final String DATA_NAME = "Date";
    /**
     * Starts true, so the debug base URL is used unless setIsDebug(false) is called, as the
     * three-argument ApplicationRegister constructor can do.
     */
    private static boolean DEBUG = true;

    static AppBaseData getAppBaseData() {
        // Created on first use, so this getter never returns null. Its fields stay null until
        // something fills them, as ApplicationRegister does at start-up.
        if (appBaseData == null)
            appBaseData = new AppBaseData();
        return appBaseData;
    }

    static void setAppBaseData(AppBaseData mAppBaseData) {
        appBaseData = mAppBaseData;
    }

    static boolean getIsDebug() {
        return DEBUG;
    }

    static void setIsDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Changes only sessionId of the shared object and keeps the other fields, so every holder of
     * getAppBaseData's object sees the new id.
     */
    static void renewSessionId() {
        if (appBaseData == null)
            appBaseData = new AppBaseData();
        appBaseData.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Mirrors RequestWithSession's fields except ipAddress. It is never written to preferences, so
     * it is lost with the process.
     */
    static class AppBaseData {
        String appId;
        String productToken;
        String appVersion;
        String osType;
        String osVersion;
        String deviceModel;
        String sessionId;
    }

    public static void setToken(Context context, String token){
        // The literal "Token" equals dataKeys.token, so getToken reads what this writes; the two
        // must stay equal.
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putString("Token",token).apply();
    }

    public static String getToken(Context context){
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getString(dataKeys.token,"");
    }

    static void setReferrer(Context context, String referrer){
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putString(dataKeys.Referrer,referrer).apply();
    }

    static String getReferrer(Context context){
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getString(dataKeys.Referrer,"");
    }

    static void setExceptionMessage(Context context, String ExceptionMessage){
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putString(dataKeys.ExceptionMessage,ExceptionMessage).apply();
    }

    static String getExceptionMessage(Context context){
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getString(dataKeys.ExceptionMessage,"");
    }

    static void setUUID(Context context, String UUID){
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putString(dataKeys.UUID,UUID).apply();
    }

    static String getUUID(Context context){
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getString(dataKeys.UUID,"");
    }

    static void setFirstInstall(Context context, Boolean FirstInstall){
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putBoolean(dataKeys.FirstInstall,FirstInstall).apply();
    }

    static Boolean getFirstInstall(Context context){
        // The default of true makes a fresh install count as a first install until false is
        // stored.
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getBoolean(dataKeys.FirstInstall,true);
    }

    static void setActivityRecord(Context context, String activityRecord){
        context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit().putString(dataKeys.ActivityRecord,activityRecord).apply();
    }

    static String getActivityRecord(Context context){
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getString(dataKeys.ActivityRecord,"");
    }

    /**
     * Preference key names. Each getter and setter pair shares one key, so values round-trip.
     */
    private class dataKeys{
        private static final String token = "Token";
        private static final String Referrer = "Referrer";
        private static final String ExceptionMessage = "ExceptionMessage";
        private static final String UUID = "UUID";
        private static final String FirstInstall = "FirstInstall";
        private static final String ActivityRecord = "ActivityRecord";
    }
}
