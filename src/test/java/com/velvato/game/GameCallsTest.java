/*
 * Calls GameSDKManager and GameSDKGoogleplayTw as Unity does for a player signed in by quick
 * login, and checks the effects through logged lines, toasts, started activities, float-button
 * overlays and requests recorded by P7725Server. start clears the Facebook token and any float
 * button left in static state before newProcess, so every test begins signed out of Facebook with
 * no overlay. login allows overlays and keeps the account name that later asserts compare against
 * server parameters. enterScene returns only once the server has recorded the role.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.solvemex.gamesdk.CustomerServiceActivity;
import com.solvemex.gamesdk.ExitActivity;
import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.ShareByLINEActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.floats.FloatView;
import com.solvemex.gamesdk.manager.UserManager;
import com.velvato.game.sdks.GameSDKGoogleplayTw;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.P7725Server;

/** The game's other calls, as Unity makes them through GameSDKManager, for a player signed in by quick login. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	P7725Server server;
	GameActivity game;
	/**
	 * account is set by login, and the asserts match it against the username fields of the
	 * recorded requests.
	 */
	String account;

	@Before
	public void start() throws Exception {
		server = P7725Server.start();
		// A Facebook sign-in from an earlier test would otherwise still count as current.
		AccessToken.setCurrentAccessToken(null);
		FloatManager.onDestroy(); // a float button left by an earlier test's game
		game = newProcess();
	}

	void login() {
		// Overlays are allowed before the login, so the float button is added during it.
		ShadowSettings.setCanDrawOverlays(true);
		quickLogin(game);
		account = UserManager.getCurrentName(game);
	}

	/**
	 * serverId goes into the JSON unquoted, so a caller passes a number, or a quoted string to
	 * send a server id that is not a number.
	 */
	static String role(String id, String serverId, int level) {
		return "{\"roleId\":\"" + id + "\",\"roleName\":\"Hero " + id + "\",\"level\":" + level + ",\"serverId\":" + serverId
				+ ",\"serverName\":\"S\",\"diamond\":0,\"guildName\":\"\"}";
	}

	void enterScene(String id, String serverId) {
		GameSDKManager.enterScene(role(id, serverId, 1));
		// Waiting on the server's setRole record ties the return to this role id, not to any
		// earlier role.
		until("the role on the server", () -> got("setRole").stream().anyMatch(p -> id.equals(p.get("roleid"))));
	}

	List<Map<String, String>> got(String path) {
		return server.received(path);
	}

	List<View> floats() {
		WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The list is copied because removeIf changes it, and the shadow's own list must stay
		// untouched. Only FloatView instances are kept.
		List<View> views = new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
		views.removeIf(v -> !(v instanceof FloatView));
		return views;
	}

	@Test
	public void quitGameCancelKeepsPlayingAndExitLogsOutAndFinishesTheGame() {
		login();
		enterScene("q1", "2");
		GameSDKManager.quitGame("");
		Activity exit = open(game, ExitActivity.class);
		// The exit screen's image comes from the conf. Waiting for it makes the later image tap
		// meet a loaded view.
		until("the conf image", () -> ((ImageView) view(exit, "iv_content")).getDrawable() != null);
		view(exit, "btn_cancel").performClick();
		// Cancel closes only the exit screen; the game keeps running and the player stays logged
		// in.
		assertTrue(exit.isFinishing() && !game.isFinishing() && UserDeclare.isLogin(game));

		GameSDKManager.quitGame("");
		Activity again = open(game, ExitActivity.class);
		view(again, "iv_content").performClick();
		assertEquals("http://127.0.0.1:18725/android_link", shadowOf(again).getNextStartedActivity().getDataString());
		assertEquals(1, floats().size());
		view(again, "btn_exit").performClick();
		// Exit sends a heartbeat with status "logout" for the account, then finishes the game,
		// logs the player out and removes the float button.
		until("the logout heartbeat", () -> got("heartbeatReporting").stream()
				.anyMatch(b -> account.equals(b.get("username")) && "logout".equals(b.get("status"))));
		assertTrue(game.isFinishing() && !UserDeclare.isLogin(game) && floats().isEmpty());
	}

	@Test
	public void logoutAsksUnityForItsLoginView() {
		login();
		GameSDKManager.logout();
		assertTrue(logged("UnityPlayer", "driver.ShowTencentLoginView(other)"));
	}

	@Test
	public void createRoleLogsTheEventAndRejectsDataWithoutAName() {
		login();
		// Data without a roleName gets only the error log line. With a name, the AppsFlyer event
		// carries the account as its content id.
		GameSDKManager.createRole("{}");
		assertTrue(logged("Unity", "创建角色异常->data:{}"));
		GameSDKManager.createRole("{\"roleName\":\"Hero\"}");
		assertTrue(logged("AppsFlyer", "trackEvent createRole {af_content_id=" + account));
	}

	@Test
	public void enterSceneSendsServerAndRoleWhichOutliveTheProcess() {
		login();
		// A quoted, non-numeric server id is expected to be refused with the error log line.
		GameSDKManager.enterScene(role("e1", "\"S-two\"", 1));
		assertTrue(logged("Unity", "进入游戏异常"));
		enterScene("e1", "7");
		Map<String, String> set = got("setServer").get(got("setServer").size() - 1);
		// The newest setServer request carries the account and server 7.
		assertEquals(account + " 7", set.get("username") + " " + set.get("serverid"));
		assertEquals("Hero e1", got("setRole").get(got("setRole").size() - 1).get("rolename"));

		UserDeclare.setUser(null); // a new process reads the stored user
		User user = UserDeclare.getUser(game);
		assertEquals("7 e1 Hero e1", user.getServerid() + " " + user.getRoleid() + " " + user.getRolename());
	}

	@Test
	public void roleUpgradeLogsOnlyTheNamedLevels() {
		login();
		GameSDKManager.roleUpgrade(role("u1", "1", 27));
		// Of levels 27 and 44, only 44 is logged as an AppsFlyer event.
		GameSDKManager.roleUpgrade(role("u1", "1", 44));
		assertTrue(logged("AppsFlyer", "trackEvent Lv44"));
		assertFalse(logged("AppsFlyer", "trackEvent Lv27"));
	}

	/** extFunc's call, then the Facebook screen it opens until it closes. */
	void facebook(String type, String data) {
		GameSDKManager.extFunc(type, data);
		Activity screen = open(game, ShareByFacebookActivity.class);
		// The screen either finishes on its own or stays up behind an alert dialog, and either one
		// ends the wait.
		until("the Facebook screen's result", () -> screen.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void fbshareReportsSuccessOnlyOnceAFacebookAccountSignsIn() {
		login();
		LoginManager.setAccount(null, null);
		// With no Facebook account signed in, the screen closes without sending a share result to
		// Unity.
		facebook("fbshare", "{\"toUrl\":\"http://game.example/share\"}");
		assertFalse(logged("UnityPlayer", "FacebookShareResult"));
		LoginManager.setAccount("fb1", "Fb One");
		facebook("fbshare", "{\"toUrl\":\"http://game.example/share\"}");
		assertTrue(logged("UnityPlayer", "driver.FacebookShareResult({\"status\":\"success\"})"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Shared on Facebook.", shadowOf(done).getMessage().toString());
		assertTrue(logged("ShareDialog", "share (stand-in) http://game.example/share"));
	}

	@Test
	public void getInvitableFriendsSendsTheInvitedIds() {
		login();
		LoginManager.setAccount(null, null);
		facebook("getInvitableFriends", "");
		assertFalse(logged("UnityPlayer", "FacebookInviteResult"));
		LoginManager.setAccount("fb2", "Fb Two", "f21", "f22");
		facebook("getInvitableFriends", "");
		// The invited friend ids reach Unity joined by "#@$".
		assertTrue(logged("UnityPlayer", "driver.FacebookInviteResult(f21#@$f22)"));
		assertTrue(toast("Invitations sent."));
	}

	@Test
	public void fbInviteFriendsInvitesTheFriendsInTheGamesFile() throws Exception {
		login();
		LoginManager.setAccount("fb3", "Fb Three", "f31");
		GameSDKManager.extFunc("fb_invite_friends", "");
		open(game, ShareByFacebookActivity.class);
		// The first call, before the friend list file exists, is expected to log this line.
		assertTrue(logged("Unity", "fb_invite_friends complete11,failed"));
		File list = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName() + "/files/fb_to_invite_friend_list.txt");
		// The files directory is not there beforehand, so its parents are created before the list
		// is written.
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), "f31".getBytes("UTF-8"));
		facebook("fb_invite_friends", "");
		// Once the file names a friend, the result passed to Unity is empty while the game request
		// dialog is shown with its title.
		assertTrue(logged("UnityPlayer", "driver.FacebookInviteResult()"));
		assertTrue(logged("GameRequestDialog", "title=Invite friends"));
	}

	@Test
	public void lineshareSendsTheTextToLineOnlyWhenItIsInstalled() {
		login();
		GameSDKManager.extFunc("lineshare", "{\"content\":\"Join me\"}");
		// Without the LINE package only a toast shows and no activity starts.
		assertTrue(toast("安裝了LINE才能進行分享"));
		assertNull(shadowOf(game).getNextStartedActivity());

		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		line.applicationInfo = new ApplicationInfo();
		line.applicationInfo.packageName = line.packageName;
		// Installing the package through the PackageManager shadow makes LINE count as present.
		shadowOf(game.getPackageManager()).installPackage(line);
		GameSDKManager.extFunc("lineshare", "{\"content\":\"Join me\"}");
		// ShareByLINEActivity sends the content to LINE's package as EXTRA_TEXT and then finishes
		// itself.
		Activity trampoline = open(game, ShareByLINEActivity.class);
		Intent sent = shadowOf(trampoline).getNextStartedActivity();
		assertEquals("jp.naver.line.android", sent.getComponent().getPackageName());
		assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(trampoline.isFinishing());
	}

	@Test
	public void customerServiceNeedsAServerThenOpensTheSignedPageThatClosesAndUploads() throws Exception {
		login();
		GameSDKManager.extFunc("CustomerService", "");
		assertTrue(toast("Please enter a server first."));
		assertNull(shadowOf(game).getNextStartedActivity());

		enterScene("c1", "4");
		GameSDKManager.extFunc("CustomerService", "");
		CustomerServiceActivity cs = (CustomerServiceActivity) open(game, CustomerServiceActivity.class);
		WebView web = cs.webView;
		until("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18725/deposit_head?") && url.contains("&sign="));
		// Thirteen is the length of "redirect_url=", so the value starts just after it and the
		// replace cuts it at the next parameter before decoding.
		String page = URLDecoder.decode(url.substring(url.indexOf("redirect_url=") + 13).replaceAll("&.*", ""), "UTF-8");
		assertTrue(page, page.startsWith("http://127.0.0.1:18725/customer?") && page.contains("&servername=4")
				&& page.contains("&role=Hero c1") && page.contains("&username=" + account));

		Uri[] uploaded = new Uri[1];
		// The cast picks the single-Uri file chooser callback, and the callback stores what it
		// gets in the array.
		shadowOf(web).getWebChromeClient().openFileChooser((ValueCallback<Uri>) u -> uploaded[0] = u, "image/*", "");
		Intent chooser = shadowOf(cs).getNextStartedActivityForResult().intent;
		// The chooser was started for a result, so handing it a result with a file URI must reach
		// the page's upload callback.
		shadowOf(cs).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/help.png")));
		assertEquals("file:///sdcard/help.png", String.valueOf(uploaded[0]));

		((CustomerServiceActivity.JsInterface) shadowOf(web).getJavascriptInterface("android")).closeButton();
		assertTrue(cs.isFinishing());
	}

	@Test
	public void checkNeedBindIsFalseBeforeLoginTrueForAQuickAccountAndFalseForARegisteredOne() throws Exception {
		// Before any login, the answer is "false".
		assertEquals("false", GameSDKGoogleplayTw.CheckNeedBind());
		login();
		assertEquals("true", GameSDKGoogleplayTw.CheckNeedBind());

		UserManager um = new UserManager(game, null);
		String name = "b" + account;
		// register returns the new account's JSON, and its data.userid is what the password login
		// should report to Unity.
		String userid = um.register(name, "pw1", name + "@mail.test").getJSONObject("data").getString("userid");
		passwordLogin(game, name, "pw1");
		assertTrue(logged("UnityPlayer", "\"userId\":\"" + userid + "\""));
		// A registered account does not need binding, so the answer is "false" again.
		assertEquals("false", GameSDKGoogleplayTw.CheckNeedBind());
	}

	@Test
	public void lifecycleReachesThePluginsAndTheFloatButtonWhichAppearsOnceAllowed() {
		ShadowSettings.setCanDrawOverlays(false);
		quickLogin(game);
		// With overlays refused at login, no float button is added.
		assertTrue(floats().isEmpty());
		ShadowSettings.setCanDrawOverlays(true);
		Instrumentation app = new Instrumentation();
		app.callActivityOnPause(game);
		// After overlays are allowed, a pause and resume is enough to add the button.
		app.callActivityOnResume(game);
		View button = floats().get(0);
		app.callActivityOnPause(game);
		assertEquals(View.GONE, button.getVisibility());
		app.callActivityOnResume(game);
		assertEquals(View.VISIBLE, button.getVisibility());
		app.callActivityOnDestroy(game);
		// Destroying the game removes the button, and the pause and destroy calls reach the
		// Chartboost plugin.
		assertTrue(floats().isEmpty());
		assertTrue(logged("Chartboost", "onPause") && logged("Chartboost", "onDestroy"));
	}
}
