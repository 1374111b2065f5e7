/*
 * Shows the account's deposit records as a list. The constructor sets the layout, title and back
 * button, then starts RecordData on a new thread. RecordData fetches the records through
 * UserManager and posts the list setup back through _handler. That keeps the fetch off the UI
 * thread and the view changes on it.
 */
package com.solvemex.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值记录
 */
public class DepositsRecord {
	
	private TitleView _mTitleView;
	private ListView _mListView;
	
	/**
	 * A Handler made with no Looper binds to the thread that builds this object. Here that is the
	 * host's onCreate, so the posted UI work runs on the main thread.
	 */
	private Handler _handler = new Handler();
	
	public DepositsRecord(Context context, Handler mHandler){
		Activity activity = (Activity) context;
		
		UserManager userManager = new UserManager(activity, mHandler);
		
		findView(activity);
		initView(activity);
		// The thread starts only after findView, so _mListView is already set when the posted
		// Runnable uses it.
		new Thread(new RecordData(activity, userManager)).start();
	}
	
	private void findView(Activity activity){
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p7725_sdk_view_deposits_record"));
		
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_title"));
		_mListView = (ListView) activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_list"));
	}
	
	private void initView(Activity activity){
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p7725_deposits_record"));
		_mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
	}
	
	class RecordData implements Runnable{
		Activity activity;
		UserManager userManager;
		
		public RecordData(Activity activity, UserManager userManager) {
			super();
			this.activity = activity;
			this.userManager = userManager;
		}

		public void run() {
			final ArrayList<HashMap<String, Object>> result = userManager.getDepositsRecord();
			
			_handler.post(new Runnable() {
				
				@Override
				public void run() {
					// A null result leaves the list as it is. An empty list hides the ListView.
					if(result != null){
						if(result.size() > 0){
							// The keys and view ids pair up by position: each row map's value for
							// from[i] goes into the view with id to[i]. Both arrays must keep the
							// same length and order.
							String[] from = "deposit_record_game,deposit_record_way,deposit_record_gold,deposit_record_money,deposit_record_time".split(",");
							int[] to = new int[]{RHelper.getIdResIDByName(activity, "deposit_record_game"),
									RHelper.getIdResIDByName(activity, "deposit_record_way"),
									RHelper.getIdResIDByName(activity, "deposit_record_gold"),
									RHelper.getIdResIDByName(activity, "deposit_record_money"),
									RHelper.getIdResIDByName(activity, "deposit_record_time")};
							_mListView.setAdapter(new SimpleAdapter(activity, result, RHelper.getLayoutResIDByName(activity, "p7725_sdk_item_deposits_record"), from, to));
						}else{
							_mListView.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
}
