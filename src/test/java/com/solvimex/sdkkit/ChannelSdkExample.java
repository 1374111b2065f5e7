package com.solvimex.sdkkit;

import android.app.Activity;

import com.solvimex.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.velvato.game.TestRuns;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChannelServer;
import standin.DataCollectionServer;

/**
 * The README's example of a game using the channel SDK: init with a callback, then two logins (two users)
 * each followed by a logout, then exit. The player's taps on the channel's window are made for them.
 * Not part of the test run: mvn -q test -Dtest=ChannelSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkExample {

	/**
	 * This counts every callback of any kind. tap and await compare against it.
	 */
	int results;

	/** MyApplication posts its install record as the app is made, before the example runs. */
	@BeforeClass
	public static void startDataCollection() throws Exception {
		DataCollectionServer.start();
	}

	@Test
	public void run() throws Exception {
		ChannelServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		HJRSDKKitPlateformCore sdk = HJRSDKKitPlateformCore.initHJRPlateform(new HJRSDKKitPlateformCallBack() {
			public void onResponse(SDKKitResponse response, int code) {
				show("onResponse", response, code);
			}

			public void onResult(SDKKitResponse response, int code) {
				show("onResult", response, code);
			}

			public void onError(SDKKitResponse response, int code) {
				show("onError", response, code);
			}
		});
		sdk.Business.init(activity);
		// Init's answer is the first result.
		await(1);
		for (int user = 1; user <= 2; user++) {
			sdk.Business.login(activity);
			// Each tap waits for one more result, so logout starts only after login has answered.
			tap("hjr_channel_dialog_positive");
			sdk.Business.logout();
			tap("hjr_channel_dialog_positive");
		}
		sdk.Business.exitGame(activity);
		// exitGame is shown by the activity finishing, not by a result.
		System.out.println("== exitGame: activity finishing " + activity.isFinishing());
	}

	void show(String method, SDKKitResponse response, int code) {
		results++;
		String text = "== " + method + " code " + code + ": status " + response.getHead().getStatus() + " " + response.getHead().getErrorMsg();
		if (response.getBody() != null && response.getBody().getLoginUserId() != null) {
			text += ", uid " + response.getBody().getLoginUserId() + ", token " + response.getBody().getLoginAuthToken()
					+ ", openid " + response.getBody().getOpenId() + ", nickname " + response.getBody().getLoginUserName();
		}
		System.out.println(text);
	}

	/** The player taps the button in the channel's window; then the game waits for the result. */
	void tap(String button) {
		System.out.println("== the player taps " + button + " in \"" + ChannelRuns.title() + "\"");
		// The target is taken before the tap, so a result arriving during the click still counts.
		int count = results + 1;
		ChannelRuns.tap(button);
		await(count);
	}

	void await(int count) {
		// The wait uses at least rather than exactly, so an extra result cannot make it hang.
		TestRuns.until(count + " results", () -> results >= count);
	}
}
