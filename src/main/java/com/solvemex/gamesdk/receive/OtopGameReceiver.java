package com.solvemex.gamesdk.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvemex.gamesdk.entity.Notices;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.service.OtopGameService;
import com.solvemex.gamesdk.util.CheckNetUtils;

import java.util.Calendar;
import java.util.HashMap;

public class OtopGameReceiver extends BroadcastReceiver {
    /**
     * 闹钟广播
     */
    private static final String NOTICES_FILTER = "com.solvemex.gamesdk.service.NOTICES_FILTER";

    String notify = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mIntent;
        try {
            // Acts only on a connectivity change that leaves the device connected.
            if (notify.equals(intent.getAction()) && CheckNetUtils.isNetworkConnected(context)) {
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis()); // 当前毫秒值
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                Notices notices = null;

                HashMap<String, Object> map = HeartManager.getClockTime(context);
                if (map != null) {
                    notices = (Notices) map.get("notices");
                    // The alarm is skipped when the current hour is already past the configured
                    // hour, or, in the configured hour, the current minute is past the configured
                    // minute.
                    if (hour > notices.hour || (hour == notices.hour && cal.get(Calendar.MINUTE) > notices.monute)) {
                        return;
                    } else {
                        cal.set(Calendar.HOUR_OF_DAY, notices.hour);// 控制时
                        cal.set(Calendar.MINUTE, notices.monute);// 控制分
                    }

                    // An absolute wall-clock time for RTC_WAKEUP.
                    long triggerAtMillis = cal.getTimeInMillis();

                    // 到点时启动通知服务
                    mIntent = new Intent(context, OtopGameService.class);
                    mIntent.putExtra("notices", notices);
                    mIntent.setAction(NOTICES_FILTER);
                    // Request code 0 and a fixed action mean every call maps to the same
                    // PendingIntent, whose extras are updated with the current notice. A new alarm
                    // replaces the previous one rather than adding another.
                    PendingIntent pi = PendingIntent.getService(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarm.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
