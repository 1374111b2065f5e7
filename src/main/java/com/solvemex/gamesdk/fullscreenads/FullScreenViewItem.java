/*
 * Builds one ad page: a custom ImageView centered horizontally, filled by ImageLoader from the
 * ad's picture URL, with a close button pinned to the top right edge of the image. Whenever the
 * image view receives a bitmap or a bitmap background, it reports that size through
 * IFullScreenCallback.onBitmapSet, and the close button calls onCloseBtnClick. Tapping the image
 * opens the ad link with an ACTION_VIEW intent when one is set, and logs a click for the ad id.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.floatads.FloatAdsManager;
import com.solvemex.gamesdk.util.ImageLoader;
import com.solvemex.gamesdk.util.RHelper;

public class FullScreenViewItem extends RelativeLayout{

	/**
	 * Fixed id so the close button's ALIGN_RIGHT rule can refer to the image view.
	 */
	static final int IMAGE_VIEW_ID = 10000;
	private Context mContext = null;
	private ImageView mImageView = null;
	IFullScreenCallback mCallBack = null;
	private Button mBtnClose = null;
	private String mAdid;
	private String mPicUrl;
	private String mLink;
	
	interface IFullScreenCallback {
		//图片设置事件
		void onBitmapSet(int w, int h);
		//关闭按钮点击事件
        void onCloseBtnClick();
    }
	
	public FullScreenViewItem(Context context, FloatAd ad, IFullScreenCallback callback) {
		
		super(context);
		mContext = context;
		mCallBack = callback;
		// A null ad leaves id, picture URL and link null, so a tap opens no link.
		if(ad != null) {
			mAdid = ad.getId();
			mPicUrl = ad.getPic();
			mLink = ad.getLink();
		}
		// Runs after the fields are set, because initView starts loading mPicUrl.
		initView(context);
		
	}
	
	/**
	 * Only replaces the stored id, URL and link; the image already requested in initView is not
	 * loaded again.
	 */
	public void setData(FloatAd ad) {
		if(ad != null) {
			mAdid = ad.getId();
			mPicUrl = ad.getPic();
			mLink = ad.getLink();
		}
	}
	
	private void initView(Context context)
	{
		mImageView = new MyImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mImageView.setLayoutParams(lp);  
		addView(mImageView);
		mImageView.setId(IMAGE_VIEW_ID);
		//关闭按钮
		mBtnClose = new Button(context);
		mBtnClose.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_close"));
		// Converts 28dp to pixels, e.g. density 2.0 gives 56px.
		int closeBtnSize = (int)(28.0f * mContext.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpBtn.addRule(RelativeLayout.ALIGN_RIGHT,IMAGE_VIEW_ID);
		mBtnClose.setLayoutParams(lpBtn);  
		addView(mBtnClose, lpBtn);
		
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FullScreenViewItem.this.mCallBack != null)
					mCallBack.onCloseBtnClick();
				
			}
		});
		
		ImageLoader loader = new ImageLoader(mContext);
		loader.DisplayImage(mPicUrl, mImageView);   
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.CENTER);
		mImageView.setClickable(true);
		
	    mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link is opened only when it is non-empty, but the click is logged in either
				// case.
				if(!TextUtils.isEmpty(mLink)){
					 Intent marketItent = new Intent(Intent.ACTION_VIEW);
					 marketItent.setData(Uri.parse(mLink));
					 marketItent.addCategory(Intent.CATEGORY_DEFAULT);
					 mContext.startActivity(marketItent);
				}
				FloatAdsManager.instance().addClickLog(1, mAdid);
				
			}
		});
	    
	}

	
	/**
	 * Catches both ways a bitmap can reach the image, so that the page can size itself to it.
	 */
	private class MyImageView extends ImageView {

		public MyImageView(Context context) {
			super(context);
			
		}
		
		@Override
		public void setImageBitmap(Bitmap bm) {
			// Sets the bitmap first, then reports its pixel size.
			super.setImageBitmap(bm);
			if(mCallBack != null)
				mCallBack.onBitmapSet(bm.getWidth(), bm.getHeight());
		}
		
		@Override
		public void setBackgroundDrawable(Drawable background) {
			BitmapDrawable b = (BitmapDrawable) background;
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Builds Resources with the current display metrics, so the BitmapDrawable's intrinsic
			// size is scaled for this screen's density before that size is reported.
			Resources r = new Resources(mContext.getAssets(), metrics, null);
		    Drawable bgDrawable = new BitmapDrawable(r, b.getBitmap());
			super.setBackgroundDrawable(bgDrawable);
			int w = bgDrawable.getIntrinsicWidth(); 
			int h = bgDrawable.getIntrinsicHeight();
			if(mCallBack != null)
				mCallBack.onBitmapSet(w, h);
		}
		
	}
	
	
}
