/*
 * Forwards each lifecycle event unchanged to the KFMasterDistributer instance fetched without an
 * activity, and keeps no state of its own.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.distributer.KFMasterDistributer;

public final class PlateformLifeCycleImpl implements IHJRPlateformLifeCycle {

	protected PlateformLifeCycleImpl() {

	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// The distributer names this method onConfigChange.
		KFMasterDistributer.getInstance().onConfigChange(newConfig);
	}

	@Override
	public final void onDestroy() {
		KFMasterDistributer.getInstance().onDestroy();
	}

	@Override
	public final void onNewIntent(Intent intent) {

		KFMasterDistributer.getInstance().onNewIntent(intent);
	}

	@Override
	public final void onPause() {

		KFMasterDistributer.getInstance().onPause();
	}

	@Override
	public final void onResume() {
		KFMasterDistributer.getInstance().onResume();
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {

		// Passes through the same Bundle instance the host hands in.
		KFMasterDistributer.getInstance().onSaveInstanceState(bundle);
	}

	@Override
	public final void onStop() {
		KFMasterDistributer.getInstance().onStop();
	}

}
