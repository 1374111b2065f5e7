/*
 * Only button of the non-cancelable version dialog: it dismisses the dialog, then finishes the
 * core's activity, so requestInit is never called on that path.
 */
package com.velvevo.sdk.standard.core;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener{
	
	final VersionCheckCallback versionCallback;
	
	DismissAndFinishListener(VersionCheckCallback versionCallback){
		this.versionCallback = versionCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		versionCallback.core.activity.finish();
	}
}
