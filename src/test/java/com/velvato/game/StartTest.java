package com.velvato.game;

import static com.velvato.game.TestRuns.logged;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startRunsThePluginsAndReachesTheSdkThroughGameActivity() {
		assertTrue(logged("AppsFlyer", "startTracking"));
		assertTrue(logged("JPush", "init"));

		Robolectric.buildActivity(GameActivity.class).setup();
		// Drains posted main-thread work so their logs exist before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logged("Unity", "---OnCreate---"));
		assertTrue(logged("Chartboost", "onCreate"));
		assertTrue(logged("Chartboost", "onResume"));
	}
}
