/*
 * Robolectric tests of the channel SDK's init (version check, game config, log capture), its login
 * and logout windows, exitGame and the lifecycle calls, all run against ChannelServer. Most tests
 * start with ChannelRuns.start, which waits for the init result (code 0). Tests that must see init
 * stop, or change a reply first, use ChannelRuns.activity and call init themselves. Each test that
 * changes the server sets it back in a finally block.
 */
package com.solvimex.sdkkit;

import static com.solvimex.sdkkit.ChannelRuns.login;
import static com.solvimex.sdkkit.ChannelRuns.loggedOut;
import static com.solvimex.sdkkit.ChannelRuns.next;
import static com.solvimex.sdkkit.ChannelRuns.sdk;
import static com.solvimex.sdkkit.ChannelRuns.start;
import static com.solvimex.sdkkit.ChannelRuns.tap;
import static com.solvimex.sdkkit.ChannelRuns.title;
import static com.solvimex.sdkkit.ChannelRuns.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.solvimex.sdkkit.framework.channel.plugins.FloatCloseView;
import com.solvimex.sdkkit.framework.channel.tools.LogCatcher;
import com.velvato.game.TestRuns;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import standin.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

	@After
	public void logOut() {
		loggedOut();
	}

	@Test
	public void initChecksTheVersionThenInitsAndFetchesTheGameConfig() throws Exception {
		start();
		// The game config is fetched after init answers, so the test waits for that log line
		// separately instead of relying on next(0).
		TestRuns.until("game config", () -> TestRuns.logged("HJRFramewokChannel", "getGameConfig["));
	}

	@Test
	public void aLogConfigCatchesTheLogAndTheNextInitUploadsAndDeletesIt() throws Exception {
		// The directory is private to LogCatcher, so reflection reads it; the files it holds are
		// listed by their .up.log ending.
		Field dir = LogCatcher.class.getDeclaredField("DIR");
		dir.setAccessible(true);
		File logs = (File) dir.get(null);
		File[][] caught = new File[1][];
		ChannelServer.logConfig(3, 0);
		try {
			start();
			// The listing is kept in caught so that, after the second init, the test can watch the
			// same first file disappear.
			TestRuns.until("the caught log", () -> (caught[0] = logs.listFiles((d, name) -> name.endsWith(".up.log"))) != null
					&& caught[0].length > 0);
			// Robolectric has no logcat program: the file is made, the catching itself fails.
			TestRuns.until("the catching", () -> TestRuns.logged("LogCatcher", "startCatching failed"));
			// A second init on a new activity is what uploads the caught file and deletes it.
			start();
			TestRuns.until("the upload", () -> !caught[0][0].exists());
		} finally {
			ChannelServer.logConfig(0, 1);
		}
	}

	@Test
	public void anotherSdkVersionStopsInitWithABlockingDialog() throws Exception {
		// The test uses activity() rather than start(), because this init never answers: start
		// would wait forever for code 0.
		Activity activity = ChannelRuns.activity();
		ChannelServer.offer("2.0.4", 0);
		try {
			sdk().Business.init(activity);
			TestRuns.until("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(Shadow.<ShadowAlertDialog>extract(dialog).getMessage().toString().contains("2.0.4"));
			// The dialog cannot be cancelled. Its negative button finishes the game's activity,
			// and the callback receives no result at all.
			assertFalse(Shadow.<ShadowAlertDialog>extract(dialog).isCancelable());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestRuns.until("the activity finishing", activity::isFinishing);
			assertTrue(ChannelRuns.results.isEmpty());
		} finally {
			ChannelServer.offer("2.0.3", 0);
		}
	}

	@Test
	public void repliesLackingAFieldStillAnswerInitAndLogin() throws Exception {
		Activity activity = ChannelRuns.activity();
		// An init reply without latest_version still ends in status 1; a login reply without
		// nickname ends in -1 rather than no answer.
		ChannelServer.leaveOut("latest_version");
		try {
			sdk().Business.init(activity);
			assertEquals(1, next(0).getHead().getStatus());
			ChannelServer.leaveOut("nickname");
			assertEquals(-1, login(activity).getHead().getStatus());
		} finally {
			ChannelServer.leaveOut(null);
		}
	}

	@Test
	public void loginGivesTheUserOrItsFailureAndRefusesASecondLogin() throws Exception {
		Activity activity = start();
		sdk().Business.login(activity);
		assertEquals("示例平台SDK模拟-登录", title());
		// Declining the login window answers with -1 and closes the window.
		tap("hjr_channel_dialog_negative");
		assertEquals(-1, next(1).getHead().getStatus());
		assertFalse(window().isShowing());

		SDKKitResponse user = login(activity);
		assertEquals(1, user.getHead().getStatus());
		// A successful login gives an all-digit user id, a non-empty token and openid, and a name
		// starting with "player".
		assertTrue(user.getBody().getLoginUserId().matches("\\d+"));
		assertNotEquals("", user.getBody().getLoginAuthToken());
		assertNotEquals("", user.getBody().getOpenId());
		assertTrue(user.getBody().getLoginUserName().startsWith("player"));
		assertFalse(window().isShowing());

		sdk().Business.login(activity);
		// A second login while logged in only shows a toast and opens no window.
		assertEquals("您已经登录过啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutEndsTheLoginAndRemovesTheBall() throws Exception {
		Activity activity = start();
		login(activity);
		sdk().Business.logout();
		assertEquals("示例平台SDK模拟-注销", title());
		tap("hjr_channel_dialog_positive");
		// The confirmed logout answers with code 3 and status 1, and the float ball is removed.
		assertEquals(1, next(3).getHead().getStatus());
		assertFalse(ball());
	}

	@Test
	public void exitGameEndsTheActivity() throws Exception {
		Activity activity = start();
		sdk().Business.exitGame(activity);
		// The check comes right after the call, so exitGame finishes the activity without waiting
		// for any callback.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifeCycleCallsReachTheCoreAndMoveTheBall() throws Exception {
		Activity activity = start();
		login(activity);
		// onStop hides the float ball and onResume brings it back; onPause and onDestroy are
		// checked only through the channel's log lines with empty arguments.
		sdk().LifeCycle.onStop();
		assertFalse(ball());
		sdk().LifeCycle.onResume();
		assertTrue(ball());
		sdk().LifeCycle.onPause();
		sdk().LifeCycle.onDestroy();
		assertTrue(TestRuns.logged("HJRFramewokChannel", "onPause[]"));
		assertTrue(TestRuns.logged("HJRFramewokChannel", "onDestroy[]"));
	}

	/** Whether the float ball is on the screen. */
	static boolean ball() {
		// Only FloatCloseView counts here, so a ball opened into its panel also reads as no ball.
		return !ChannelRuns.shown(FloatCloseView.class).isEmpty();
	}
}
