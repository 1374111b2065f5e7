/*
 * Shows a one-off notice. When started with the NOTICES_FILTER action while a network is
 * connected, a worker thread builds a URL from a property plus a game-name string resource,
 * downloads JSON text, fills the Notices object carried in the start intent, downloads its image
 * and posts a custom-layout notification. The thread's finally block stops the service whether the
 * work succeeds, fails or returns early, and onDestroy then schedules removal of that
 * notification. notificationManager links the two steps: it is set only when a notification is
 * posted, so the delayed cancel does nothing otherwise.
 */
package com.solvemex.gamesdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.solvemex.gamesdk.entity.Notices;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.ClassUtil;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台通知服务,仅处理 NOTICES_FILTER 动作
 *
 */
public class OtopGameService extends Service {
	private static final String TAG = "OtopGameService";
	/**
	 * The same id is used for notify and cancel, so a new notice replaces the one shown and the
	 * timer removes whichever is current.
	 */
	private static final int NOTIFICATION_FLAG = 1;
	public static final String URL = "clock_url";
	/**
	 * onStart compares the intent's action against this string; any other action, or no network,
	 * leaves onStart doing nothing beyond the super call.
	 */
	String notices_filter = "com.solvemex.gamesdk.service.NOTICES_FILTER";
	Context context = this;
	NotificationManager notificationManager;
	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service; returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		if(notices_filter.equals(intent.getAction()) && CheckNetUtils.isNetworkConnected(this)){
			// Network I/O runs on its own thread, off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						WebUtil webUtil = new WebUtil();
						String url = webUtil.getProperties(context).getProperty(URL);
						String gamename = getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolGame"));
						if(url!=null){
							// The game name is appended with no separator, so the property must
							// already hold the whole prefix the name belongs after.
							url += gamename;
							InputStream inputStream = HttpUtils.get(context, "", url, null);
							String data = WebUtil.read(inputStream);
							// The extra must be present and be a Notices, because
							// settingNoticesParam writes into it without a null check; a missing
							// extra ends in the generic Exception branch below.
							Notices notices = (Notices)intent.getSerializableExtra("notices");
							settingNoticesParam(data,notices);
						}else{
							Print.log(Log.WARN, TAG, "找不到下载路径");
						}
					} catch (JSONException e) {
						Print.log(Log.WARN, TAG, "解析json异常");
						e.printStackTrace();
					} catch (Exception e) {
						Print.log(Log.WARN, TAG, "处理流异常");
						e.printStackTrace();
					}finally{
						// Runs after success, a caught failure or an early return in
						// settingNoticesParam, so every handled request ends the service and leads
						// to onDestroy.
						stopSelf();
					}
				}
			}).start();
		}
		
	}

	/**
	 * Parses data as JSON whose title, content and image keys are all required (getString throws
	 * JSONException if one is absent) and copies them into n before posting. It returns without
	 * notifying on null data, a blank image URL, or an image download that gives null bytes.
	 */
	public void settingNoticesParam(String data,Notices n) throws Exception{
		if(data == null){
			return;
		}
		JSONObject js = new JSONObject(data);
		n.title = js.getString("title");
		n.content = js.getString("content");
		n.image = js.getString("image");

		//ICON路径位空时，不弹出通知
		if(n.image.trim().equals("")){
			return;
		}
		Intent notificationIntent=new Intent(this, ClassUtil.startToActivity(context));//点击通知后相应事件
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // Uses the legacy constructor and public fields: the icon resource, n.title as ticker text
        // and the current time.
        Notification notification = new Notification(
        		RHelper.getDrawableResIDByName(context, "com_7725_logo"),
        		n.title, System.currentTimeMillis());
        RemoteViews remoteView = new RemoteViews(getPackageName(), 
        		RHelper.getLayoutResIDByName(context, "com_7725_notices_layout"));
        InputStream inputstream = HttpUtils.get(context, "", n.image, null);
        byte[] b = WebUtil.readToByte(inputstream);
        if (b==null) {
			return;
		}
        // decodeByteArray yields null for bytes it cannot decode, and that null is passed on to
        // the image view as it is.
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        remoteView.setImageViewBitmap(
        		RHelper.getIdResIDByName(context, "com_7725_img"), bitmap);
        remoteView.setTextViewText(
        		RHelper.getIdResIDByName(context, "com_7725_msg"), 
        		n.content);
        // Hour 12 or later gets the 下午 prefix and earlier hours get 上午, so hour 14 shows "下午: "
        // before n.time. hour and time come from the intent's extra, not from the JSON.
        remoteView.setTextViewText(
        		RHelper.getIdResIDByName(context, "com_7725_time"),
        		((n.hour>=12)? "下午" : "上午") + ": " + n.time);
        notification.defaults = Notification.DEFAULT_SOUND;//设置声音
		notification.defaults |= Notification.DEFAULT_VIBRATE;//设置震动
		// A tap on the notice clears it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = remoteView;
        notification.contentIntent = contentIntent;
        // Kept in the field so the timer set up in onDestroy can cancel the same notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_FLAG, notification);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The notification is cleared 20 minutes after the service stops (20*60*1000 = 1,200,000
		// ms); the Timer thread outlives the service until then and ends after its one task.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Null when this service instance never posted a notification.
				if(notificationManager!=null){
					notificationManager.cancel(NOTIFICATION_FLAG);					
				}
				timer.cancel();
			}
		}, 20*60*1000);//消除通知
	}
}
