/*
 * Activity lifecycle events the host forwards into the SDK, mirroring the Android Activity
 * callbacks of the same names.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IHJRPlateformLifeCycle {

	public void onStop();

	public void onDestroy();

	public void onResume();

	public void onPause();

	public void onSaveInstanceState(Bundle bundle);

	public void onNewIntent(Intent intent);

	public void onConfigurationChanged(Configuration newConfig);
}
