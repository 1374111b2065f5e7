/*
 * Dismisses the WindowController's active popup on a Back key-down while that popup is showing. It
 * returns false, so the event is not consumed and other handlers still see it.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final WindowController owner;

    BackKeyListener(WindowController controller) {
        owner = controller;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && owner.activePopup.isShowing()) {
            owner.activePopup.dismiss();
        }
        return false;
    }
}
