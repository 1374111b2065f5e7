/*
 * Robolectric tests of the channel SDK's pay, order query, user center, float ball, data events
 * and update download, run against ChannelServer and the helpers in ChannelRuns. Each test starts
 * the SDK with start(), which waits for the init result. Each result is taken with next(code) by
 * its callback code: 1 for login, 6 for pay and 16 for order info. Tests that change the server's
 * replies put them back in a finally block, because the next test expects full replies.
 */
package com.solvimex.sdkkit;

import static com.solvimex.sdkkit.ChannelRuns.login;
import static com.solvimex.sdkkit.ChannelRuns.loggedOut;
import static com.solvimex.sdkkit.ChannelRuns.next;
import static com.solvimex.sdkkit.ChannelRuns.order;
import static com.solvimex.sdkkit.ChannelRuns.pay;
import static com.solvimex.sdkkit.ChannelRuns.sdk;
import static com.solvimex.sdkkit.ChannelRuns.shown;
import static com.solvimex.sdkkit.ChannelRuns.start;
import static com.solvimex.sdkkit.ChannelRuns.tap;
import static com.solvimex.sdkkit.ChannelRuns.title;
import static com.solvimex.sdkkit.ChannelRuns.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvimex.sdkkit.framework.channel.plugins.FloatCloseView;
import com.solvimex.sdkkit.framework.channel.plugins.FloatOpenView;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.velvato.game.TestRuns;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import standin.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkServicesTest {

	/**
	 * Runs after every test: loggedOut calls logout only if the last status-1 login or logout
	 * result was a login, so a test that ends logged in does not start the next one logged in.
	 */
	@After
	public void logOut() {
		loggedOut();
	}

	@Test
	public void payOrdersThenPaysInTheChannelWindow() throws Exception {
		Activity activity = start();
		// Before any login, pay shows a toast asking the player to log in first; no window opens,
		// so nothing is tapped.
		sdk().Business.pay(order("pay-1", 1));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(activity);

		// The pay helper returns only once the window's title ends with 支付; the positive button
		// then confirms, and the result comes back under code 6 with a kit order id beginning
		// "KF".
		pay(order("pay-2", 2));
		assertEquals("商品编号：1001", ((TextView) view("kuaifa_channel_window_info_1")).getText().toString());
		tap("hjr_channel_dialog_positive");
		SDKKitResponse paid = next(6);
		assertEquals(1, paid.getHead().getStatus());
		assertTrue(paid.getBody().getPayKitOrderId().startsWith("KF"));

		// An empty product_num is refused without a window, as status -1 with the empty-quantity
		// message.
		sdk().Business.pay(order("pay-3", ""));
		SDKKitResponse refused = next(6);
		assertEquals(-1, refused.getHead().getStatus());
		assertEquals("商品数量不能为空", refused.getHead().getErrorMsg());

		// Removing one entry leaves 12 of the 13 that pay takes, and the call itself throws before
		// any result is produced.
		ParamsContainer short12 = order("pay-4", 1);
		short12.remove("rolelevel");
		assertThrows(IllegalArgumentException.class, () -> sdk().Business.pay(short12));
	}

	@Test
	public void orderInfoTellsPaidFromUnpaidAndUnknownOrders() throws Exception {
		// query-1 is confirmed, query-2 is declined with the negative button (status -1), and
		// query-3 is never ordered; query then reports them as head code 1, code 0, and a null
		// code with the failed-to-get-order message.
		login(start());
		pay(order("query-1", 1));
		tap("hjr_channel_dialog_positive");
		next(6);
		pay(order("query-2", 1));
		tap("hjr_channel_dialog_negative");
		assertEquals(-1, next(6).getHead().getStatus());

		assertEquals("1 paid", query("query-1"));
		assertEquals("0 unpaid", query("query-2"));
		assertEquals("null 获取订单失败", query("query-3"));
	}

	@Test
	public void payRepliesLackingAFieldStillAnswerThePay() throws Exception {
		login(start());
		try {
			// leaveOut makes the server drop the named field from its replies. Without
			// order_number, the pay is answered with -1 straight away, with no window to wait for.
			ChannelServer.leaveOut("order_number");
			sdk().Business.pay(order("lack-1", 1));
			assertEquals(-1, next(6).getHead().getStatus());
			ChannelServer.leaveOut(null);
			pay(order("lack-2", 1));
			// Here the window is already showing; info is dropped only from the reply to the
			// confirm tap, and that tap still gets a -1 answer rather than none.
			ChannelServer.leaveOut("info");
			tap("hjr_channel_dialog_positive");
			assertEquals(-1, next(6).getHead().getStatus());
		} finally {
			ChannelServer.leaveOut(null);
		}
	}

	/**
	 * Asks for one order's info and formats the code-16 result's head code and error message, for
	 * example "1 paid".
	 */
	static String query(String appOrderId) {
		ParamsContainer container = new ParamsContainer();
		container.put("appOrderId", appOrderId);
		sdk().Business.getOrderInfo(container);
		SDKKitResponse response = next(16);
		return response.getHead().getCode() + " " + response.getHead().getErrorMsg();
	}

	@Test
	public void userCenterFromTheSdkAndFromTheBallLogsInAgain() throws Exception {
		Activity activity = start();
		// The user center also needs a login first, so before login it only shows a toast.
		sdk().Business.userCenter();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		String first = login(activity).getBody().getLoginUserId();

		// The user center's positive button opens the login window, and confirming that window
		// logs in again as a new user id, reported under code 1.
		sdk().Business.userCenter();
		assertEquals("示例平台SDK模拟-用户中心", title());
		tap("hjr_channel_dialog_positive");
		assertEquals("示例平台SDK模拟-登录", title());
		tap("hjr_channel_dialog_positive");
		String second = next(1).getBody().getLoginUserId();
		assertNotEquals(first, second);

		// A down and an up at the same point, with no move, is a tap: it replaces the ball with
		// the open panel, and that panel's user-center button leads to the same two windows.
		touch(shown(FloatCloseView.class).get(0), MotionEvent.ACTION_DOWN, 5, 5);
		touch(shown(FloatCloseView.class).get(0), MotionEvent.ACTION_UP, 5, 5);
		button(shown(FloatOpenView.class).get(0), "kuaifa_framework_channel_float_usercenter").performClick();
		assertEquals("示例平台SDK模拟-用户中心", title());
		tap("hjr_channel_dialog_positive");
		tap("hjr_channel_dialog_positive");
		assertNotEquals(second, next(1).getBody().getLoginUserId());
	}

	@Test
	public void floatBallOpensCollapsesAndMoves() throws Exception {
		login(start());
		// The test then drives the ball in two ways: a tap that opens the panel and closes it
		// again, and a drag that moves the ball.
		FloatCloseView ball = shown(FloatCloseView.class).get(0);
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		// While the panel is open the closed ball is gone from the window manager; the panel's
		// back button removes the panel again.
		assertTrue(shown(FloatCloseView.class).isEmpty());
		button(shown(FloatOpenView.class).get(0), "kuaifa_framework_channel_float_back").performClick();
		assertTrue(shown(FloatOpenView.class).isEmpty());

		ball = shown(FloatCloseView.class).get(0);
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		// A drag from (10,10) to (110,210) moves the ball by (100,200). Its x becomes 110 − 10 =
		// 100, and its y becomes 200 less the system status bar height.
		touch(ball, MotionEvent.ACTION_MOVE, 110, 210);
		touch(ball, MotionEvent.ACTION_UP, 110, 210);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
		Resources system = Resources.getSystem();
		assertEquals(100, params.x);
		assertEquals(200 - system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")), params.y);
		// After the drag the same view object is still the one shown, so the ball was moved rather
		// than replaced.
		assertEquals(ball, shown(FloatCloseView.class).get(0));
	}

	/**
	 * Builds the event with equal down and event times and meta state 0, and dispatches it
	 * straight to the view. The coordinates are therefore relative to the view.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Looks up the id by its resource name at run time in the app's package, the same way
	 * ChannelRuns.view does.
	 */
	static View button(View panel, String id) {
		return panel.findViewById(panel.getResources().getIdentifier(id, "id", panel.getContext().getPackageName()));
	}

	@Test
	public void dataEventsReachTheChannelAndWrongCountsAreRefused() throws Exception {
		start();
		// Each row holds a data type, the exact entry count onDatas takes for it, and the method
		// name the channel logs for it.
		Object[][] events = { { DataTypes.DATA_LOGIN, 2, "onLogin" }, { DataTypes.DATA_PAY, 9, "onPay" },
				{ DataTypes.DATA_CREATE_ROLE, 5, "onCreateRole" }, { DataTypes.DATA_ROLE_UPGRADE, 6, "onUpgrade" },
				{ DataTypes.DATA_BUTTON_CLICK, 2, "onButtonClick" }, { DataTypes.DATA_SERVER_ROLE_INFO, 7, "onServerRoleInfo" } };
		for (Object[] event : events) {
			ParamsContainer data = new ParamsContainer();
			data.put("usermark", "u7");
			data.put("role_id", "r7");
			// usermark and role_id give 2 entries, and value2 up to value(n−1) add n − 2 more, so
			// the map holds exactly n. For DATA_PAY: 2 + 7 = 9.
			for (int i = 2; i < (Integer) event[1]; i++) {
				data.put("value" + i, i);
			}
			sdk().Collections.onDatas((DataTypes) event[0], data);
			// The logged usermark carries "@matrix" for every type except server role info, which
			// logs it unchanged.
			String mark = event[0] == DataTypes.DATA_SERVER_ROLE_INFO ? "usermark=u7" : "usermark=u7@matrix";
			assertTrue(event[2] + " " + mark, loggedWith(event[2] + "[Bundle[{", mark));
			// One entry past the expected count makes onDatas throw IllegalArgumentException.
			data.put("one_more", 1);
			assertThrows(IllegalArgumentException.class, () -> sdk().Collections.onDatas((DataTypes) event[0], data));
		}
	}

	/**
	 * Scans every captured log line and matches on its start and on a substring, since the
	 * Bundle's entry order is not fixed.
	 */
	static boolean loggedWith(String start, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(start) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aNewerGameVersionShowsTheUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
		// offer sets the versions the server reports; 5 brings up the update dialog, and the
		// finally block sets 0 again so later inits see no update.
		ChannelServer.offer("2.0.3", 5);
		try {
			Activity activity = start();
			TestRuns.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("更新提示", Shadow.<ShadowAlertDialog>extract(dialog).getTitle().toString());
			assertTrue(Shadow.<ShadowAlertDialog>extract(dialog).getMessage().toString().contains("demon3 5\nupdate to it"));
			// In this dialog the negative button is the one that starts the download. The test
			// then waits for the install intent with the APK MIME type.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Intent[] install = new Intent[1];
			TestRuns.until("the installer", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			File apk = new File(activity.getExternalFilesDir(null), "update.apk");
			// The downloaded update.apk in the external files dir is a zip, and its version.txt
			// must hold the offered 5.
			try (ZipFile zip = new ZipFile(apk)) {
				assertEquals("5", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes()));
			}
		} finally {
			ChannelServer.offer("2.0.3", 0);
		}
	}
}
