/*
 * Shows a MyDialog with an optional message, a button label and an optional listener, and keeps
 * the latest dialog in a static field so dismiss can close it.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.solvemex.gamesdk.MyDialog;

public class DialogUtils {

	static MyDialog dialog;

	public static MyDialog showDialog(Context context, String messege, String pText, View.OnClickListener pListener) {
		// Each call makes a new dialog and overwrites the field, so dismiss reaches only the most
		// recent one.
		dialog = new MyDialog(context,RHelper.getStyleResIDByName(context, "MyDialog"));
		if (messege != null && !messege.equals("")) {
			dialog.tv_mydialog_message.setGravity(Gravity.CENTER);
			dialog.tv_mydialog_message.setText(messege);
		}
		
		dialog.btn_mydialog_ok.setText(pText);

		if (pListener != null) {
			dialog.btn_mydialog_ok.setOnClickListener(pListener);
		}

		dialog.show();
		return dialog;
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	
}
