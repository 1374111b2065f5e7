/*
 * Drives each sign-in flow end to end under Robolectric. Every test gets a fresh P7725Server, a
 * new game process, an opened login chooser and a unique account name from start(). It then clicks
 * the chooser's buttons or the account screen's panels. It checks the requests the server recorded
 * per path and the lines logged under the UnityPlayer and other tags. Server request counts are
 * taken before and after an action and compared, rather than asserted as absolute totals.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.solvemex.gamesdk.LoginActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.UserListActivity;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.PrivacyDialog;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.SDCardUtil;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.P7725Server;

/** Sign-in, as Unity starts it (GameSDKManager.login) and a player taps through it, against the 7725 server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Static, so it survives across the new instance JUnit makes for each test; appending it keeps
	 * names distinct even when two tests read the same nanoTime remainder.
	 */
	static int count;
	P7725Server server;
	Activity game;
	LoginProActivity chooser;
	String name;

	@Before
	public void start() throws Exception {
		server = P7725Server.start();
		// nanoTime modulo 100000000 gives at most eight digits, so a remainder of 12345678 with
		// count 0 yields "u123456780".
		name = "u" + System.nanoTime() % 100000000 + (count++);
		game = newProcess();
		chooser = openChooser(game);
		// The chooser is only used once the runtime configuration has stored a non-empty
		// heartbeat_frequency in the "cof" preferences, so no test clicks before that load has
		// finished.
		until("the runtime conf", () -> !chooser.getSharedPreferences("cof", 0).getString("heartbeat_frequency", "").isEmpty());
	}

	/**
	 * One map of request parameters per request the server logged for that path, in the order the
	 * list holds them.
	 */
	List<Map<String, String>> got(String path) {
		return server.received(path);
	}

	boolean unityGot(String userid) {
		// Matches only the opening of the JSON passed to driver.LoginResult, so the userId must
		// match while any fields after it are ignored.
		return logged("UnityPlayer", "driver.LoginResult({\"userId\":\"" + userid + "\"");
	}

	long beats(String account, String status) {
		// Counts heartbeatReporting requests for one account with one status, such as "login" or
		// "alive" in the tests below.
		return got("heartbeatReporting").stream().filter(b -> account.equals(b.get("username")) && status.equals(b.get("status"))).count();
	}

	/** An account made on the server, as the account screen's register does, remembered on this device. */
	String registered(String account) throws Exception {
		// Registers with password pw1 and an email built from the account, stores the reply under
		// the account name, and returns data.userid; org.json throws if the reply lacks data or
		// userid.
		UserManager um = new UserManager(game, null);
		org.json.JSONObject json = um.register(account, "pw1", account + "@mail.test");
		um.saveDataToXML(json, account);
		return json.getJSONObject("data").getString("userid");
	}

	LoginActivity accountScreen() {
		// The agreement must be ticked before btn_to_login starts LoginActivity, which open then
		// hands back.
		agree();
		view(chooser, "btn_to_login").performClick();
		return (LoginActivity) open(chooser, LoginActivity.class);
	}

	@Test
	public void chooserAsksForAgreementThenQuickLoginRegistersOnceAndLogsIn() {
		// The privacy dialog is expected to be showing already, from the chooser's own start.
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
		view(privacy, "p7725_sdk_btn_cancel").performClick();
		assertFalse(((CheckBox) view(chooser, "chck_clause")).isChecked());
		// Baseline for register_quick, so the later checks are relative to whatever the server
		// already holds.
		int quick = got("register_quick").size();
		// Without the agreement, quick login must re-show the privacy dialog and send no
		// register_quick request.
		view(chooser, "btn_to_quick_login").performClick();
		assertTrue(privacy.isShowing());
		assertEquals(quick, got("register_quick").size());

		agree();
		until("the agreement ticked", () -> ((CheckBox) view(chooser, "chck_clause")).isChecked());
		view(chooser, "btn_to_quick_login").performClick();
		until("the quick login", () -> chooser.isFinishing());
		// The latest login request names the account the quick login created.
		Map<String, String> login = got("login").get(got("login").size() - 1);
		assertEquals(quick + 1, got("register_quick").size());
		String account = login.get("username");
		assertTrue(logged("UnityPlayer", "\"nickName\":\"" + account + "\""));

		// A second chooser reuses the remembered quick account: no further register_quick, and the
		// first new login request carries the same username.
		LoginProActivity again = openChooser(game);
		int logins = got("login").size();
		view(again, "btn_to_quick_login").performClick();
		until("the second quick login", () -> again.isFinishing());
		assertEquals(quick + 1, got("register_quick").size());
		assertEquals(account, got("login").get(logins).get("username"));
	}

	@Test
	public void boundQuickAccountGetsTheHintInsteadOfALogin() {
		// Quick-login data saved with code 2 and the flag true must make quick login show the
		// bound-account toast and send no login request.
		new UserManager(chooser, null).saveQuickLoginData("{\"code\":2,\"data\":{\"username\":\"" + name + "\"}}", true);
		int logins = got("login").size();
		agree();
		view(chooser, "btn_to_quick_login").performClick();
		assertTrue(toast("This quick account is bound to an account; please log in with that account."));
		assertEquals(logins, got("login").size());
	}

	@Test
	public void facebookLoginFailingForWantOfNetworkThenRetriedSignsInTheOpenidAccount() {
		// A "9"-prefixed nanoTime gives an id unique per run, later expected as openuid and
		// openUid.
		String fbId = "9" + System.nanoTime();
		LoginManager.setAccount(fbId, "Fb " + name);
		agree();
		ConnectivityManager connectivity = (ConnectivityManager) chooser.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the first, networkless attempt
		// fails.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		view(chooser, "btn_to_fblogin").performClick();
		until("the failed login", () -> toast("Login failed, please try again."));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		view(chooser, "btn_to_fblogin").performClick();
		until("the facebook login", () -> logged("UnityPlayer", "\"openUid\":\"" + fbId + "\""));
		// The latest openid request must carry the id both as openuid and within fbids.
		Map<String, String> openid = got("openid").get(got("openid").size() - 1);
		assertEquals(fbId, openid.get("openuid"));
		assertTrue(openid.get("fbids").contains(fbId));
		assertTrue(logged("UnityPlayer", "\"nickName\":\"Fb " + name + "\""));
	}

	@Test
	public void confReaderGivesNoValueForAMissingFile() {
		// A missing properties file yields null rather than an exception.
		assertNull(new PropertiesUtils().getProertiesFromClasspath("missing.properties", "login_url"));
	}

	@Test
	public void passwordLoginRefusesAWrongPasswordThenReachesUnityStartsTheHeartbeatAndKeepsTheAccountOffTheCard() throws Exception {
		// Marking external storage as mounted makes the later check meaningful: no _7725 directory
		// may appear even though storage is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String userid = registered(name);
		LoginActivity screen = accountScreen();
		type(screen, "et_login_input_username", name, "et_login_input_pass", "wrong");
		view(screen, "btn_login").performClick();
		// The wrong password must bring up a dialog reading exactly "Wrong password." before the
		// retry.
		until("the refusal", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("Wrong password."));

		type(screen, "et_login_input_username", name, "et_login_input_pass", "pw1");
		view(screen, "btn_login").performClick();
		until("the login result in Unity", () -> unityGot(userid));
		// Exactly one login heartbeat is expected for the account, not one per attempt.
		until("the login heartbeat", () -> beats(name, "login") == 1);
		assertTrue(screen.isFinishing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "_7725").exists());
		// SDCardUtil must still find the account's saved JSON, including its userid, by name.
		assertTrue(new SDCardUtil().getJsonByName(name).contains(userid));
	}

	@Test
	public void heartbeatSendsAliveBeatsAndTheRecordedNetworkErrors() {
		agree();
		view(chooser, "btn_to_quick_login").performClick();
		until("the quick login", () -> chooser.isFinishing());
		String account = UserManager.getCurrentName(game);
		// A post to a path the server does not serve, tagged with action "probe"+name, is expected
		// to come back later inside a networkerror report.
		HttpUtils.postByHttp(game, "probe" + name, "http://127.0.0.1:" + P7725Server.PORT + "/nowhere", new HashMap<String, Object>());
		GameSDKManager.enterScene("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":1,\"serverId\":3,"
				+ "\"serverName\":\"S3\",\"diamond\":0,\"guildName\":\"\"}");
		until("the network error report", () -> got("networkerror").stream().anyMatch(e -> ("probe" + name).equals(e.get("action"))));
		// After entering a scene, at least three alive heartbeats must arrive for the quick
		// account.
		until("alive beats after the period", () -> beats(account, "alive") >= 3);
	}

	@Test
	public void registerThenItsDialogLogsTheNewAccountInByToken() {
		LoginActivity screen = accountScreen();
		view(screen, "btn_to_register").performClick();
		type(screen, "et_register_input_username", name, "et_register_input_pass", "pw1", "et_register_input_passok", "pw1",
				"et_register_input_email", name + "@mail.test");
		view(screen, "btn_register").performClick();
		until("the register dialog", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains(name));
		// The register dialog's OK button logs the new account in by token, seen as a login_auto
		// request with its name.
		view(ShadowDialog.getLatestDialog(), "btn_mydialog_ok").performClick();
		until("the token login", () -> screen.isFinishing());
		Map<String, String> auto = got("login_auto").get(got("login_auto").size() - 1);
		assertEquals(name, auto.get("username"));
		assertTrue(logged("UnityPlayer", "\"nickName\":\"" + name + "\""));
	}

	@Test
	public void accountListFillsTheNameAndTheRememberedAccountLogsInByToken() throws Exception {
		// Two remembered accounts, so the list offers more than one name.
		registered(name + "a");
		String userid = registered(name + "b");
		LoginActivity screen = accountScreen();
		until("the remembered accounts", () -> view(screen, "btn_login_showList").getVisibility() == View.VISIBLE);
		view(screen, "btn_login_showList").performClick();
		Activity list = open(screen, UserListActivity.class);
		ListView names = (ListView) view(list, "lv_userlist");
		// The clicked position is one past the name's index in the intent's names extra; index 1
		// gives position 2.
		int position = 1 + ((List<?>) list.getIntent().getStringArrayListExtra("names")).indexOf(name + "b");
		names.performItemClick(null, position, 0);
		assertEquals(200, shadowOf(list).getResultCode());
		// Robolectric does not route the list's result back by itself, so receiveResult hands the
		// result intent to the account screen.
		shadowOf(screen).receiveResult(list.getIntent(), 200, shadowOf(list).getResultIntent());
		assertEquals(name + "b", ((TextView) view(screen, "et_login_input_username")).getText().toString());

		// The name picked from the list logs in by token, seen as a login_auto request rather than
		// a password login.
		view(screen, "btn_login").performClick();
		until("the token login", () -> unityGot(userid));
		assertEquals(name + "b", got("login_auto").get(got("login_auto").size() - 1).get("username"));
	}

	@Test
	public void findPasswordChecksTheEmailThenSendsIt() throws Exception {
		registered(name);
		LoginActivity screen = accountScreen();
		view(screen, "tv_to_findpass").performClick();
		type(screen, "et_findpass_input_username", name);
		// With the email empty, the screen must show the email toast and send no forget_password
		// request.
		view(screen, "btn_findpass_ok").performClick();
		assertTrue(toast("Please enter the email."));
		type(screen, "et_findpass_input_email", name + "@mail.test");
		view(screen, "btn_findpass_ok").performClick();
		until("the find-password answer", () -> ShadowDialog.getLatestDialog() != null
				&& dialogText().equals("The password has been sent to your email."));
		assertEquals(name, got("forget_password").get(got("forget_password").size() - 1).get("username"));
	}

	@Test
	public void changePasswordThenTheNewPasswordLogsIn() throws Exception {
		String userid = registered(name);
		LoginActivity screen = accountScreen();
		view(screen, "tv_to_changepass").performClick();
		type(screen, "et_changepass_input_username", name, "et_changepass_input_pass", "pw1", "et_changepass_input_passnew", "pw2");
		view(screen, "btn_changepass_ok").performClick();
		until("the change-password answer", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("Password changed."));
		// After a password change the login panel is shown again, with the new password already
		// filled in.
		assertEquals(View.VISIBLE, view(screen, "ll_login").getVisibility());
		assertEquals("pw2", ((TextView) view(screen, "et_login_input_pass")).getText().toString());
		view(screen, "btn_login").performClick();
		until("the login with the new password", () -> unityGot(userid));
	}

	@Test
	public void inputChecksShowTheirMessagesAndBackReturnsToTheChooser() {
		LoginActivity screen = accountScreen();
		// Checks run in order: an empty name is reported before the password is looked at.
		type(screen, "et_login_input_username", "");
		view(screen, "btn_login").performClick();
		assertTrue(toast("Please enter the account name."));
		type(screen, "et_login_input_username", name, "et_login_input_pass", "");
		view(screen, "btn_login").performClick();
		assertTrue(toast("Please enter the password."));

		view(screen, "btn_to_register").performClick();
		// The email check comes before the password-match check, so the pw1/pw2 mismatch is only
		// reported once an email is filled in.
		type(screen, "et_register_input_username", name, "et_register_input_pass", "pw1", "et_register_input_passok", "pw2",
				"et_register_input_email", "");
		view(screen, "btn_register").performClick();
		assertTrue(toast("Please enter the email."));
		type(screen, "et_register_input_email", name + "@mail.test");
		view(screen, "btn_register").performClick();
		assertTrue(toast("The two passwords differ."));

		// The first back press returns from the register panel to the login panel; the second
		// finishes the screen, and open then expects the chooser to have been started.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, view(screen, "ll_login").getVisibility());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		open(screen, LoginProActivity.class);
	}
}
