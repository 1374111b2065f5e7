/*
 * Shows a prompt dialog with the given text, whose left button starts the deposit flow. The dialog
 * is built, created and shown in one chain, so it appears at once and no reference to it is kept.
 */
package com.solvemex.gamesdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.view.DialogBuilder;

public class DialogManager {
    
    /**
     * The left button opens the deposit flow; context must be an Activity or the cast fails.
     */
    public void show(final Context context, String content) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setContentText(content).setButton(
                new DialogBuilder.IOnDialogBuilderClickListener() {
                    @Override
                    public void onDialogBuilderClick(int which, Dialog dialog) {
                        // Other buttons get no action from this listener.
                        if (LEFT_BUTTON == which){
                            DepositsActivity.pay((Activity)context);
                        }
                    }
                }).create().show();
    }
}
