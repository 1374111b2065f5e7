/*
 * Shows the change-password form for the current account and sends the change request. The
 * username is shown read-only, and that displayed text is what gets sent. OK checks that the old
 * and new passwords are non-empty, then changePassword calls the server on a new thread. The
 * thread returns one Message through IHandleResult.postResult: what is 8 on success (code 7), 9
 * for any other reply, and 3 when there is no reply at all. On success the reply is saved the same
 * way the binding screen saves it.
 */
package com.solvemex.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.interfa.IHandleResult;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SDCardUtil;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassword {

	private Button _mOkButton;
	private Button _mBackButton;
	private TextView _mUsernameTextView;
	private EditText _mPpasswordNewEditText;
	private EditText _mPasswordEditText;
	private TitleView _mTitleView;
	
	/**
	 * context must be an Activity. findView must run before initView, which reads the fields it
	 * sets.
	 */
	public ChangePassword(Context context, Handler mHandler, final IHandleResult handleResult){
		final Activity activity = (Activity) context;
		final UserManager userManager = new UserManager(activity, mHandler);
		findView(activity);
		initView(handleResult, activity, userManager);
	}
	
	private void findView(Activity activity){
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p7725_sdk_view_changepass"));
		
		_mUsernameTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username"));
		_mUsernameTextView.setTextColor(Color.BLACK);
		_mPasswordEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_old"));
		_mPasswordEditText.setTextColor(Color.BLACK);
		_mPpasswordNewEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_new"));
		_mPpasswordNewEditText.setTextColor(Color.BLACK);
		_mOkButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_ok"));
		_mBackButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_back"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_title"));
	}
	
	private void initView(final IHandleResult handleResult, final Activity activity, final UserManager userManager){
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p7725_sdk_tv_changepass"));
		
		// A facebook user with a non-empty bind_username sees and sends that bound name; everyone
		// else uses the remembered current name. Example: channel "facebook" bound as "abc" sends
		// "abc".
		User user = UserDeclare.getUser(activity);
		if("facebook".equals(user.getChannel())&&!"".equals(user.getBind_username())){
			_mUsernameTextView.setText(user.getBind_username());
		}else{
			_mUsernameTextView.setText(UserManager.getCurrentName(activity));
		}
		
		_mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The old password is checked before the new one. An empty field shows a long
				// toast and ends the click.
				String password = _mPasswordEditText.getText().toString().trim();
				if(password == null || password.equals("")){
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_password")));
					return;
				}
				
				String passwordNew = _mPpasswordNewEditText.getText().toString().trim();
				if(passwordNew == null || passwordNew.equals("")){
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_password_new")));
					return;
				}
				
				// The username comes from the TextView, so the request uses exactly the name
				// chosen in initView.
				changePassword(_mUsernameTextView.getText().toString(), password, passwordNew, activity, userManager, handleResult);
			}
		});
		
		_mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	private void changePassword(final String username, final String password, final String passwordNew, final Activity activity, final UserManager userManager, final IHandleResult handleResult){
		activity.showDialog(Constants.LOADING_DIALOG);
		// Message.obtain takes a Message from the system pool, not a new allocation.
		final Message message = Message.obtain();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = userManager.changePassword(username, password, passwordNew);
				// A null reply gives what = 3 with no "user" in the bundle, so the host shows its
				// timeout text.
				if(result != null){
					Bundle bundle = new Bundle();
					User user = userManager.parseJSON(result);
					
					// Code 7 means the password changed. A null user also ends here as what = 9,
					// and the host then shows the timeout text.
					if(user != null && user.getCode() == 7){//修改密码成功
						userManager.saveDataToXML(result, username);
						OtherManager.rememberCurrentUserName(activity, username);
						
						// Server and role are copied from the stored user so they survive
						// replacing it with the parsed one.
						user.setServerid(UserDeclare.getUser(activity).getServerid());
						user.setRoleid(UserDeclare.getUser(activity).getRoleid());
						user.setRolename(UserDeclare.getUser(activity).getRolename());
						
						SDCardUtil SDUtil = new SDCardUtil();
						SDUtil.saveDataBySDCard(result, username);
						
						UserDeclare.setUser(user);
                        UserDeclare.saveUserToSP(activity, result);
						message.what = 8;
					}else{
						message.what = 9;
					}
					
					// The bundle, even with a null user, is attached for both 8 and 9, so the host
					// can read the server's message for 9.
					bundle.putSerializable("user", user);
					message.setData(bundle);
				}else{
					message.what = 3;
				}
				
				// With a null handleResult nothing is posted for this request.
				if(handleResult != null){
					handleResult.postResult(message);
				}
			}
		}).start();
	}
}
