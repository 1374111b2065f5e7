/*
 * Tracks when the app is in the foreground by counting activities that have started but not
 * stopped, and keeps one visit record of start time, stop time and IP address as JSON through
 * Store. On the first start after the count reaches zero, it measures the gap since the saved stop
 * time. When the visit has ended, it posts the old record through ApiFunction and begins a new
 * record and session. The stop that empties the count stamps the stop time. Only onActivityStarted
 * and onActivityStopped do any work.
 */
package com.bravovia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

class ActivityLifeHandler implements Application.ActivityLifecycleCallbacks{
    private ApplicationRegister mApplicationRegister;
    private ApiFunction mApiFunction;
    private Context mContext;
    /**
     * Only its size matters: each stop polls the head, whichever activity stopped, so the size
     * equals starts minus stops.
     */
    private Queue aLiveActivityQueue = new LinkedList();
    private Gson gson = new Gson();

    ActivityLifeHandler(ApplicationRegister applicationRegister, Context context, ApiFunction apiFunction){
        this.mApplicationRegister = applicationRegister;
        this.mApiFunction = apiFunction;
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addAliveActivity(activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        removeActivity();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void addAliveActivity(String activity){

        // Runs only when no activity is counted, that is when the app comes to the foreground;
        // starts while another activity is visible just join the queue.
        if(aLiveActivityQueue.size() == 0){
            String recordJson = Store.getActivityRecord(mContext);
            if(!recordJson.equals("")){

                LifeRecord oLifeRecord = gson.fromJson(recordJson, LifeRecord.class);
                Calendar oldTime = null;

                // A record with no stop time gives a gap of about zero, so that visit goes on. If
                // getCalendarFromISODate returns null, the gap is the full current epoch millis,
                // which exceeds 3000. Example: a stop 2500 ms ago continues the visit, while a
                // stop 5000 ms ago is sent.
                if(oLifeRecord.activeStopTime != null){
                    oldTime = DateUtility.getCalendarFromISODate(oLifeRecord.activeStopTime);
                }else{
                    oldTime = Calendar.getInstance();
                }

                Calendar nowTime = Calendar.getInstance();

                long time = nowTime.getTimeInMillis() - (oldTime != null ? oldTime.getTimeInMillis():0);
                // A gap over 3000 ms reports the finished visit under its own session, then starts a
                // new session; shorter gaps, such as switching activities, continue the old one.
                if(time > 3000){
                    mApiFunction.activityRecord(oLifeRecord.activeStartTime, oLifeRecord.activeStopTime, oLifeRecord.ipAddress);
                    initActivityRecord();
                }
            }else{
                initActivityRecord();
            }
        }
        aLiveActivityQueue.offer(activity);

    }

    private void removeActivity(){
        String ac = (String) aLiveActivityQueue.poll();
        // With no start counted, a record running from the registration time up to now is built
        // and saved, replacing any stored one.
        if(ac == null){
            LifeRecord nLifeRecord = new LifeRecord();
            nLifeRecord.activeStartTime = mApplicationRegister.getRegisterTime();
            nLifeRecord.ipAddress = Utility.getIPAddress();
            nLifeRecord.activeStopTime = DateUtility.FormatToISODate(Calendar.getInstance());
            Log.e("ContentValues", "沒有起始紀錄: " + gson.toJson(nLifeRecord));
            Store.setActivityRecord(mContext, gson.toJson(nLifeRecord));
        }else{
            // Only the stop that empties the queue stamps the stop time; an empty stored record is
            // left as it is.
            if(aLiveActivityQueue.size() == 0){
                String recordJson = Store.getActivityRecord(mContext);
                if(!recordJson.equals("")) {
                    LifeRecord oLifeRecord = gson.fromJson(recordJson, LifeRecord.class);
                    oLifeRecord.activeStopTime = DateUtility.FormatToISODate(Calendar.getInstance());

                    Store.setActivityRecord(mContext, gson.toJson(oLifeRecord));
                }
            }
        }
    }

    private void initActivityRecord(){
        Store.renewSessionId();
        LifeRecord nLifeRecord = new LifeRecord();
        nLifeRecord.activeStartTime = DateUtility.FormatToISODate(Calendar.getInstance());
        nLifeRecord.ipAddress = Utility.getIPAddress();

        Store.setActivityRecord(mContext, gson.toJson(nLifeRecord));
    }
}
