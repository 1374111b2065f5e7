/*
 * Runs the app's background work under Robolectric: the push pull that StartPush schedules, the
 * daily notice alarm built from the runtime conf, and install-referrer broadcasts. Each test
 * starts a fresh process through newProcess and works against local servers, PullServer and
 * P7725Server, which serve the items and conf the test gives them and record each request. Alarms
 * and notifications are read back from the AlarmManager and NotificationManager shadows. The main
 * looper is idled after each broadcast or alarm send, so the work that call queued has run before
 * the asserts.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.solvemex.gamesdk.entity.Notices;
import com.solvemex.gamesdk.service.OtopGameService;
import com.velvato.game.push.PullService;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import standin.P7725Notices;
import standin.P7725Server;
import standin.PullServer;

/** The background jobs as the system runs them: the push pull (StartPush), the daily notice and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	/**
	 * Every shadow lookup below goes through this one application object, so alarms, services and
	 * receivers from the process under test all show up on it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * now is in seconds, the unit the pull items' times are given in. id comes from nanoTime, so
	 * device names and referrers differ between tests and one test's server records cannot match
	 * another's asserts.
	 */
	final long now = System.currentTimeMillis() / 1000, id = System.nanoTime();

	/** Unity's StartPush for the device, the service the system starts with it, and its alarm's broadcast. */
	PendingIntent startPush(String device) throws Exception {
		newProcess();
		PullServer.start();
		// The JSON is built by concatenation, so device must not hold a quote or backslash.
		GameSDKManager.extFunc("StartPush", "{\"deviceId\":\"" + device + "\",\"pullDataUrl\":\"" + PullServer.URL + "\"}");
		assertTrue(logged("UnityPlayer", "driver.SetCustomPushOpen"));
		// Robolectric only queues a started service; it does not run it. The test takes the intent
		// StartPush queued and drives PullService through create and startCommand itself.
		Robolectric.buildService(PullService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON)));
		// alarm(false) picks the alarm whose operation is not a service intent, which is the
		// broadcast each tick sends.
		return alarm(false).operation;
	}

	/**
	 * Returns the first scheduled alarm whose operation is a service intent when service is true,
	 * or is not one when it is false. get() throws NoSuchElementException when no alarm matches.
	 */
	ScheduledAlarm alarm(boolean service) {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
				.filter(a -> shadowOf(a.operation).isServiceIntent() == service).findFirst().get();
	}

	/**
	 * Notifications without a tickerText are left out, so only those that set a ticker are
	 * counted.
	 */
	List<Notification> posted() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
				.filter(n -> n.tickerText != null).collect(Collectors.toList());
	}

	@Test
	public void pushPostsTheDueItemsOfOnePull() throws Exception {
		String device = "dev" + id;
		// The items are given out of order. The third is due an hour from now, so one pull returns
		// three items but only two are due.
		PullServer.give(device, id + 2, "Second", "Come back！", now - 30);
		PullServer.give(device, id + 1, "First", "Energy is full", now - 60);
		PullServer.give(device, id + 3, "Later", "Not due yet", now + 3600);
		PendingIntent tick = startPush(device);
		// The first tick only starts the pull. The wait is on the log of a reply with three items,
		// and only the second tick posts what is due.
		tick.send();
		until("the pull's reply", () -> logged("Unity", "getsucc:3"));
		tick.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The titles and texts are sorted, so the assert does not depend on the order the posts
		// were made in.
		List<String> shown = posted().stream().map(n -> n.extras.getString(Notification.EXTRA_TITLE) + ": "
				+ n.extras.getCharSequence(Notification.EXTRA_TEXT)).sorted().collect(Collectors.toList());
		assertEquals(List.of("First: Energy is full", "Second: Come back"), shown);
		// Both ticks made only a single request, so the second tick worked from the items the
		// first one fetched.
		assertEquals(1, PullServer.pulls(device));
		Intent open = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pushWithAnEmptyReplyPostsNothing() throws Exception {
		String device = "none" + id;
		PendingIntent tick = startPush(device);
		tick.send();
		// The reply is awaited here as well, so the empty result is checked after the pull has
		// finished, not before it started.
		until("the pull's reply", () -> logged("Unity", "getsucc:0"));
		tick.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, posted().size());
	}

	@Test
	public void dailyNoticeAtTheConfsClockTime() throws Exception {
		P7725Server.start();
		// The notice is global server state, so the finally block clears it for later tests.
		P7725Notices.setNotice("23:59", "Guild war", "The guild war starts at midnight.");
		try {
			openChooser(newProcess());
			// Scheduling needs the clock data stored in the "cof" preferences. The connectivity
			// broadcast is only sent after that conf has arrived.
			until("the runtime conf", () -> !app.getSharedPreferences("cof", 0).getString("clockData", "").isEmpty());
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			ScheduledAlarm alarm = alarm(true);
			// The trigger time is formatted in the local zone, the same zone the conf's clock time
			// is read in.
			assertEquals("23:59", new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime)));
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			// The alarm's send only queues OtopGameService, so the test builds the service from
			// that intent and runs it, as it does for PullService.
			Robolectric.buildService(OtopGameService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			until("the notice", () -> posted().size() == 1);
			assertEquals("Guild war", posted().get(0).tickerText);
			// The notice must ring and vibrate with the defaults, and its auto-cancel flag must be
			// set whatever other flags it has.
			assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted().get(0).defaults);
			assertEquals(Notification.FLAG_AUTO_CANCEL, posted().get(0).flags & Notification.FLAG_AUTO_CANCEL);
		} finally {
			P7725Notices.setNotice(null, null, null);
		}
	}

	/** A new process fetches a runtime conf with the notice at the given time, then the connection comes back. */
	void noticeAtThenConnect(String time) throws Exception {
		P7725Notices.setNotice(time, "At " + time, "A notice.");
		openChooser(newProcess());
		// The wait checks for this time, not merely for a non-empty value, because a conf from an
		// earlier call may already be stored and would end the wait too soon.
		until("the runtime conf", () -> app.getSharedPreferences("cof", 0).getString("clockData", "").contains(time));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dailyNoticeSkipsATimePastThisHourAndTakesTheLatestConf() throws Exception {
		// a minute ago must lie in this hour and 23:58 must not have passed, so minutes :00 and :59 are waited out
		int minute;
		while ((minute = Calendar.getInstance().get(Calendar.MINUTE)) == 0 || minute == 59) Thread.sleep(1000);
		P7725Server.start();
		try {
			// A time one minute ago falls in the current hour, so it has passed. The empty alarm
			// list shows the app schedules nothing for it.
			noticeAtThenConnect(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() - 60000)));
			assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
			noticeAtThenConnect("23:58");
			noticeAtThenConnect("23:59");
			// After confs for 23:58 and then 23:59, the first service alarm carries the Notices of
			// the later conf.
			Notices notices = (Notices) shadowOf(alarm(true).operation).getSavedIntent().getSerializableExtra("notices");
			assertEquals("23:59", notices.time);
		} finally {
			P7725Notices.setNotice(null, null, null);
		}
	}

	@Test
	public void installReferrersReachTheServer() throws Exception {
		P7725Server server = P7725Server.start();
		newProcess();
		// The first referrer holds an ampersand, so the server can only match it if the whole
		// referrer is sent encoded.
		String[] referrers = {"utm_source=a" + id + "&utm_campaign=x", "utm_source=b" + id};
		// One at a time: Robolectric hands every broadcast to the same receiver object, a device a new one each.
		for (String referrer : referrers) {
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
			// The server keeps each "ads" request's parameters. The referrer counts as received
			// when a "proof" value equals its URI-encoded form.
			until(referrer, () -> server.received("ads").stream().anyMatch(p -> Uri.encode(referrer).equals(p.get("proof"))));
		}
	}
}
