package com.solvimex.sdkkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvimex.sdkkit.framework.channel.plugins.FloatWindows;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.velvato.game.TestRuns;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ChannelServer;

/** What the channel SDK's tests share: the game's callback, starting the SDK, and tapping its windows. */
public class ChannelRuns {

	/** Results the game's callback got and no test has taken yet: {code, response}. */
	static final List<Object[]> results = new ArrayList<Object[]>();
	/**
	 * This is true after a successful code 1 (login) result, until a successful code 3 (logout)
	 * result.
	 */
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

	/**
	 * This locks ChannelRuns.class, as next's wait does, so results can arrive while a test is
	 * looking through them.
	 */
	static synchronized void add(SDKKitResponse response, int code) {
		// A failed login or logout leaves loggedIn as it was.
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
		// Robolectric makes a new application for each test; FloatWindows keeps the first one's window manager.
		Field windowManager = FloatWindows.class.getDeclaredField("windowManager");
		windowManager.setAccessible(true);
		// The first argument is ignored for a static field; the second clears the kept window
		// manager.
		windowManager.set(null, null);
		synchronized (ChannelRuns.class) {
			// Otherwise results left by an earlier test could answer this test's next calls.
			results.clear();
		}
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the SDK's init on a new activity; returns the activity once init answered. */
	static Activity start() throws Exception {
		Activity activity = activity();
		sdk().Business.init(activity);
		// Init answers with code 0.
		next(0);
		return activity;
	}

	/** Waits for the next result with the code and takes it. */
	static SDKKitResponse next(int code) {
		// This is a one-slot holder, because the lambda cannot assign a local.
		final Object[][] found = new Object[1][];
		TestRuns.until("a result with code " + code, () -> {
			synchronized (ChannelRuns.class) {
				for (Object[] result : results) {
					// This takes the oldest result with the code. Results with other codes stay
					// for later calls. The loop returns right after remove, so the iteration never
					// goes on over the changed list.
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
		// This is null until some popup window has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A view of the channel window, by its id name. */
	static View view(String id) {
		View root = window().getContentView();
		// The id is looked up by name in the window's own package.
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
		// The positive button in the login window is the player agreeing.
		tap("hjr_channel_dialog_positive");
		return next(1);
	}

	/** A game's pay order: the 13 entries Business.pay takes; quantity is an Integer, or "" for none. */
	static ParamsContainer order(String appOrderId, Object quantity) {
		ParamsContainer order = new ParamsContainer();
		order.put("productid", 1001);
		order.put("productName", "60 diamonds");
		order.put("productDesc", "a bag of diamonds");
		order.put("product_num", quantity);
		order.put("amount", 6);
		order.put("appOrderId", appOrderId);
		order.put("serviceid", "s1");
		order.put("serverName", "server 1");
		order.put("role_id", "r1");
		order.put("rolename", "hero");
		order.put("rolelevel", 10);
		order.put("usermark", "u1");
		order.put("extInfo", "ext-" + appOrderId);
		return order;
	}

	/** Pays the order and waits for the channel's pay window. */
	static void pay(ParamsContainer order) {
		sdk().Business.pay(order);
		// An earlier window can still be showing, so the title is what tells the pay window apart.
		TestRuns.until("the pay window", () -> window() != null && window().isShowing() && title().endsWith("支付"));
	}

	/** The views of the type the window manager shows. */
	static <T> List<T> shown(Class<T> type) {
		List<T> views = new ArrayList<T>();
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Only views added straight to the window manager are listed, such as the float ball and
		// its open panel.
		for (View view : Shadow.<ShadowWindowManagerImpl>extract(wm).getViews()) {
			if (type.isInstance(view)) {
				views.add(type.cast(view));
			}
		}
		return views;
	}

	static void loggedOut() {
		// If no login is standing, this does nothing and waits for no result.
		if (loggedIn) {
			sdk().Business.logout();
			tap("hjr_channel_dialog_positive");
			next(3);
		}
	}
}
