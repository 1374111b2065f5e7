/*
 * Clears a stored auto-login flag and checks the draw-over-other-apps permission, showing a prompt
 * the first time it finds the permission missing. The prompt is one AlertDialog kept in a static
 * field. It is built on first need and reused while alive. Its dismiss listener resets the field
 * to null, and hideDialog also triggers that listener.
 */
package com.solvemex.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Settings.canDrawOverlays exists only from API 23, and the SDK_INT test in checkDrawOverlay
 * guards the call, so the lint warning is silenced here.
 */
@SuppressLint("NewApi")
public class CancelAuto {
	
	/**
	 * Null whenever no prompt is alive: set by showMissingPermissionDialog and cleared in the
	 * dialog's dismiss listener.
	 */
	private static AlertDialog _dialog;

	/**
	 * 取消自动登录
	 * @param context 
	 */
	public final static void cancelAuto(Context context) {
		SharedPreferences sp = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		// commit writes synchronously, so the false value is stored when this returns.
		sp.edit().putBoolean("isauto", false).commit();
	}
	
	/**
	 * android M需要授权
	 * @param context
	 * */
	public static boolean checkDrawOverlay(final Context context) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
    	
	    	SharedPreferences HashUserSp = context.getSharedPreferences("FloatAdsManager", Context.MODE_PRIVATE);
	    	// The flag is written before the dialog is shown, so the prompt appears at most once
	    	// while this preference persists. Later calls without the permission just return
	    	// false.
	    	if(!HashUserSp.getBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", false)){
                SharedPreferences.Editor editor = HashUserSp.edit();
                editor.putBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", true);
                editor.commit();

                showMissingPermissionDialog(context);
            }
	    	return false;
	    }else {
            return true;
        }
	}

	/** 
	 * 隐藏权限提示框
	 */
	public static void hideDialog(){
		if ((_dialog != null) && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}
	/**
	 * 帮助(跳转至设置界面)
	 * 
	 * @param context
	 */
	private static void showMissingPermissionDialog(final Context context) {
		// The dialog is built and cached with the context passed in until it is dismissed; calls
		// before that reuse it, and its button launches settings through that context.
		if (_dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("\u5e6b\u52a9");
			builder.setMessage("\u7576\u524d\u61c9\u7528\u7f3a\u5c11\u6b0a\u9650\u3002\n\n\u8acb\u6253\u958b\u5141\u8a31\u84cb\u904e\u5176\u4ed6\u61c9\u7528\u7a0b\u5f0f\u3002");
			builder.setNegativeButton("\u53d6\u6d88", null);
			builder.setPositiveButton("\u8a2d\u7f6e", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
					context.startActivity(intent);
				}
			});
			// With cancelling turned off, the back key does not close the prompt, so only the two
			// buttons dismiss it.
			builder.setCancelable(false);
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					_dialog = null;
				}
			});
			
			_dialog = builder.create();
			
		}
		_dialog.show();
	}
}
