/*
 * Starts the SDK from an Application. It gives the install a persistent random UUID and fills the
 * shared Store.AppBaseData with app, OS and device fields plus a fresh session id. It registers an
 * ActivityLifeHandler for activity lifecycle callbacks and sends an install record when Store
 * reports a first install. It also replaces the process-wide uncaught-exception handler: crashes
 * whose stack passes through this package are saved as an error record, and every crash stamps the
 * stored activity record's stop time. The previously installed handler then runs, so normal crash
 * behaviour is kept.
 */
package com.bravovia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.UUID;

/**
 * 在 Application 底下註冊 callback - onCreate() ，MainActivity 跟着 Application 一起實現。
 * 產生一個 ActivityLifeHandler 在 onCreate() 裡。
 */
public class ApplicationRegister {

    private String registerTime;
    private Context context;
    /**
     * Captured when the object is built, before setUncaughtException replaces the global handler,
     * so it holds the earlier handler. Delegating to it means this handler is not invoked again.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Gson gson = new Gson();

    /**
     * register轉成application通用版的，不只有activity，
     * 然後將所有發生的exception都紀錄
     */

    public ApplicationRegister(Application application, String productToken) {
        startUpSDK(application, productToken);
    }

    public ApplicationRegister(Application application, String productToken, boolean isDebug) {
        // Set before startUpSDK, so any URL built during start-up already uses the chosen debug or
        // release base.
        Store.setIsDebug(isDebug);
        startUpSDK(application, productToken);
    }

    private void startUpSDK(Application application, String productToken) {
        // The UUID below is created only when Store holds none, so appId stays the same across
        // launches while the preferences survive.
        context = application.getApplicationContext();

        //產生UUID
        if (Store.getUUID(context).equals(""))
            Store.setUUID(context, UUID.randomUUID().toString());

        ApiFunction apiFunction = new ApiFunction(context);
        // Installed before the lifecycle callbacks are registered, so crashes in the remaining
        // start-up steps are already recorded.
        setUncaughtException();
        ActivityLifeHandler activityLifeHandler = new ActivityLifeHandler(this, context, apiFunction);
        application.registerActivityLifecycleCallbacks(activityLifeHandler);

        setRegisterTime(DateUtility.FormatToISODate(Calendar.getInstance()));

        // Stays 0 if the package lookup fails, so appVersion becomes "0".
        int buildVersion = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Store.AppBaseData userBaseData = Store.getAppBaseData();
        userBaseData.appId = Store.getUUID(context);
        userBaseData.appVersion = String.valueOf(buildVersion);
        userBaseData.osType = "Android";
        userBaseData.osVersion = String.valueOf(Build.VERSION.RELEASE);
        userBaseData.deviceModel = Build.MODEL;
        // A new session id is made on every start-up, while appId is the persistent UUID.
        userBaseData.sessionId = UUID.randomUUID().toString();
        userBaseData.productToken = productToken;
        Store.setAppBaseData(userBaseData);

        // getFirstInstall defaults to true when nothing is stored, so the install record is sent
        // on every start-up until false is stored.
        if (Store.getFirstInstall(context))
            apiFunction.installRecord();
    }

    private void setUncaughtException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StackTraceElement[] arr = ex.getStackTrace();

                /**
                 * android exception tracker
                 * 將所有 exception 包含 NullPointerException 等等進行 catch
                 */

                for (int i = 0; i < arr.length; i++) {
                    // Only the thrown exception's own frames are checked, not its causes. A single
                    // frame whose class name contains the package string is enough.
                    if (ex.getStackTrace()[i].getClassName().contains("com.bravovia")) {
                        handleUncaughtException(thread, ex);
                        return;
                    }
                }

                // Crashes outside this package store no error record but still get the stop time
                // before going to the earlier handler.
                saveActivityRecord();
                defaultHandler.uncaughtException(thread, ex);
            }
        });
    }

    private void handleUncaughtException (Thread thread, Throwable ex) {
        Log.e("ContentValues", "handleUncaughtException: GMSsdk發生錯誤");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        ApiDataCollectionRequest.ErrorRecord errorRecord = new ApiDataCollectionRequest.ErrorRecord();
        // errorMessage holds the exception's class name, e.g. java.lang.NullPointerException, not
        // its message text; the full trace goes into errorStackTrace.
        errorRecord.errorMessage = ex.getClass().getCanonicalName();
        errorRecord.errorStackTrace = sw.toString();
        errorRecord.errorTime = DateUtility.FormatToISODate(Calendar.getInstance());

        // Only one error is kept, because each crash overwrites the previously stored JSON.
        Store.setExceptionMessage(context, gson.toJson(errorRecord));

        saveActivityRecord();
        defaultHandler.uncaughtException(thread, ex);
    }

    private void saveActivityRecord() {
        String recordJson = Store.getActivityRecord(context);
        /**
         * activity record exists
         */
        if (!recordJson.equals("")) {
            // Reached only when a record is stored. The record is read back, its activeStopTime is
            // set to now and it is written again, keeping activeStartTime and ipAddress.
            LifeRecord lifeRecord = gson.fromJson(recordJson, LifeRecord.class);
            lifeRecord.activeStopTime = DateUtility.FormatToISODate(Calendar.getInstance());
            Store.setActivityRecord(context, gson.toJson(lifeRecord));
        }
    }

    String getRegisterTime() {
        return registerTime;
    }

    private void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
