/*
 * Builds a full-screen ad pager. The constructor inflates a layout looked up by name, connects a
 * ViewPager to an inner adapter that creates one FullScreenViewItem per FloatAd when first needed,
 * and adds one dot indicator per page. Page changes update mCurrentIndex and repaint the dots so
 * only the selected one uses the focused drawable. Each item reports back through
 * IFullScreenCallback: the first bitmap size received resizes the central ad view once, and a
 * close click is forwarded with the FloatAd at mCurrentIndex. The "not show today" checkbox and
 * the close button reach the host only through IFullScreenAdsCallback.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.util.RHelper;

import java.util.ArrayList;

public class FullScreenAdsPageView extends RelativeLayout implements FullScreenViewItem.IFullScreenCallback{

	//是否重新布局
	private boolean RE_LAYOUT_FLAG = false;
	private Context mContext = null;
	/**
	 * Item views cached by page position and shared with the inner adapter, which appends to it in
	 * instantiateItem and reads it in destroyItem; a new view is appended at the end, so its list
	 * index equals its page position when pages are first created in ascending order.
	 */
	private ArrayList<FullScreenViewItem> mItemList = new ArrayList<FullScreenViewItem>();
	private View mFullScreenView = null;
	private ViewPager mViewPager = null;
	private LinearLayout mSliding = null;
	private CheckBox mCheckBox = null;
	private ImageView[] mSlidingViewList;
	private IFullScreenAdsCallback mCallBack = null;
	private FullScreenAdsPageAdapter mAdapter = null;
	/**
	 * Page last reported by onPageSelected; it starts at 0 to match the initially focused dot, and
	 * it picks the FloatAd reported on close.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Events sent to the host: data is null for the checkbox event and the current page's FloatAd,
	 * or null, for the close event.
	 */
	interface IFullScreenAdsCallback {
        //今日不在显示事件
        int FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK = 1000;
        //关闭按钮点击事件
        int FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK = 1001;
        void onEventCalloback(int eventId, Object data);
    }
	
	public FullScreenAdsPageView(Context context, ArrayList<FloatAd> floadAdData,
									IFullScreenAdsCallback callback) {
		
		super(context);
		mCallBack = callback;
		// Inflates into this view itself, so the findViewById calls below search this layout's
		// children and must run after it.
		inflate(context, RHelper.getLayoutResIDByName(context, "p7725_sdk_full_adv_view"), this);
		// The adapter gets this view as its parent callback, so every item it builds reports to
		// onBitmapSet and onCloseBtnClick here.
		mAdapter = new FullScreenAdsPageAdapter(floadAdData, context, this);
		mContext = context;
		mFullScreenView = this.findViewById(RHelper.getIdResIDByName(context, "fullscreen_advs_view"));
		mViewPager = (ViewPager) this.findViewById(RHelper.getIdResIDByName(context, "adv_pager"));
		mCheckBox = (CheckBox) this.findViewById(RHelper.getIdResIDByName(context, "chck_not_show_today"));
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 今日不在显示回调
				if(isChecked && mCallBack != null) {
					mCallBack.onEventCalloback(IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK, null);
				}
				
			}
		});
		mSliding = (LinearLayout) this.findViewById(RHelper.getIdResIDByName(context, "viewGroup"));
		mSliding.setOrientation(LinearLayout.HORIZONTAL);
		mViewPager.setAdapter(mAdapter);
		// Dots are sized from the adapter count, so there is one dot per FloatAd, and an empty
		// list yields no dots.
		initSliding(mAdapter.getCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				
				// Recorded before the repaint so that onCloseBtnClick reports the page the user is
				// on.
				mCurrentIndex = index;
				
				// 设置底部小点选中状态
				if (mSlidingViewList.length >= index) {
					
					// Every dot is reset on each selection: the selected index gets the focused
					// drawable and the rest the plain one, e.g. with 3 pages and index 1, dots 0
					// and 2 are plain.
					for (int i = 0; i < mSlidingViewList.length; i++) {

						if (i == index) {
							// 当前item页底部滑动选中状态图片
							mSlidingViewList[index]
									.setBackgroundResource(RHelper
											.getDrawableResIDByName(mContext,
													"page_indicator_focused"));

						} else {
							mSlidingViewList[i]
									.setBackgroundResource(RHelper
											.getDrawableResIDByName(mContext,
													"page_indicator"));
						}

					}

				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
	});
		
    }

    
    /**
     * Creates count dots and adds each to mSliding with the shared centered params lp; dot 0
     * starts focused to match the pager's first page.
     */
    public void initSliding(int count) {

		mSlidingViewList = new ImageView[count];

		// 初始化ViewGroup中的小点

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.setMargins(5, 0, 5, 0);

		// 动态创建count个imageView对象
		for (int i = 0; i < count; i++) {

			mSlidingViewList[i] = new ImageView(mContext);
			// These 20x20 params are replaced by lp when addView(view, lp) runs at the end of the
			// loop.
			mSlidingViewList[i].setLayoutParams(new LayoutParams(
					20, 20));
			// 设置内边距
			mSlidingViewList[i].setPadding(20, 0, 20, 0);

			if (i == 0) {
				mSlidingViewList[i]
						.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,
								"page_indicator_focused"));
			} else {
				mSlidingViewList[i]
						.setBackgroundResource(RHelper
								.getDrawableResIDByName(mContext, "page_indicator"));
			}

			// 将创建的imageView对象添加到ViewGroup对象中
			mSliding.addView(mSlidingViewList[i], lp);
		}
	}

	// 视图pager适配器
	private class FullScreenAdsPageAdapter extends PagerAdapter{

		
		private ArrayList<FloatAd> mList = null;
		private Context mContext;
		private Object mParent = null;
		
		//构造方法
		public FullScreenAdsPageAdapter(ArrayList<FloatAd> data, Context context, Object parent) {
			mList = data; 
			mContext = context;
			mParent = parent;
		}
		
		/**
		 * Returns null for an index at or past the list size, so onCloseBtnClick can hand null to
		 * the host.
		 */
		public FloatAd getData(int index) {
			FloatAd res = null;
			if(index < mList.size()) {
				res = mList.get(index);
			}
			return res;
		}
		
		
		// 获取View的个数
		@Override
		public int getCount() {
			return mList.size();
		}
		// 是否是同一个View
		@Override
		public boolean isViewFromObject(View 		view, Object object) {
			// instantiateItem returns the view itself as the page key, so comparing identity is
			// enough.
			return view == object;
		}
		// 从ViewGroup中移除当前View
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mItemList.get(position));
		}
		// 初始化要显示的View
		@Override
		public Object instantiateItem(View container, int position) {
			
			// Reuses the cached item for this position if one exists; otherwise it builds one from
			// the FloatAd at that position (null if past the end) and caches it. In both cases the
			// view is added to the pager again.
			FullScreenViewItem itemView = null;
			if(mItemList.size() > position) {
				itemView = mItemList.get(position);
			}
			FloatAd itemData = null;
			if(mList.size() > position) {
				itemData = mList.get(position);
			}
			if(itemView == null)
			{
				// mParent is the enclosing page view, cast to the item callback it implements.
				itemView = new FullScreenViewItem(mContext, itemData,(FullScreenViewItem.IFullScreenCallback) mParent);
				mItemList.add(itemView);
			}
			((ViewPager) container).addView(itemView);
			return itemView;
		}
		
	}

	/**
	 * Sizes mFullScreenView once to the first reported bitmap, scaled down to fit the screen with
	 * its aspect ratio kept; e.g. a 1600x900 bitmap on a 1080x1920 screen is wider than 1080, so h
	 * = 1080*(900/1600) = 607 and w = 1080, and 607 fits the height.
	 */
	@Override
	public void onBitmapSet(int w, int h) {
		
		if(mFullScreenView != null && !RE_LAYOUT_FLAG){
			
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The metrics follow the orientation, so in landscape and portrait alike the width is
			// checked against widthPixels, and the height against heightPixels.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					|| mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				
				if(w > dm.widthPixels) {
					h = (int)(dm.widthPixels * ((float)h / w));
					w = dm.widthPixels;
				}
				// Checked after the width step, so a tall image is shrunk again to the screen
				// height with the ratio kept.
				if(h > dm.heightPixels) {
					w = (int)(dm.heightPixels * ((float)w / h));
					h = dm.heightPixels;
				}
            
			}
			
			// Set before the params are applied, so calls from other pages are ignored.
			RE_LAYOUT_FLAG = true;
			LayoutParams fullScreenViewLp = new LayoutParams(w, h);
			fullScreenViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mFullScreenView.setLayoutParams(fullScreenViewLp);
			
		}
		
	}

	@Override
	public void onCloseBtnClick() {
		// Reports the close event with the FloatAd of the current page, or null if the adapter has
		// none at that index.
		if(mCallBack != null)
		{
			FloatAd ad = null;
			if(mAdapter != null)
			{
				ad = mAdapter.getData(mCurrentIndex);
			}
			mCallBack.onEventCalloback(IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK, ad);
		}
		
	}

}
