package com.solvimex.sdkkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvimex.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.velvato.game.TestRuns;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ChannelServer;

/** What the channel SDK's tests share: the game's callback, starting the SDK, and tapping its windows. */
public class ChannelRuns {

	/** Results the game's callback got and no test has taken yet: {code, response}. */
	static final List<Object[]> results = new ArrayList<Object[]>();
	static boolean loggedIn;

	static final HJRSDKKitPlateformCallBack CALLBACK = new HJRSDKKitPlateformCallBack() {
		public void onResponse(SDKKitResponse response, int code) {
			add(response, code);
		}

		public void onResult(SDKKitResponse response, int code) {
			add(response, code);
		}

		public void onError(SDKKitResponse response, int code) {
			add(response, code);
		}
	};

	static synchronized void add(SDKKitResponse response, int code) {
		if (response.getHead().getStatus() == 1 && (code == 1 || code == 3)) {
			loggedIn = code == 1;
		}
		results.add(new Object[] { code, response });
	}

	static HJRSDKKitPlateformCore sdk() {
		return HJRSDKKitPlateformCore.initHJRPlateform(CALLBACK);
	}

	/** Starts the stand-in and a new activity for the game, with no results yet. */
	static Activity activity() throws Exception {
		ChannelServer.start();
		synchronized (ChannelRuns.class) {
			results.clear();
		}
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the SDK's init on a new activity; returns the activity once init answered. */
	static Activity start() throws Exception {
		Activity activity = activity();
		sdk().Business.init(activity);
		next(0);
		return activity;
	}

	/** Waits for the next result with the code and takes it. */
	static SDKKitResponse next(int code) {
		final Object[][] found = new Object[1][];
		TestRuns.until("a result with code " + code, () -> {
			synchronized (ChannelRuns.class) {
				for (Object[] result : results) {
					if ((Integer) result[0] == code) {
						results.remove(result);
						found[0] = result;
						return true;
					}
				}
				return false;
			}
		});
		return (SDKKitResponse) found[0][1];
	}

	/** The channel window now showing. */
	static PopupWindow window() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A view of the channel window, by its id name. */
	static View view(String id) {
		View root = window().getContentView();
		return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
	}

	static void tap(String id) {
		view(id).performClick();
	}

	static String title() {
		return ((TextView) view("kuaifa_channel_window_title")).getText().toString();
	}

	static SDKKitResponse login(Activity activity) {
		sdk().Business.login(activity);
		tap("hjr_channel_dialog_positive");
		return next(1);
	}

	static void loggedOut() {
		if (loggedIn) {
			sdk().Business.logout();
			tap("hjr_channel_dialog_positive");
			next(3);
		}
	}
}
