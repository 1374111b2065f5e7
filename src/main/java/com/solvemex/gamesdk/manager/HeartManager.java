/*
 * Reports a logged-in user's session state to the server. A "login" note goes out when heartbeats
 * start, an "alive" note follows on a daemon timer whose period in seconds comes from the "cof"
 * preferences, and a "logout" note goes out when heartbeats stop. Each report runs on its own new
 * thread and is sent only while UserDeclare says a user is logged in. Reports other than "login"
 * also resend stored unfinished orders and stored network-error records. The single instance keeps
 * the Context from its first creation, and the timer task and getPixels use that Context.
 */
package com.solvemex.gamesdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.db.DBManager_NetworkError;
import com.solvemex.gamesdk.entity.NetworkError;
import com.solvemex.gamesdk.entity.Note;
import com.solvemex.gamesdk.entity.Notices;
import com.solvemex.gamesdk.entity.Order;
import com.solvemex.gamesdk.entity.OrderLose;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.util.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HeartManager {
	/**
	 * 管理类
	 */
	private static HeartManager heartManager;
	/**
	 * 计时器
	 */
	private Timer timer;
	/**
	 * 应用的上下文
	 */
	private Context context;

	private HeartManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取HeartManager的实例
	 */
	public static HeartManager getHeartManager(Context context) {
		// The first caller's Context is kept, and later calls get the same instance whatever
		// Context they pass.
		if (heartManager == null) {
			heartManager = new HeartManager(context);
		}
		return heartManager;
	}

	/**
	 * 开始发送心跳
	 */
	public void startHeartbeat() {
		// The login report goes out at once, before the timer is set up, so it is sent even when
		// the stored period is zero or negative.
		sendMessage("login", context);
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Print.out("执行了一次计时任务");
				sendMessage("alive", context);
			}
		};

		SharedPreferences sp = context.getSharedPreferences("cof", Context.MODE_PRIVATE);
		// The stored value is in seconds and kept as a string, defaulting to 300; a non-numeric
		// value throws NumberFormatException here.
		long period = Long.valueOf(sp.getString("heartbeat_frequency", "300"));
		Print.out("period: " + period);
		if (period > 0) {
			// Seconds become milliseconds for both the first delay and the repeat, so the default
			// 300 sends the first alive report 300000 ms after start and then every 300000 ms; a
			// period of zero or less leaves the timer with no task.
			timer.schedule(task, 1000 * period, period * 1000);
		}

	}

	/**
	 * 结束发送心跳
	 */
	public void stopHeartbeat(final Context ctx) {
		// Logout is reported before the timer is cancelled; the report runs on its own thread and
		// is not waited for.
		sendMessage("logout", ctx);
		if (timer != null) {
			Print.out("心跳计时结束");
			timer.cancel();
		}
	}

	/**
	 * 发送心跳
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendMessage(final String state, final Context ctx) {
		// With no logged-in user nothing is sent and no thread starts.
		if (UserDeclare.isLogin(ctx)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String server = UserDeclare.getUser(ctx).getServerid();
					String role = UserDeclare.getUser(ctx).getRolename();
					String roleid = UserDeclare.getUser(ctx).getRoleid();
					Print.out("心跳取得的服务器和角色：" + server + " " + roleid + " " + role);
					// The login note is sent even when the server or role fields are empty.
					if (state.equals("login")) {// 如果是启动心跳就不用判断区服
						Note note = new Note();
						note.setAccesstoken(UserDeclare.getUser(ctx).getAccesstoken());
						note.setPhonebrand(android.os.Build.MODEL);
						note.setResolution(getPixels());
						note.setRole(role);
						note.setRoleid(roleid);
						note.setServer(server);
						note.setState(state);

						UserManager userManager = new UserManager(ctx, null);
						String username = UserManager.getCurrentName(ctx);

						// The stored user's name is preferred; when no stored user is found, the
						// current name from preferences is sent instead.
						User user = userManager.getUser(ctx, username);

						if (user != null) {
							note.setUsername(user.getUsername());
							Print.out("user.getUsername(): " + user.getUsername());
						} else {
							note.setUsername(username);
						}
						note.setVersion(android.os.Build.VERSION.RELEASE);
						Print.out("发送心跳" + state + " note：\n" + note.toString());
						userManager.heartbeatReporting(note);
					} else {
						// 区服，角色，角色id不允许为空
						if (server != null && !server.equals("") && role != null && !role.equals("") && roleid != null && !roleid.equals("")) {
							// Alive and logout notes go out only when server, role name and role
							// id are all non-empty; otherwise this whole branch, resends included,
							// is skipped.
							Note note = new Note();
							note.setAccesstoken(UserDeclare.getUser(ctx).getAccesstoken());
							note.setPhonebrand(android.os.Build.MODEL);
							note.setResolution(getPixels());
							note.setRole(role);
							note.setRoleid(roleid);
							note.setServer(server);
							note.setState(state);

							UserManager userManager = new UserManager(ctx, null);
							String username = UserManager.getCurrentName(ctx);

							User user = userManager.getUser(ctx, username);

							if (user != null) {
								note.setUsername(user.getUsername());
								Print.out("user.getUsername(): " + user.getUsername());
							} else {
								note.setUsername(username);
							}

							note.setVersion(android.os.Build.VERSION.RELEASE);
							Print.out("发送心跳" + state + " note：\n" + note.toString());
							userManager.heartbeatReporting(note);

							// 重新提交未完成的订单
							DBManager3 dbm = new DBManager3(ctx);
							// Each stored unfinished order is parsed back and submitted again
							// under its stored id.
							ArrayList<OrderLose> orders = dbm.queryOrders();
							dbm.closeDB();
							if (orders != null && orders.size() > 0) {
								for (int i = 0; i < orders.size(); i++) {
									OrderLose ol = orders.get(i);
									Order order = OrderLose.parseOrder(ol.order, ctx);
									DepositsActivity.submitOrder(ctx, order, ol.id, null);
								}
							}
							// 发送登录日志失败的记录
							DBManager_NetworkError db = null;
							try {
								db = new DBManager_NetworkError(ctx);
								ArrayList<NetworkError> networks = db.queryErrors();
								if (networks != null && networks.size() > 0) {
									for (int i = 0, len = networks.size(); i < len; i++) {
										NetworkError ne = networks.get(i);
										UserManager um = new UserManager(ctx, null);
										um.networkerror(ne);
									}
								}
								// Records are deleted only after every one has been passed to
								// networkerror; an exception before this point leaves them stored
								// for a later report.
								db.deleteAll();
								db.closeDB();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (db != null)
									db.closeDB();
							}
						}
					}
				}
			}).start();
		}

	}

	/**
	 * Builds the screen size as width*height in pixels, for example 1080*1920, or returns null
	 * when no display metrics are available.
	 */
	private String getPixels() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String p = null;
		if (dm != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(dm.widthPixels);
			sb.append("*");
			sb.append(dm.heightPixels);
			p = sb.toString();
		}
		return p;
	}

	/**
	 * Reads the daily clock time from the clockData JSON in "cof" preferences, whose time field
	 * holds "HH:MM"; "20:30" gives hour 20 and monute 30. Returns null when nothing is stored, and
	 * throws on malformed JSON or a time without a colon or with non-numeric parts.
	 */
	public static HashMap<String, Object> getClockTime(Context context) throws Exception {
		SharedPreferences shared = context.getSharedPreferences("cof", Context.MODE_PRIVATE);
		String clockData = shared.getString("clockData", "");

		if (clockData.trim().equals("")) {
			return null;
		}

		JSONObject object = new JSONObject(clockData);
		Notices notices = new Notices();
		notices.time = object.optString("time");
		String[] t = notices.time.split(":");
		notices.hour = Integer.valueOf(t[0]);
		notices.monute = Integer.valueOf(t[1]);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("notices", notices);
		return map;
	}
}
