/*
 * Drives the SDK's floating user-centre button, the three-tab menu activity it opens, and the
 * float and full-screen ads, all against P7725Server, which records each request's parameters by
 * path. start brings up the server and a new process before each test. end tears down FloatManager
 * and resets P7725Floats' ads and visible_float, because these outlive a test. login sets
 * visible_float before the chooser fetches its conf. overlays and inOverlay read the views the SDK
 * adds to the game's window manager, tap sends a raw touch pair, and last gives the newest request
 * a path received.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.floatads.FloatAdsView;
import com.solvemex.gamesdk.fragment.BaseFragment;
import com.solvemex.gamesdk.floats.FloatDetailMainActivity;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.floats.FloatMenuMainActivity;
import com.solvemex.gamesdk.floats.FloatView;
import com.solvemex.gamesdk.fullscreenads.FullscreenAdsActivity;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.PrivacyDialog;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.P7725Floats;
import standin.P7725Server;

/** The floating user centre, its menu tabs, and the float and full-screen ads, as a login starts them, against the 7725 server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatsTest {
	/**
	 * The local server's ad link. Each ad's id is appended, and tests compare the data of a
	 * started intent against LINK plus that id.
	 */
	static final String LINK = "http://127.0.0.1:" + P7725Server.PORT + "/android_link?ad=";
	P7725Server server;
	GameActivity game;

	@Before
	public void start() throws Exception {
		server = P7725Server.start();
		// game is the activity whose window manager the float button and ads are added to, so
		// overlays reads its views.
		game = newProcess();
	}

	@After
	public void end() throws Exception {
		// FloatManager is called statically. Without this teardown, a float button from this test
		// would still be there in the next one.
		FloatManager.onDestroy();
		// This restores the ad settings used by the tests that set no ads of their own, the same
		// two numbers with an empty list.
		P7725Floats.setAds(60, 300);
		P7725Floats.setVisibleFloat("1");
	}

	/** A quick login after the chooser has the runtime conf with the given visible_float. */
	void login(String visibleFloat) {
		// The value must be set before the chooser opens, because the chooser's conf fetch is what
		// carries it into the preferences.
		P7725Floats.setVisibleFloat(visibleFloat);
		LoginProActivity chooser = openChooser(game);
		// The wait is for this exact value, since a conf stored by an earlier login in the same
		// test would satisfy a plain non-empty check.
		until("the runtime conf", () -> visibleFloat.equals(chooser.getSharedPreferences("cof", 0).getString("visible_float", "")));
		// The privacy dialog does not show on every chooser, so agree is called only when it is
		// the latest dialog and still showing.
		if (ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing()) {
			agree();
		}
		view(chooser, "btn_to_quick_login").performClick();
		// The chooser finishing marks the end of the login.
		until("the login", () -> chooser.isFinishing());
	}

	/** The views in overlay windows: the float button, the float ad and the popup menu. */
	List<View> overlays() {
		// Robolectric's window manager shadow keeps every view passed to addView, which is how
		// overlay windows become visible to the test.
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
	}

	View overlay(Class<?> type) {
		// Returns null when no overlay of that type exists, which the visible_float "0" case
		// asserts on.
		return overlays().stream().filter(type::isInstance).findFirst().orElse(null);
	}

	View inOverlay(String id) {
		int res = game.getResources().getIdentifier(id, "id", game.getPackageName());
		// Resolves the id by its resource name and returns the first overlay holding it. get()
		// throws when none does.
		return overlays().stream().map(v -> (View) v.findViewById(res)).filter(v -> v != null).findFirst().get();
	}

	/**
	 * A down and an up 50 ms apart at the same point reach the view's touch handling as a device
	 * would deliver them, unlike performClick.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * setup takes the activity through create, start and resume, so the tab named by TAB_INDEX is
	 * already selected and laid out.
	 */
	Activity menu(int tab) {
		return Robolectric.buildActivity(FloatMenuMainActivity.class, new Intent(game, FloatMenuMainActivity.class)
				.putExtra(FloatMenuMainActivity.TAB_INDEX, tab)).setup().get();
	}

	static String text(Activity in, String id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	Map<String, String> last(String path) {
		List<Map<String, String>> got = server.received(path);
		// An empty map keeps callers free of null checks. Its get returns null, and the callers
		// compare with the literal on the left.
		return got.isEmpty() ? Collections.emptyMap() : got.get(got.size() - 1);
	}

	@Test
	public void floatButtonFollowsTheConfAndItsMenuOpensEachTab() {
		ShadowSettings.setCanDrawOverlays(true);
		login("0");
		// With visible_float "0", the login adds no float button even though overlays are allowed.
		assertNull(overlay(FloatView.class));

		login("1");
		// Entry i of the popup menu is expected to open tab i: strategy is tab 0, fans tab 1 and
		// personal tab 2.
		String[] entries = {"tv_strategy_left", "tv_fans_left", "tv_personal_left"};
		for (int tab = 0; tab < 3; tab++) {
			// Each round taps the button again, since choosing an entry leaves the popup menu and
			// a new tap is needed to reopen it.
			tap(overlay(FloatView.class));
			inOverlay(entries[tab]).performClick();
			Activity menu = open(game, FloatMenuMainActivity.class);
			assertEquals(tab, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
		}
	}

	@Test
	public void customerServiceNeedsTheRoleThenLoadsTheSignedPageAndFansLoadTheConfSite() throws Exception {
		quickLogin(game);
		menu(0);
		// Tab 0 without an entered role only toasts.
		assertTrue(toast("Please enter a server first."));

		GameSDKManager.enterScene("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":1,\"serverId\":3,"
				+ "\"serverName\":\"S3\",\"diamond\":0,\"guildName\":\"\"}");
		// The role is stored through the scene call, and menu(0) only finds it once getUser
		// returns it.
		until("the role", () -> "Hero".equals(UserDeclare.getUser(game).getRolename()));
		String url = shadowOf((WebView) view(menu(0), "webview_content")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18725/deposit_head?") && url.contains("&sign="));
		// The regex keeps the value of redirect_url up to the next ampersand, which is then
		// URL-decoded to check the page's own query.
		String page = URLDecoder.decode(url.replaceAll(".*redirect_url=([^&]*).*", "$1"), "UTF-8");
		assertTrue(page, page.startsWith("http://127.0.0.1:18725/customer?") && page.contains("&servername=3")
				&& page.contains("&role=Hero") && page.contains("&username=" + UserManager.getCurrentName(game)));

		assertEquals("http://127.0.0.1:18725/fb_site", shadowOf((WebView) view(menu(1), "webview_content")).getLastLoadedUrl());
	}

	@Test
	public void userCentreBindsThenChangesThePasswordAndListsTheDeposits() throws Exception {
		quickLogin(game);
		// The modulo keeps the name at no more than nine digits after its letter while still
		// differing between runs.
		String quick = UserManager.getCurrentName(game), name = "b" + System.nanoTime() % 1000000000;
		Activity menu = menu(2);
		assertEquals("User ID: " + quick, text(menu, "user_center_username"));
		view(menu, "user_center_change_password").performClick();
		assertTrue(toast("Please bind this account before changing its password."));

		view(menu, "user_center_binding_username").performClick();
		Activity bind = open(menu, FloatDetailMainActivity.class);
		// These are field and value pairs. Each time OK is pressed, the test fills the pair whose
		// field the last message named.
		String[] fields = {"binding_username", name.toUpperCase(), "binding_password", "pw1", "binding_password_again", "pw2",
				"binding_email", name + "@mail.test"};
		String[] mistakes = {"Please enter the account name.", "Please enter the password.", "Please enter the password again.",
				"Please enter the email.", "The two passwords differ."};
		// The messages come in field order. Press 1 has an empty name; after the name is typed,
		// press 2 has no password, and so on to press 4 with no email. Once the email is typed,
		// press 5 meets "pw1" against "pw2", and since i is 4 nothing is typed.
		for (int i = 0; i < mistakes.length; i++) {
			view(bind, "binding_ok").performClick();
			assertTrue(mistakes[i], toast(mistakes[i]));
			if (i < 4) {
				type(bind, fields[2 * i], fields[2 * i + 1]);
			}
		}
		// Retyping the confirmation as "pw1" makes the two passwords match, so the next press
		// reaches the server.
		type(bind, "binding_password_again", "pw1");
		view(bind, "binding_ok").performClick();
		until("the binding", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("Account bound."));
		// The binding request names the quick account as its old username.
		assertEquals(quick, last("binding_account").get("oldusername"));
		view(ShadowDialog.getLatestDialog(), "btn_mydialog_ok").performClick();
		assertTrue(bind.isFinishing());
		// Robolectric does not hand a finished activity's result to its caller, so the test passes
		// the bind screen's result code to the menu itself.
		shadowOf(menu).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
		// The name was typed in upper case, yet the menu is expected to show the lower-case name
		// after the binding.
		assertEquals("User ID: " + name, text(menu, "user_center_username"));

		view(menu, "user_center_change_password").performClick();
		Activity change = open(menu, FloatDetailMainActivity.class);
		assertEquals(name, text(change, "change_password_username"));
		view(change, "change_password_ok").performClick();
		// The old password is checked first and the new one second, each with its own toast before
		// anything is sent.
		assertTrue(toast("Please enter the password."));
		type(change, "change_password_password_old", "pw1");
		view(change, "change_password_ok").performClick();
		assertTrue(toast("Please enter the new password."));
		type(change, "change_password_password_new", "pw2");
		view(change, "change_password_ok").performClick();
		until("the new password", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("Password changed."));
		assertEquals("pw2", last("change_password").get("newpassword"));
		assertEquals(name, UserDeclare.getUser(game).getUsername());

		// Two deposits are recorded for the new name. The list item at index 1 is expected to be
		// the 330 one, so its order follows the server's.
		P7725Floats.deposit(name, "demon3", "googleplay", "60", "30");
		P7725Floats.deposit(name, "demon3", "googleplay", "330", "150");
		view(menu, "user_center_deposits_record").performClick();
		Activity records = open(menu, FloatDetailMainActivity.class);
		ListView list = (ListView) view(records, "deposits_record_list");
		until("the two records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("330", ((Map<?, ?>) list.getAdapter().getItem(1)).get("deposit_record_gold"));

		view(menu, "user_center_invite_by_fb").performClick();
		assertEquals(ShareByFacebookActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userCentreRereadsABindingLeftWithBackAndAPasswordChangeOfflineShowsTheTimeout() throws Exception {
		quickLogin(game);
		String name = "k" + System.nanoTime() % 1000000000;
		Activity menu = menu(2);
		view(menu, "user_center_binding_username").performClick();
		Activity bind = open(menu, FloatDetailMainActivity.class);
		type(bind, "binding_username", name, "binding_password", "pw1", "binding_password_again", "pw1", "binding_email", name + "@mail.test");
		view(bind, "binding_ok").performClick();
		until("the binding", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("Account bound."));
		ShadowDialog.getLatestDialog().dismiss();
		// The result is taken after back, not after the dialog's button, to show that leaving this
		// way still lets the menu reread the bound name.
		bind.onBackPressed();
		shadowOf(menu).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
		assertEquals("User ID: " + name, text(menu, "user_center_username"));

		view(menu, "user_center_change_password").performClick();
		Activity change = open(menu, FloatDetailMainActivity.class);
		type(change, "change_password_password_old", "pw1", "change_password_password_new", "pw2");
		// With no active network, the change request is expected to end in the timeout dialog.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		view(change, "change_password_ok").performClick();
		until("the answer", () -> ShadowDialog.getLatestDialog() != null && dialogText().equals("The server did not answer, please try again."));
	}

	@Test
	public void menuTabsHideEachOthersPagesAndBackLeavesTheOtherTabs() {
		quickLogin(game);
		FloatMenuMainActivity menu = (FloatMenuMainActivity) menu(2);
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// isShown checks visibility up through the parents, so each tab's page counts only while
		// its tab is current.
		assertTrue(view(menu, "webview_content").isShown());
		assertFalse(view(menu, "user_center_username").isShown());
		// a page of the fans tab opening another, then the player's back
		menu.pushFragments(tabs.getCurrentTabTag(), new BaseFragment(), false, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view(menu, "webview_content").isShown());
		menu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view(menu, "webview_content").isShown());
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view(menu, "user_center_username").isShown());
		assertFalse(view(menu, "webview_content").isShown());
	}

	@Test
	public void floatAdsShowEachAdInTurnAndATapOpensItsLinkAndLogsTheClick() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		// Both times are 1, so the two ads rotate fast enough for the waits below.
		P7725Floats.setAds(1, 1, "f1", LINK + "f1", "f2", LINK + "f2");
		quickLogin(game);
		FloatAdsView ad = (FloatAdsView) overlay(FloatAdsView.class);
		for (String id : new String[] {"f1", "f2"}) {
			// For each ad, the view goes hidden then shown with an image, so each pass of the loop
			// follows one rotation to the next ad.
			until("ad " + id + " hidden then shown", () -> ad.getVisibility() == View.GONE);
			until("ad " + id + " shown", () -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
			tap(ad);
			assertEquals(LINK + id, shadowOf(game).getNextStartedActivity().getDataString());
			// A tap on the float ad logs its click with type "0".
			until("the click log of " + id, () -> id.equals(last("adclick").get("id")) && "0".equals(last("adclick").get("type")));
		}
	}

	Activity fullscreenAds() {
		// peek leaves the started intent queued, so open can still take it.
		until("the full-screen ads", () -> shadowOf(game).peekNextStartedActivity() != null);
		return open(game, FullscreenAdsActivity.class);
	}

	/** The player logs in again; returns once that login's full-screen ads have had time to arrive. */
	void loginAgain() throws Exception {
		// Counting first makes the wait below end only on this login's fetch, not an earlier one.
		int fetches = server.received("fullscreenads").size();
		LoginProActivity again = openChooser(game);
		view(again, "btn_to_quick_login").performClick();
		until("the second login's ads", () -> server.received("fullscreenads").size() > fetches);
		Thread.sleep(500);
		// The condition always holds, so this until is there only for what it does besides
		// checking.
		until("the main looper", () -> true);
	}

	/** On a portrait screen narrower than the stand-in's 320 by 180 ad image. */
	@Test
	@Config(qualifiers = "w300dp-h500dp-port")
	public void fullscreenAdsPageThroughTheAdsLogImageTapsAndCloseAndShowOncePerLogin() throws Exception {
		P7725Floats.setAds(60, 300, "s1", LINK + "s1", "s2", LINK + "s2");
		quickLogin(game);
		Activity ads = fullscreenAds();
		ViewPager pager = (ViewPager) view(ads, "adv_pager");
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) view(ads, "viewGroup")).getChildCount());
		until("the pages", () -> pager.getChildCount() == 2);
		until("the ad frame", () -> view(ads, "fullscreen_advs_view").getLayoutParams().width > 0);
		// The frame is the screen's 300 wide rather than the image's 320.
		assertEquals(300, view(ads, "fullscreen_advs_view").getLayoutParams().width);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(LINK + "s1", shadowOf(ads).getNextStartedActivity().getDataString());
		until("the image tap's log", () -> "s1".equals(last("adclick").get("id")) && "1".equals(last("adclick").get("type")));

		pager.setCurrentItem(1);
		((ViewGroup) pager.getChildAt(1)).getChildAt(1).performClick();
		assertTrue(ads.isFinishing());
		until("the close's log", () -> "s2".equals(last("adclick").get("id")));

		loginAgain();
		assertEquals(FullscreenAdsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The second login starts the ads screen once, and no further activity is queued after it.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void notTodayHoldsTheFullscreenAdsBack() throws Exception {
		P7725Floats.setAds(60, 300, "n1", LINK + "n1", "n2", LINK + "n2");
		quickLogin(game);
		Activity ads = fullscreenAds();
		// Ticking this box finishes the screen and stops the next login from starting the ads.
		view(ads, "chck_not_show_today").performClick();
		assertTrue(ads.isFinishing());
		loginAgain();
		assertNull(shadowOf(game).peekNextStartedActivity());
	}
}
