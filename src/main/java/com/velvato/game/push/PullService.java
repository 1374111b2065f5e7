/*
 * A background service that stores the device id and pull URL it is started with and runs a
 * repeating wake-up alarm. The alarm sends a broadcast to MyReceiver with this package's pull
 * action, first 3 seconds after creation and then every TICK_TIME milliseconds. The preferences it
 * writes are the ones MyReceiver reads when it pulls.
 */
package com.velvato.game.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class PullService extends Service {

    private AlarmManager mAlarmMgr;
    /**
     * The application context saved in onCreate; getOperationIntent needs it, so the alarm is set
     * up only after this is assigned.
     */
    public static Context ctx;
    
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
        startForeground(0, new Notification());
        mAlarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Log.e("Unity", "service onCreate:"+System.currentTimeMillis());
        startRequestAlarm();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
    	// When the system restarts the service, the intent can be null; the values stored earlier
    	// in preferences then stay in use.
    	if(intent != null){
    		String deviceId = intent.getStringExtra(KJPushConfig.ANDROID_DEVICE_ID);
    		String pullUrl = intent.getStringExtra(KJPushConfig.PULL_DATA_URL);
    		Log.e("Unity", "service onStartCommand:"+deviceId+","+pullUrl);
    		// The URL is stored only together with a non-empty device id.
    		if(deviceId != null && !deviceId.isEmpty()){
    			SharedPreferences sp = this.getSharedPreferences("data", Context.MODE_PRIVATE);
    			SharedPreferences.Editor et = sp.edit();
    			et.putString(KJPushConfig.ANDROID_DEVICE_ID, deviceId);
    			if(pullUrl != null && !pullUrl.isEmpty()){
    				et.putString(KJPushConfig.PULL_DATA_URL, pullUrl);
    			}
    			et.commit();
    		}
    	}
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void startRequestAlarm() {
    	// Cancelling first replaces any alarm left from an earlier creation; the cancel matches it
    	// because getOperationIntent rebuilds the same intent with the same request code.
    	cancelRequestAlarm();
    	mAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3*1000,
    			KJPushConfig.TICK_TIME, getOperationIntent());
    }
    
    private void cancelRequestAlarm() {
    	mAlarmMgr.cancel(getOperationIntent());
    }
    
    private PendingIntent getOperationIntent() {
    	final Intent intent = new Intent(this, MyReceiver.class);
    	intent.setAction(ctx.getPackageName()+".push.receiver.pull");
    	final PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	return operation;
    }
}
