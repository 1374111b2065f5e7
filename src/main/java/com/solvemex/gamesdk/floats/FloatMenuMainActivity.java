package com.solvemex.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.fragment.BaseFragment;
import com.solvemex.gamesdk.fragment.FloatCustomerServiceFragment;
import com.solvemex.gamesdk.fragment.FloatFunsFragment;
import com.solvemex.gamesdk.fragment.FloatUserCenterFragment;
import com.solvemex.gamesdk.util.Constants;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * fragment+tabhost的方式
 */
public class FloatMenuMainActivity extends FragmentActivity {

    private TabHost _mTabHost;

    String mCurrentTab;

    // Holds tab widgets and its view for update
    int[] mDrawableIds;
    String[] mTabNames;
    String[] mTags;
    Context mContext = this;

    List<ImageView> mWidgetImageList = new ArrayList<ImageView>();

    /**
     * The first visit to a tab creates its root fragment, later visits show the top of the target
     * tab; either way the top fragment of every tab is hidden first.
     */
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {

            mCurrentTab = tabId;

            updateTab(tabId);

            if (_mStacks.get(tabId).size() == 0) {

                /*
                 * First time this tab is selected. So add first fragment of that tab. Dont need animation, so that argument is false. We are adding a new fragment which is not present in stack. So add to stack is
				 * true.
				 */
                if (tabId.equals(_TAB_B)) {

                    pushFragments(tabId, new FloatCustomerServiceFragment(), false, true);

                } else if (tabId.equals(_TAB_C)) {
                    pushFragments(tabId, new FloatFunsFragment(), false, true);
                } else if (tabId.equals(_TAB_D)) {

                    pushFragments(tabId, new FloatUserCenterFragment(), false, true);
                }

            } else {

			/*
             * We are switching tabs, and target tab is already has atleast one fragment. No need of animation, no need of stack pushing. Just show the target fragment
			 */
                pushFragments(tabId, _mStacks.get(tabId).lastElement(), false, false);
            }
        }

    };
    private static final String _TAB_B = "tab_b_identifier";
    private static final String _TAB_C = "tab_c_identifier";
    private static final String _TAB_D = "tab_d_identifier";

    /**
     * Maps each tab tag to its fragment history. The top element is the fragment currently shown
     * for that tab.
     */
    private HashMap<String, Stack<Fragment>> _mStacks;

    public static final String TAB_INDEX = "index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initData();

        setupView();

        initializeTabs();

    }

    private void setupView() {
        setContentView(RHelper.getLayoutResIDByName(mContext,"p7725_sdk_float_menu"));
        _mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        _mTabHost.setup();
        _mTabHost.setOnTabChangedListener(listener);
    }

    private void initData() {

        mDrawableIds = new int[]{
                RHelper.getDrawableResIDByName(mContext,"p7725_sdk_button_strategy"),
                RHelper.getDrawableResIDByName(mContext,"p7725_sdk_button_funs"),
                RHelper.getDrawableResIDByName(mContext,"p7725_sdk_button_user_center")};

        mTags = new String[]{_TAB_B, _TAB_C, _TAB_D};

        // This array has four names while there are three tabs. Only mTags and mDrawableIds decide
        // the tab count.
        mTabNames = new String[]{mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_tab_game_center")), mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_tab_strategy")),
                mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_tab_funs")),
                mContext.getString(RHelper.getStringResIDByName(mContext,"p7725_tab_user_center"))};

        _mStacks = new HashMap<String, Stack<Fragment>>();

        for (String aTag : mTags) {
            _mStacks.put(aTag, new Stack<Fragment>());
        }
    }

    private void initializeTabs() {

        // Forces TabHost's private current index to 0 so the first addTab does not fire a change
        // event before the tags are set up.
        try {
            Field idcurrent = _mTabHost.getClass().getDeclaredField("mCurrentTab");
            idcurrent.setAccessible(true);
            idcurrent.setInt(_mTabHost, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * Setup your tab icons and content views.
		 * Nothing special in this.
		 */
        TabHost.TabSpec spec;

        int len = mDrawableIds.length;

        for (int i = 0; i < len; i++) {
            spec = _mTabHost.newTabSpec(mTags[i]);

            spec.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    // Every tab shares one container. Fragments are shown and hidden inside it
                    // instead of TabHost swapping views.
                    return findViewById(RHelper.getIdResIDByName(mContext,"realtabcontent"));
                }
            });

            spec.setIndicator(createTabView(i));
            _mTabHost.addTab(spec);
        }

        /*
         * Change tab from one to another, this will cause the onTabChanged event to fire.
		 * We need the tab 'clean and refresh', so set the tab that we are on to a different one to the default one that runs when the class instantiates.
		 * We set the tab we wish to see, then call tabhost.setCurrentTab with the curent ID... these need to be different for the event to fire.
		 */

        try {
            // Resetting the private index to -1 makes setCurrentTab fire onTabChanged even when
            // the requested index is 0. Without this, tab 0's first fragment would never be
            // pushed. An out-of-range index throws, and the activity then shows a hint and
            // finishes.
            Field idcurrent = _mTabHost.getClass().getDeclaredField("mCurrentTab");
            idcurrent.setAccessible(true);
            idcurrent.set(_mTabHost, -1);

            int index = getIntent().getIntExtra("index", 0);
            _mTabHost.setCurrentTab(index);
            updateTab(mTags[index]);
        } catch (Exception e) {
            e.printStackTrace();

            Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p7725_sdk_exception_hint"));
            finish();
        }
    }

    /**
     * df 创建Tab的widget
     *
     * @param i
     * @return
     */
    private View createTabView(final int i) {

        View view = LayoutInflater.from(this).inflate(RHelper.getLayoutResIDByName(mContext,"p7725_sdk_flout_menu_tabs"), null);

        ImageView imageView = (ImageView) view.findViewById(RHelper.getIdResIDByName(mContext,"tab_icon"));

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // This applies the same design-size swap as FloatManager.init, and it mutates the shared
        // Common.W and Common.H.
        if(mContext.getResources().getConfiguration().orientation == mContext.getResources().getConfiguration().ORIENTATION_PORTRAIT){
            if(Common.W !=720){
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }

        }else if (mContext.getResources().getConfiguration().orientation == mContext.getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            if(Common.W != 1280){
                float temp = Common.W;
                Common.W = Common.H;
                Common.H = temp;
            }
        }

        // Tab icons are 97 by 80 design units. For example, a 720 design width drawn on a 1080 px
        // wide screen gives (int)(1080 * 97 / 720) = 145 px wide.
        float h_scale = 80f/Common.H;
        float w_scale = 97f/ Common.W;
        int win_h = (int)(dm.heightPixels * h_scale);
        int win_w = (int)(dm.widthPixels * w_scale);

        imageView.getLayoutParams().height = win_h;
        imageView.getLayoutParams().width = win_w;

        // The list order follows the creation order, which is why the indices line up with mTags
        // and mDrawableIds.
        mWidgetImageList.add(imageView);
        imageView.setBackgroundResource(mDrawableIds[i]);
        imageView.setTag(mTags[i]);

        return view;
    }

    /**
     * DF: 更新tab
     *
     * @param tabId
     */
    private void updateTab(String tabId) {

        // 重置所有方块的Bg
        resetTab();

        if (tabId.equals(_TAB_B)) {
            mWidgetImageList.get(0).setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"p7725_sdk_icon_raiders_on"));

        } else if (tabId.equals(_TAB_C)) {
            mWidgetImageList.get(1).setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"p7725_sdk_icon_fans_on"));

        } else if (tabId.equals(_TAB_D)) {
            mWidgetImageList.get(2).setBackgroundResource(RHelper.getDrawableResIDByName(mContext,"p7725_sdk_icon_account_on"));
        }

    }

    /**
     * DF：重置所有方块的Bg
     */
    private void resetTab() {
        int len = mTags.length;

        // Until all three icons exist, there is nothing consistent to reset.
        if (mWidgetImageList.size() != len) {
            return;
        }

        for (int i = 0; i < len; i++) {
            mWidgetImageList.get(i).setBackgroundResource(mDrawableIds[i]);

        }

    }

    /**
     * df 向栈中填充Fragment
     *
     * @param tag
     * @param fragment
     * @param shouldAnimate
     * @param shouldAdd
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();

        // The shown fragment of every tab is hidden before the target is shown or added.
        for (int i = 0; i < mTags.length; i++) {
            Stack<Fragment> stack = _mStacks.get(mTags[i]);
            if (stack.size() > 0) {
                Fragment top = stack.lastElement();
                ft.hide(top);
            }

        }

        if (!shouldAdd) {

            ft.show(fragment);

        } else {

            _mStacks.get(tag).push(fragment);

            ft.add(RHelper.getIdResIDByName(mContext,"realtabcontent"), fragment);

        }

        ft.commit();

    }

    /**
     * DF : pop the current fragment
     */
    public void popFragments() {

        // Requires at least two fragments on the current stack. onBackPressed calls this only when
        // the size is not 1.
        Fragment fragment = _mStacks.get(mCurrentTab).elementAt(_mStacks.get(mCurrentTab).size() - 2);

        Fragment top = _mStacks.get(mCurrentTab).pop();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();


        // Only the popped fragment leaves the shared container; the other tabs keep theirs.
        ft.remove(top);
        ft.show(fragment);
        ft.commit();
    }

    /**
     * DF
     */
    @Override
    public void onBackPressed() {

        // 回调fragment的返回监听事件
        boolean isEnable = ((BaseFragment) _mStacks.get(mCurrentTab).lastElement()).onBackPressed(true);

        if (isEnable) {
            System.out.println(_mStacks.get(mCurrentTab).size());
            if (_mStacks.get(mCurrentTab).size() == 1) {

                super.onBackPressed();

                return;
            }

            popFragments();
        } else {
            super.onBackPressed();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10021 closes the menu. 10022 rebuilds the user-center tab, which assumes that tab's
        // stack is non-empty.
        if (resultCode == Constants.DETAIL_RESULT_CODE) {
            ((Activity) mContext).finish();
        }
        Print.out("!!!!!" + resultCode);

        if (resultCode == Constants.BINDING_RESULT_CODE) {
            ((FloatUserCenterFragment) _mStacks.get(_TAB_D).lastElement()).initView();
        }

        if (_mStacks.get(mCurrentTab).size() != 0) {
            // FragmentActivity hands the result, with the fragment's own request code, to the
            // fragment that asked for it.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
