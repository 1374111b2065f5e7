/*
 * Handles the open panel's user-center button: it removes the panel, asks SDKKitCore to open the
 * user center with an empty Bundle, then shows the collapsed close view again.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvevo.sdk.standard.core.SDKKitCore;

final class UserCenterClickListener implements View.OnClickListener {

    final FloatOpenView owner;
    private final Context context;

    UserCenterClickListener(FloatOpenView openView, Context context) {
        owner = openView; this.context = context;
    }

    @Override
    public final void onClick(View v) {
        FloatWindows.hideOpenView(context);
        SDKKitCore.getInstance().userCenter(new Bundle());
        FloatWindows.showCloseView(context);
    }
}
