package com.velvato.game;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.ChannelServer;
import standin.DataCollectionServer;
import standin.P7725Server;
import standin.PullServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in servers, runs MyApplication and GameActivity as a
 * device would start them, then prints what the screen shows and the app's log. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** MyApplication posts its install record as the app is made, before the test runs. */
	@BeforeClass
	public static void startDataCollection() throws Exception {
		DataCollectionServer.start();
	}

	@Test
	public void start() throws Exception {
		// Started before the activity, which contacts these servers while starting.
		P7725Server.start();
		ChannelServer.start();
		PullServer.start();
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Runs the startup work already posted, so the screen below is what it settles on.
		shadowOf(Looper.getMainLooper()).idle();
		TestRuns.until("the install record's reply", () -> TestRuns.logged("installRecord", "ResultCode"));
		System.out.println("== screen: " + activity.getClass().getName());
		printView(activity.getWindow().getDecorView(), "  ");
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}

	static void printView(View view, String indent) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids are looked up; NO_ID is -1.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printView(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
