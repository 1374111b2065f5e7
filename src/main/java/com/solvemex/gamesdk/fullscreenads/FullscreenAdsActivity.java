/*
 * Hosts the ad pager. It reads the FloatAd list that FullscreenAdsManager.show placed in the
 * intent, builds a FullScreenAdsPageView with this activity as its event sink, and wraps it in a
 * LinearLayout as the content view. Events from the page view end the activity, and when an event
 * carries a FloatAd its id is logged as a click.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.floatads.FloatAdsManager;

import java.util.ArrayList;

public class FullscreenAdsActivity extends Activity implements FullScreenAdsPageView.IFullScreenAdsCallback{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		ArrayList<FloatAd> floadAdData = (ArrayList<FloatAd>) intent.getSerializableExtra(FullscreenAdsManager.FULL_SCREEN_ADS_LIST_KEY);
		FullScreenAdsPageView adsPageView = new FullScreenAdsPageView(this, floadAdData, this);
		LinearLayout llo = new LinearLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llo.addView(adsPageView, lp);
        setContentView(llo);
        
	}
	
	@Override
	public void onEventCalloback(int eventId, Object data) {
		
		switch(eventId) {
		
		case FullScreenAdsPageView.IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK:
			// Records today's opt-out in the manager before the activity finishes.
			FullscreenAdsManager.instance().setNotShowToday();
			finish();
		case FullScreenAdsPageView.IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK:
			finish();
			break;
		}
		// Only the close event passes a FloatAd, so only that event reaches the click log.
		if(data != null && data instanceof FloatAd)
		{
			FloatAd ad = (FloatAd) data;
			String adId = ad.getId();
			
			FloatAdsManager.instance().addClickLog(1, adId);
		}
	}
	
	
}
