/*
 * Robolectric tests of the data-collection records the SDK posts: install, register, activity
 * session, error and transaction records, plus the queue of records kept while the server gives no
 * answer. Each test reads what DataCollectionServer received, filtered to the current app's appId
 * from Store, and polls with until because the posts are asynchronous. A default
 * uncaught-exception handler, set once, collects crashes into passedOn so the crash test can check
 * what was passed on.
 */
package com.bravovia;

import static com.velvato.game.TestRuns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvemex.gamesdk.P7725SDK;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.UserManager;
import com.velvato.game.GameActivity;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.DataCollectionServer;

/** The data-collection records against the stand-in; each test's app has its own appId (a new install). */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
	/**
	 * Never cleared here, so the tests only look at its last element.
	 */
	static final List<Throwable> passedOn = new ArrayList<Throwable>();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs before each app is made: MyApplication posts the install record and takes this as the previous handler. */
	@BeforeClass
	public static void startStandIn() throws Exception {
		// Records every throwable from a thread that dies uncaught. The handler runs on the dying
		// thread before it ends, so after a join the throwable is already in the list.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		DataCollectionServer.start();
	}

	/**
	 * Keeps only records whose appId is the current app's, so records posted by other tests to the
	 * same running server don't count.
	 */
	private List<JsonObject> received(String record) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject json : DataCollectionServer.received(record)) {
			if (json.get("appId").getAsString().equals(Store.getUUID(app))) {
				mine.add(json);
			}
		}
		return mine;
	}

	/**
	 * Reads a string field of the i-th matching record, in the order the server received the
	 * records.
	 */
	private String field(String record, int i, String name) {
		return received(record).get(i).get(name).getAsString();
	}

	@Test
	public void theFirstStartPostsTheInstallRecordAndTheNextDoesNot() {
		// Waits until the first start's install record has arrived and the first-install flag has
		// been cleared; onCreate then runs the app's start a second time.
		until("install record", () -> received("InstallRecord").size() == 1 && !Store.getFirstInstall(app));
		app.onCreate();
		// posts run one after another, so a second install record would come before this one
		P7725SDK.recordAccount(app, "after-next-start");
		until("register record", () -> received("RegisterRecord").size() == 1);
		// Exactly one, because the second start saw the cleared flag.
		assertEquals(1, received("InstallRecord").size());
	}

	@Test
	public void aReturnAfterMoreThanThreeSecondsPostsTheSession() throws Exception {
		// setup runs create, start and resume. The first stop and return is immediate, inside the
		// three-second gap, so it must post no record; otherwise the count below would reach two.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		game.pause().stop().restart().resume().pause().stop();
		// The session id in use before the long gap: the posted record must carry it, and a new id
		// must replace it.
		String visit = Store.getAppBaseData().sessionId;
		// the gap is measured with Calendar, the JVM's own clock
		Thread.sleep(3100);
		game.restart().resume();
		until("activity record", () -> received("ActivityRecord").size() == 1);
		assertEquals(visit, field("ActivityRecord", 0, "sessionId"));
		assertNotEquals(visit, Store.getAppBaseData().sessionId);
		// The start and stop times must both parse as ISO dates.
		assertNotNull(DateUtility.getCalendarFromISODate(field("ActivityRecord", 0, "activeStartTime")));
		assertNotNull(DateUtility.getCalendarFromISODate(field("ActivityRecord", 0, "activeStopTime")));
	}

	@Test
	public void aCrashInTheSdkIsPassedOnAndPostedWhenTheGameStartsAgain() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// The game is stopped before the crash, so the error record can only be posted by the
		// restart below.
		game.pause().stop();
		// crashFunc runs on its own thread, so its NumberFormatException goes uncaught through the
		// SDK's handler and on to passedOn without failing the test thread.
		Thread crashing = new Thread(() -> new ApiFunction(app).crashFunc());
		crashing.start();
		crashing.join();
		assertTrue(passedOn.get(passedOn.size() - 1) instanceof NumberFormatException);
		// The message is stored until it is posted; the until below checks that it is emptied once
		// the error record has gone out.
		assertTrue(Store.getExceptionMessage(app).contains("NumberFormatException"));
		Thread.sleep(3100);
		game.restart().resume();
		until("error record", () -> received("ErrorRecord").size() == 1 && Store.getExceptionMessage(app).isEmpty());
		// errorMessage holds only the exception's class name, while the stack trace goes in its
		// own field.
		assertEquals("java.lang.NumberFormatException", field("ErrorRecord", 0, "errorMessage"));
		assertTrue(field("ErrorRecord", 0, "errorStackTrace").contains("com.bravovia.ApiFunction.crashFunc"));
	}

	/** LoginActivity and LoginProActivity call P7725SDK.recordAccount after a new account signs in. */
	@Test
	public void recordAccountPostsTheRegisterRecord() {
		// Two accounts, so the second record checks both the order of the posts and the fields of
		// a later post.
		P7725SDK.recordAccount(app, "new-a");
		P7725SDK.recordAccount(app, "new-b");
		until("register records", () -> received("RegisterRecord").size() == 2);
		assertEquals("new-b", field("RegisterRecord", 1, "userId"));
		// A plain sign-up through recordAccount is reported as MerchantMember.
		assertEquals("MerchantMember", field("RegisterRecord", 1, "userRegisterType"));
		assertNotNull(DateUtility.getCalendarFromISODate(field("RegisterRecord", 1, "registerDate")));
	}

	@Test
	public void payFeedbackPostsTheTransactionRecord() {
		Robolectric.buildActivity(GameActivity.class).setup();
		User user = new User();
		user.setUsername("buyer");
		user.setChannel("facebook");
		UserManager.currentP7725User = user; // as a sign-in sets it
		// Each order is paid and then fed back, giving one transaction record per order. The
		// feedback only carries a diamond count, so the amount of 150 must come from the pay JSON.
		for (String order : new String[]{"order-1", "order-2"}) {
			GameSDKManager.pay("{\"goodsCode\":\"gems\",\"orderId\":\"" + order + "\",\"amount\":150,\"roleId\":\"r1\",\"roleName\":\"Hero\","
					+ "\"roleLevel\":3,\"serverId\":\"s1\",\"serverName\":\"One\",\"extInfo2\":\"false\",\"extInfo3\":\"\"}");
			GameSDKManager.payFeedback("{\"diam\":301}");
		}
		// Reset so that later tests start with no signed-in user.
		UserManager.currentP7725User = null;
		until("transaction records", () -> received("TransactionRecord").size() == 2);
		assertEquals("order-2", field("TransactionRecord", 1, "transactionId"));
		assertEquals(150.0, received("TransactionRecord").get(1).get("transactionAmount").getAsDouble(), 0);
		// TWD appears nowhere in the pay JSON, so the currency is set by the SDK.
		assertEquals("TWD", field("TransactionRecord", 1, "transactionCurrency"));
		// The user's facebook channel is reported as FacebookLogin.
		assertEquals("FacebookLogin", field("TransactionRecord", 1, "userRegisterType"));
		assertEquals("buyer", field("TransactionRecord", 1, "userId"));
	}

	/**
	 * Decodes the Waiting entry of the Date preferences: a JSON array whose items each hold a
	 * record's data as a JSON string in dataDetail. It returns their userIds in stored order, or
	 * an empty list when nothing is stored.
	 */
	private List<String> waiting() {
		List<String> users = new ArrayList<String>();
		String waiting = app.getSharedPreferences("Date", 0).getString("Waiting", "");
		for (JsonElement item : waiting.isEmpty() ? new ArrayList<JsonElement>() : JsonParser.parseString(waiting).getAsJsonArray()) {
			String detail = item.getAsJsonObject().get("dataDetail").getAsString();
			users.add(JsonParser.parseString(detail).getAsJsonObject().get("userId").getAsString());
		}
		return users;
	}

	@Test
	public void recordsWithNoAnswerWaitAtMostTenAndTheNextReplySendsThem() throws Exception {
		until("the install record's reply", () -> received("InstallRecord").size() == 1 && !Store.getFirstInstall(app));
		// With the server stopped, each post gets no answer and is kept in the waiting list.
		DataCollectionServer.stop();
		// Eleven records go into a queue that keeps ten, so the oldest one, queued-0, must be
		// dropped.
		for (int i = 0; i < 11; i++) {
			P7725SDK.recordAccount(app, "queued-" + i);
		}
		until("a full queue", () -> waiting().contains("queued-10"));
		List<String> kept = Arrays.asList("queued-1", "queued-2", "queued-3", "queued-4", "queued-5",
				"queued-6", "queued-7", "queued-8", "queued-9", "queued-10");
		assertEquals(kept, waiting());
		// After the restart, a single answered post sends the whole queue: answered comes first,
		// then the ten kept records in their original order, for eleven register records.
		DataCollectionServer.start();
		P7725SDK.recordAccount(app, "answered");
		until("the queue sent", () -> waiting().isEmpty() && received("RegisterRecord").size() == 11);
		assertEquals("answered", field("RegisterRecord", 0, "userId"));
		for (int i = 0; i < 10; i++) {
			assertEquals(kept.get(i), field("RegisterRecord", i + 1, "userId"));
		}
	}
}
