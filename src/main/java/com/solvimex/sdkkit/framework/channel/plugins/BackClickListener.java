/*
 * Handles the expanded floating panel's back button by removing the open panel and re-adding the
 * small draggable close view, both through the static methods of FloatWindows.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final FloatOpenView owner;
    private final Context context;

    BackClickListener(FloatOpenView openView, Context context) {
        owner = openView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        FloatWindows.hideOpenView(context);
        FloatWindows.showCloseView(context);
    }
}
