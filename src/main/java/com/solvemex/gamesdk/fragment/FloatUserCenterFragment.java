/*
 * Shows the user-center screen: a title and the user's display name with the name part colored,
 * plus four buttons handled in onClick. The bind status read in initView decides what the buttons
 * do. Change-password and binding open FloatDetailMainActivity for a result, and initView runs
 * again when that request returns. The deposits screen is opened without a result. Invite goes to
 * the Facebook share view.
 */
package com.solvemex.gamesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatDetailMainActivity;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.view.TitleView;

public class FloatUserCenterFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Bind-status codes compared against User.getIsBind().
	 */
	public static final String CAN_BINDING="2";
	private static final String HAS_BINDING="1";
	private static final String NOT_YET_BINDING="0";

	TitleView mTitleView;
	TextView mUsernameTextView;
	private String isBind;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				RHelper.getLayoutResIDByName(mContext, "p7725_sdk_fragment_user_center"),container,false);
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {
		view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb")).setOnClickListener(this);
		view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_change_password")).setOnClickListener(this);
		view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_binding_username")).setOnClickListener(this);
		view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_deposits_record")).setOnClickListener(this);
		
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_title"));
		mUsernameTextView = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_username"));
	}
	
	public void initView() {
		// Cleared first because the name is appended, and initView runs again after each detail
		// result.
		mUsernameTextView.setText("");
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p7725_sdk_user_center"));
		User user=UserDeclare.getUser(mContext);
		if (user != null) {
			String label=getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_user_id"));
			isBind=user.getIsBind();
			String username = "";
			// Status "2" uses the current name; otherwise a facebook-channel user with a non-empty
			// bound name shows that name; any other case uses the current name.
			if (CAN_BINDING.equals(isBind)) {
				username=UserManager.getCurrentName(mContext);
			} else if("facebook".equals(user.getChannel()) && !"".equals(user.getBind_username())){
				username=user.getBind_username();
			}else{
				username=UserManager.getCurrentName(mContext);
			}
			SpannableString spanString = new SpannableString(label+username);
			ForegroundColorSpan span = new ForegroundColorSpan(
					getResources().getColor(
							RHelper.getColorResIDByName(mContext, "p7725_sdk_color")));
			// Colors only the name: with a 4-character label and a 3-character name, the span
			// covers 4 to 7.
			spanString.setSpan(span, label.length(),
					spanString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mUsernameTextView.append(spanString);
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb")) {
			ShareByFacebookActivity.showInvateView(mContext, 1001, null);
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_change_password")) {
			// Password change is refused with a hint while the status is "2".
			if (!CAN_BINDING.equals(isBind)) {
				Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
				intent.putExtra("type", "changePassword");
				startActivityForResult(intent,Constants.DETAIL_REQUEST_CODE);
			} else {
				Toasts.makeTextLong(mContext, 
						RHelper.getStringResIDByName(mContext, "p7725_sdk_binding_hint_must_bind"));
			}
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_binding_username")) {
			// Only status "2" opens binding; "1", "0" and empty show hints, and any other value,
			// null included, does nothing.
			if (CAN_BINDING.equals(isBind)) {
				Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
				intent.putExtra("type", "binding");
				startActivityForResult(intent,Constants.DETAIL_REQUEST_CODE);
			}else if (HAS_BINDING.equals(isBind)) {
				Toasts.makeTextLong(mContext, 
						RHelper.getStringResIDByName(mContext, "p7725_sdk_binding_hint_already_bind"));
			}else if ("".equals(isBind) || NOT_YET_BINDING.equals(isBind)) {
				Toasts.makeTextLong(mContext, 
						RHelper.getStringResIDByName(mContext, "p7725_sdk_binding_hint_not_bind"));
			}
		}else if (id==RHelper.getIdResIDByName(mContext, "user_center_deposits_record")) {
			Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
			intent.putExtra("type", "depositsRecord");
			// Started without a result, so returning from deposits does not refresh this view.
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first and may finish the host on the detail result code; the view is then
		// rebuilt for any detail request, whatever the result.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==Constants.DETAIL_REQUEST_CODE) {
			initView();
		}
	}

}
