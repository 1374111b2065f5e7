package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvemex.gamesdk.LoginActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.util.PrivacyDialog;
import com.velvato.game.sdks.GameSDKManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: starting the game, waiting for the app's threads, the player's taps and what the screen and log show. */
public class TestRuns {

	/** Starts the game as a new app process would: the SDK's per-process singletons start empty. */
	public static GameActivity newProcess() throws Exception {
		// Each pair is a class and one of its static fields: booleans go back to false, anything
		// else to null. A renamed class or field throws here, before the activity is built.
		for (String[] f : new String[][] {{"com.velvato.game.sdks.GameSDKManager", "_instance"},
				{"com.solvemex.gamesdk.manager.HeartManager", "heartManager"}, {"com.solvemex.gamesdk.LoginProActivity", "isShow"},
				{"com.solvemex.gamesdk.floatads.FloatAdsManager", "_instance"}, {"com.solvemex.gamesdk.fullscreenads.FullscreenAdsManager", "_instance"},
				{"com.velvato.game.sdks.GameSDKGoogleplayTw", "user"}}) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? false : null);
		}
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Unity's login call, then the chooser it opens. */
	public static LoginProActivity openChooser(Activity game) {
		GameSDKManager.login();
		return (LoginProActivity) open(game, LoginProActivity.class);
	}

	/** A player's first quick login: agrees to the terms and taps quick login; returns once Unity has the login. */
	public static void quickLogin(Activity game) {
		LoginProActivity chooser = openChooser(game);
		// agree() clicks in the latest dialog, so the privacy dialog must be showing first.
		until("the privacy dialog", () -> ShadowDialog.getLatestDialog() != null);
		agree();
		view(chooser, "btn_to_quick_login").performClick();
		// The chooser finishing is not enough; Unity's log line shows the result reached the game.
		until("the quick login", () -> chooser.isFinishing() && logged("UnityPlayer", "driver.LoginResult"));
	}

	/** A registered account's login on the account screen, agreeing to the terms if the chooser asks; returns once the screen closes. */
	public static void passwordLogin(Activity game, String name, String password) {
		LoginProActivity chooser = openChooser(game);
		// A player who already agreed may get no privacy dialog, so agree only when one is
		// showing.
		if (ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing()) {
			agree();
		}
		view(chooser, "btn_to_login").performClick();
		LoginActivity screen = (LoginActivity) open(chooser, LoginActivity.class);
		type(screen, "et_login_input_username", name, "et_login_input_pass", password);
		view(screen, "btn_login").performClick();
		until("the password login", screen::isFinishing);
	}

	public static void agree() {
		view(ShadowDialog.getLatestDialog(), "p7725_sdk_btn_ok").performClick();
	}

	/** The activity the given one started last, created and shown. */
	public static Activity open(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// When nothing was started the intent is null, which fails with a NullPointerException
		// rather than an assertion message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view with the given id name in an activity or dialog. */
	public static View view(Object in, String id) {
		// Anything that is not an Activity is taken for a Dialog.
		Context c = in instanceof Activity ? (Activity) in : ((Dialog) in).getContext();
		int res = c.getResources().getIdentifier(id, "id", c.getPackageName());
		return in instanceof Activity ? ((Activity) in).findViewById(res) : ((Dialog) in).findViewById(res);
	}

	/**
	 * Arguments alternate id name and text; an odd count throws on the last id.
	 */
	public static void type(Object in, String... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) view(in, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
		}
	}

	/** The message of the SDK's latest MyDialog; "" while the latest dialog is another one (a progress dialog). */
	public static String dialogText() {
		View message = view(ShadowDialog.getLatestDialog(), "tv_mydialog_message");
		return message == null ? "" : ((TextView) message).getText().toString();
	}

	public static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until the condition holds; the app's network calls run on their own threads. */
	public static void until(String what, BooleanSupplier condition) {
		// Twenty seconds in all. The condition is checked after each idle and before the deadline,
		// so one that holds at the last moment still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Polls every 20 ms so the app's own threads can finish their calls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// A substring of any message logged so far counts; nothing here clears the log.
			if (item.tag.equals(tag) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
