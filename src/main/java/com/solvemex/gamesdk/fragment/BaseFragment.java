/*
 * Base for the floating-menu fragments: on create it caches the host activity both as a Context
 * and as FloatMenuMainActivity and builds an image loader from it, and on the detail result code
 * it passes the result on and closes the host.
 */
package com.solvemex.gamesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvemex.gamesdk.floats.FloatMenuMainActivity;
import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.ImageLoader;

public class BaseFragment extends Fragment {

	public Context mContext;
	public FloatMenuMainActivity floatMenuMainActivity;
	public ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// The host must be a FloatMenuMainActivity, or this cast throws ClassCastException.
		floatMenuMainActivity=(FloatMenuMainActivity) getActivity();
		mImageLoader=new ImageLoader(mContext);
	}
	
	/**
	 * Returns its argument unchanged; subclasses can override it to decide back handling.
	 */
	public boolean onBackPressed(boolean isExit){
		return isExit;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass the logout result up and close the hosting activity
		if(resultCode==Constants.DETAIL_RESULT_CODE){
			((Activity)mContext).setResult(resultCode);
			((Activity)mContext).finish();
		}
	}
}
