/*
 * Shows the account-binding form on the host Activity and sends the bind request. The constructor
 * swaps in the layout and finds the fields, then wires the buttons. The bind button checks the
 * four fields and calls bingdingQuickLoginRequest, which does the server call on a new thread.
 * That thread returns one Message through IHandleResult.postResult: what is 1 when bound (code
 * 13), 3 for any other code, and 4 when no user could be parsed. On success it also updates the
 * stored login data, the SD card copy, the remembered name and the UserDeclare user.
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

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 帐号绑定
 */
public class BindingAccount {
	
	private Button _mBindingButton;
	private Button _mBackButton;
	private EditText _mUsernameEditText;
	private EditText _mPasswordEditText;
	private EditText _mPasswordAgainEditText;
	private EditText _mEmailEditText;
	private TitleView _mTitleView;
	
	/**
	 * context must be an Activity because it is cast. findView must run before initView, since
	 * initView uses the fields that findView sets. bindUsername is passed on as quickLoginUsername
	 * in the request.
	 */
	public BindingAccount(Context context, final String bindUsername, Handler mHandler, final IHandleResult handleResult){
		final Activity activity = (Activity) context;
		
		final UserManager userManager = new UserManager(context, mHandler);
	
		findView(activity);
		initView(bindUsername, handleResult, activity, userManager);
	}
	
	
	private void findView(Activity activity){
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p7725_sdk_view_binding"));
		
		_mUsernameEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_username"));
		// Each field's text is forced to black whatever the layout's theme gives.
		_mUsernameEditText.setTextColor(Color.BLACK);
		_mPasswordEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_password"));
		_mPasswordEditText.setTextColor(Color.BLACK);
		_mPasswordAgainEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_password_again"));
		_mPasswordAgainEditText.setTextColor(Color.BLACK);
		_mEmailEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_email"));
		_mEmailEditText.setTextColor(Color.BLACK);
		_mBindingButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_ok"));
		_mBackButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_back"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_title"));
	}
	
	private void initView(final String bindUsername, final IHandleResult handleResult, final Activity activity, final UserManager userManager){
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p7725_sdk_tv_binding_title"));
		
		_mBindingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order (username, password, confirmation, email); the first
				// empty one shows its toast and stops the click. Example: all four filled but the
				// confirmation differs, so the no_password2 toast shows and no request is sent.
				String username = _mUsernameEditText.getText().toString().trim();
				if(username == null || username.equals("")){
					Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_username")));
					return;
				}
				
				String password = _mPasswordEditText.getText().toString().trim();
				if(password == null || password.equals("")){
					Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_password")));
					return;
				}
				
				String password_sure = _mPasswordAgainEditText.getText().toString().trim();
				if(password_sure == null || password_sure.equals("")){
					Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_password_sure")));
					return;
				}
				
				String email = _mEmailEditText.getText().toString().trim();
				if(email == null || email.equals("")){
					Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_email")));
					return;
				}
				
				if(!password_sure.equals(password)){
					Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "p7725_sdk_text_no_password2")));
				}else{
					// Only the username is lowercased, so "Player1" is sent as "player1". That
					// same lowercased name is later saved and remembered.
					bingdingQuickLoginRequest(username.toLowerCase(), password, email, bindUsername, handleResult, userManager, activity);
				}
			}
		});
		
		_mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back just closes the host activity; no Message is posted.
				activity.finish();
			}
		});
	}
	
	private void bingdingQuickLoginRequest(final String username, final String password, final String email, final String quickLoginUsername, final IHandleResult handleResult, final UserManager userManager, final Activity activity){
		// The loading dialog is built by the host activity, and the host's handler
		// removes it when the result message arrives.
		activity.showDialog(Constants.LOADING_DIALOG);
		// The Message is created here, filled in on the worker thread, and posted exactly once at
		// the end of run.
		final Message message = new Message();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = userManager.bindingAccount(username, password, email, quickLoginUsername);
				User user = userManager.parseJSON(result);
				// The user is put in the bundle for both 1 and 3 so the host can show the server's
				// message. For 4 the bundle stays empty.
				if(user != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					message.setData(bundle);
					
					// Code 13 is the server's success code for binding.
					if(user.getCode() == 13){//绑定成功
						userManager.saveDataToXML(result, username);
						
						// Both keys must be present, because the cast value for "is_binding" is
						// unboxed to a boolean.
						HashMap<String, Object> quickLoginHashMap = userManager.getQuickLoginData();
						String json = (String) quickLoginHashMap.get("user_json");
						boolean isBinging = (Boolean) quickLoginHashMap.get("is_binding");
						
						User quickLoginUser = userManager.parseJSON(json);
						// The quick-login record is marked as bound only when the remembered
						// current name is the quick-login user's name and it was not already
						// bound. It is marked by saving null data with the flag true.
						if(user != null && UserManager.getCurrentName(activity).equals(quickLoginUser.getUsername()) && !isBinging){
							userManager.saveQuickLoginData(null, true);
						}
						
						SDCardUtil SDUtil = new SDCardUtil();
						SDUtil.saveDataBySDCard(result, username);
						
						OtherManager.rememberCurrentUserName(activity, username);	
						// The new user object takes its server and role from the stored user, so
						// the session in progress keeps them after the swap.
						user.setServerid(UserDeclare.getUser(activity).getServerid());
						user.setRoleid(UserDeclare.getUser(activity).getRoleid());
						user.setRolename(UserDeclare.getUser(activity).getRolename());
						
						UserDeclare.setUser(user);
                        UserDeclare.saveUserToSP(activity, result);
						message.what = 1;
					}else{
						message.what = 3;
					}
				}else{
					message.what = 4;
				}
				
				// Without a handleResult the Message is never delivered, so the host's handler
				// never runs for this request.
				if(handleResult != null){
					handleResult.postResult(message);
				}
			}
		}).start();
	}
}
