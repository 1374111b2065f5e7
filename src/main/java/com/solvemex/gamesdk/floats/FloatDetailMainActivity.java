/*
 * Hosts the binding, change-password and deposit-record screens. onCreate reads the "type" extra
 * and builds the matching screen, which sets its own content view on this activity. The binding
 * and password screens show LOADING_DIALOG while working and then call postResult from a worker
 * thread. mHandler receives that Message on the main thread, removes the loading dialog and shows
 * a result dialog chosen by what. Only the success dialogs (what 1 and 8) close the activity with
 * BINDING_RESULT_CODE.
 */
package com.solvemex.gamesdk.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solvemex.gamesdk.MyDialog;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.interfa.IHandleResult;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.RHelper;

/**
 * 账号绑定，修改密码，充值记录的视图Activity
 * 
 */
@SuppressLint("ResourceAsColor") public class FloatDetailMainActivity extends FragmentActivity implements IHandleResult{
	
	/**
	 * VIEW_TYPE is the Intent extra key; the three values below pick the screen.
	 */
	public static final String VIEW_TYPE = "type";
	public static final String BINDING = "binding";
	public static final String CHANGE_PASSWORD = "changePassword";
	public static final String DEPOSITS_RECORD = "depositsRecord";
	
	Context mContext = this;
	String mType = "";
	MyDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mType = getIntent().getStringExtra(VIEW_TYPE);
		// A type that matches none of the three builds no screen and sets no content view.
		if(mType.equals(BINDING)){
			new BindingAccount(mContext, UserManager.getCurrentName(mContext), mHandler, this);
		}else if(mType.equals(CHANGE_PASSWORD)){
			new ChangePassword(mContext, mHandler, this);
		}else if(mType.equals(DEPOSITS_RECORD)){
			new DepositsRecord(mContext, mHandler);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		// The loading dialog is requested by the screens while a request runs.
		if(id == Constants.LOADING_DIALOG){
			// Through the legacy managed-dialog API this dialog is created once, then reused by
			// showDialog until removeDialog discards it.
			ProgressDialog mTipDialog = new ProgressDialog(mContext);
			mTipDialog.setMessage(getString(RHelper.getStringResIDByName(this, "com_7725_loading")));
			dialog = mTipDialog;
		}else{
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(){
		// The loading dialog is removed first for every what, including unknown ones, so no
		// request can leave it showing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((Activity) mContext).removeDialog(Constants.LOADING_DIALOG);
			
			if(msg!=null) {
				Bundle bundle = msg.getData();
				// When a Message has no data, getData gives an empty Bundle, so user is null
				// rather than an exception being thrown.
				User user = (User) bundle.getSerializable("user");
				
				switch (msg.what) {
				case 1:
					// Only the success dialogs are kept in mDialog, because onClickListener
					// dismisses mDialog before finishing.
					mDialog = showDialog(mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")), onClickListener);
					break;
				
				case 8:
					mDialog = showDialog(getResources().getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_changepass_ok")), onClickListener);
					break;
				
				// Cases 3 and 9 show the server's message; with no "user" in the bundle (no reply)
				// they show the timeout text, as code 4 does.
				case 3:
				case 9:
					showDialog(user != null ? user.getMessage() : mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")), null);
					break;
					
				case 4:
					showDialog(mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")), null);
					break;
					
				default:
					break;
				}
			}
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result code is set before finish so the caller receives BINDING_RESULT_CODE;
			// this runs for both binding and password success.
			setResult(Constants.BINDING_RESULT_CODE);
			if(mDialog != null){
				mDialog.dismiss();
			}
			finish();
		}
	};
	
	/**
	 * Every dialog has one confirm button using the sure text. A null listen gives an error dialog
	 * with no click handler from here, so the activity stays open.
	 */
	public MyDialog showDialog(String content, View.OnClickListener listen){
		return DialogUtils.showDialog(mContext, content, mContext.getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_sure")), listen);
	}

	@Override
	public void postResult(Message message) {
		// sendMessage queues onto mHandler's main-thread Looper, which makes this safe to call
		// from the screens' worker threads.
		mHandler.sendMessage(message);
	}
}
