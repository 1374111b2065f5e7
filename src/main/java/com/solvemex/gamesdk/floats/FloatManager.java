/*
 * Puts a floating button into a system overlay window and, when it is tapped, opens a popup menu
 * beside it whose three entries start FloatMenuMainActivity on a chosen tab. All state is static:
 * init builds the button and popup and stores the display metrics and screen width that showPopup
 * reads later, so init must have succeeded before a tap can be handled. onPause, onResume and
 * onDestroy hide, show or rebuild, and remove the button, and each also forwards to
 * FloatAdsManager. Sizes come from fixed pixel numbers scaled by the ratio of the display size to
 * Common.W and Common.H.
 */
package com.solvemex.gamesdk.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.floatads.FloatAdsManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.CancelAuto;
import com.solvemex.gamesdk.util.RHelper;

public class FloatManager {
    /**
     * Set together with floatView in init and cleared together in onDestroy; onDestroy removes the
     * view only when both are non-null.
     */
    static WindowManager windowManager = null;
    static FloatView floatView = null;
    static DisplayMetrics dm;

    /**
     * Kept so onResume can call init again after onDestroy has cleared floatView.
     */
    static Activity _activity;

    static boolean isAddView = false;

    static TextView tv_strategy_left;
    static TextView tv_fans_left;
    static TextView tv_personal_left;
    static LinearLayout ll_root;
    private static PopupWindow mPopup;

    /**
     * Counts successful adds; init builds the button only while this is 0, so repeated calls add a
     * single view until onDestroy resets it.
     */
    static int mLimit = 0;

    /**
     * Read from the default display in init; showPopup compares the tap position with half of
     * screenWidth to pick the menu's side.
     */
    public static int screenHeight;
    public static int screenWidth;

    public static int init_y;

    /**
     * The config value is parsed as an integer and compared with VISIBLE; a missing value ("" or
     * the text "null") falls back to GONE, so the button stays hidden.
     */
    public static final String GONE = "0";
    public static final int VISIBLE = 1;


    /**
     * Does nothing unless CancelAuto.checkDrawOverlay returns true and the "visible_float" config
     * parses to 1. Any exception, including a non-numeric config value, is caught and printed, so
     * a failure leaves the game running without the button.
     */
    public static void init(final Activity activity,int init_y) {
        _activity = activity;
        FloatManager.init_y = init_y;
        if(CancelAuto.checkDrawOverlay(activity)){
            try{
                UserManager userm = new UserManager(activity,null);
                String visible_float = userm.getConfByKey("visible_float");
                if("".equals(visible_float) || "null".equals(visible_float)){
                    visible_float = GONE;
                }

                int visible = Integer.valueOf(visible_float);

                if (visible == VISIBLE) {
                    if (mLimit == 0) {
                        dm = activity.getResources().getDisplayMetrics();

                        // Makes Common.W and Common.H match the current orientation before they
                        // are used as divisors; for example W=1280 and H=720 in portrait become
                        // W=720 and H=1280.
                        if (activity.getResources().getConfiguration().orientation == activity.getResources().getConfiguration().ORIENTATION_PORTRAIT) {
                            if (Common.W != 720) {
                                float temp = Common.W;
                                Common.W = Common.H;
                                Common.H = temp;
                            }

                        } else if  (activity.getResources().getConfiguration().orientation == activity.getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
                            if (Common.W != 1280) {
                                float temp = Common.W;
                                Common.W = Common.H;
                                Common.H = temp;
                            }
                        }

                         screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                         screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                        System.out.println("screenHeight = "+screenHeight);
                        System.out.println("screenWidth = "+screenWidth);

                        // The application context's window manager is used, so the overlay is not
                        // tied to this activity's window.
                        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

                        // The same params object is handed to FloatView and filled in below before
                        // addView; showPopup later reads its x and y through
                        // FloatView.windowManagerParams.
                        floatView = new FloatView(activity, null, windowManager, windowManagerParams);

                        floatView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                int[] location = new int[2];
                                v.getLocationOnScreen(location);

                                showPopup(v, location[0], location[1]);


                            }
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        }
                        //设置图片格式，效果为背景透明
                        windowManagerParams.format = PixelFormat.RGBA_8888;
                        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
                        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        //调整悬浮窗口至左上角
                        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
                        //以屏幕左上角为原点，设置x、y初始值
                        windowManagerParams.x = 0;
                        // A negative init_y means no saved position: the button starts a quarter
                        // of the way down, e.g. y=480 on a 1920-pixel-high display.
                        if (init_y < 0) {
                            windowManagerParams.y = dm.heightPixels * 1 / 4;
                        } else {
                            windowManagerParams.y = init_y;
                        }

                        //设置悬浮窗口长宽数据
                        float h_scale = 90f/Common.H;
                        // For example, a display of 1080x1920 with Common.W=720 and Common.H=1280
                        // gives win_w=135 and win_h=135.
                        float w_scale = 90f/ Common.W;
                        int win_h = (int)(dm.heightPixels * h_scale);
                        int win_w = (int)(dm.widthPixels * w_scale);

                        System.out.println("win_h = "+win_h);
                        System.out.println("win_w = "+win_w);

                        windowManagerParams.height = win_h;
                        windowManagerParams.width= win_w;

                        //显示悬浮窗口
                        windowManager.addView(floatView, windowManagerParams);
                        isAddView = true;
                        mLimit++;

                        // The popup size uses the same scaling; with the numbers above it is 693
                        // wide and 129 high.
                        float popup_h_scale = 86f / Common.H;
                        float popup_w_scale = 462f / Common.W;

                        int h = (int)(dm.heightPixels * popup_h_scale);
                        int w = (int)(dm.widthPixels * popup_w_scale);

                        System.out.println("h = "+h);
                        System.out.println("w = "+w);

                        // The popup is built once per add and then reused by every tap through
                        // showPopup.
                        initPopup(activity, floatView, w, h);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("FloatManager未知错误！！！");
            }
        }

    }

    /**
     * Only hides the button; the view stays attached to the window manager.
     */
    public static void onPause() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }

        FloatAdsManager.instance().onPause();
    }

    /**
     * If floatView is null, for example after onDestroy or a first init that found the button
     * disabled or lacked permission, the whole init runs again with the saved activity and y.
     */
    public static void onResume() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            if (_activity != null) {
                init(_activity, init_y);
            }
        }

        FloatAdsManager.instance().onResume();
    }

    /**
     * Clears windowManager and floatView and resets mLimit, so the next init or onResume adds a
     * fresh button.
     */
    public static void onDestroy() {
        if (windowManager != null && floatView != null) {
            if (isAddView == true) {
                windowManager.removeView(floatView);
            }

            windowManager = null;
            floatView = null;

            mLimit = 0;
        }

        // Dismissing the popup fires the dismiss listener set in showPopup, which is why that
        // listener checks floatView for null.
        if (mPopup != null) {
            mPopup.dismiss();
        }

        FloatAdsManager.instance().onDestroy();
    }

    /**
     * Builds the menu popup from a layout looked up by name at runtime. Each of the three entries
     * dismisses the popup and starts FloatMenuMainActivity with TAB_INDEX set to 0, 1 or 2, which
     * that activity passes to setCurrentTab to open the customer service, fans or user center tab.
     */
    @SuppressLint("NewApi")
    public static void initPopup(final Context context, final View root, int w, int h) {
        View view = LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context,"p7725_sdk_layout_float_menu"), null);

        // findViewById
        ll_root = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(context,"ll_root"));
        tv_strategy_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context,"tv_strategy_left"));
        tv_fans_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context,"tv_fans_left"));
        tv_personal_left = (TextView) view.findViewById(RHelper.getIdResIDByName(context,"tv_personal_left"));

        // 攻略点击事件
        tv_strategy_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mPopup is assigned further down in this method, before any click can arrive.
                mPopup.dismiss();

                Intent intent = new Intent(context,FloatMenuMainActivity.class);
                intent.putExtra(FloatMenuMainActivity.TAB_INDEX, 0);
                context.startActivity(intent);
            }
        });

        // 粉丝点击事件
        tv_fans_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopup.dismiss();

                Intent intent = new Intent(context,FloatMenuMainActivity.class);
                intent.putExtra(FloatMenuMainActivity.TAB_INDEX, 1);
                context.startActivity(intent);

            }
        });

        // 个人中心点击事件
        tv_personal_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopup.dismiss();

                Intent intent = new Intent(context,FloatMenuMainActivity.class);
                intent.putExtra(FloatMenuMainActivity.TAB_INDEX, 2);
                context.startActivity(intent);

            }
        });

        // Only the ll_root view taken from the inflated layout becomes the popup's content, at the
        // scaled width and height from init.
        mPopup = new PopupWindow(ll_root, w, h);


        // These match the float button's own window type, so the popup can sit over the same
        // overlay layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mPopup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
    }

    /**
     * Opens the menu on whichever side of the screen has more room, swaps in the expanded button
     * and menu backgrounds, and registers a dismiss listener that undoes them. Relies on dm,
     * mPopup and ll_root set by init.
     */
    @SuppressLint("NewApi")
    public static void showPopup(final View root, int x, int y) {

        float padding_scale_l = 48f/Common.H;
        float padding_scale_t = 8f/Common.H;
        float padding_scale_r = 48f/Common.H;
        float padding_scale_b = 8f/Common.H;
        // Side padding is 48 and top and bottom padding 8 scaled pixels, all scaled by height;
        // with heightPixels equal to Common.H they stay 48 and 8.
        int paddingL = (int)(dm.heightPixels * padding_scale_l);
        int paddingT = (int)(dm.heightPixels * padding_scale_t);
        int paddingR = (int)(dm.heightPixels * padding_scale_r);
        int paddingB = (int)(dm.heightPixels * padding_scale_b);

        int popupX = 0;
        int popupY = 0;

        // From M onwards the popup is placed at the button's window y; before M popupY stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            popupY = FloatView.windowManagerParams.y;
        }

        // 如果root在左，菜单在右
        if (x < screenWidth / 2) {
            // Button in the left half: the menu starts one button width in from x=0, just right of
            // a button docked at the left edge.
            popupX = root.getWidth();

            mPopup.showAtLocation(root, Gravity.NO_GRAVITY, popupX,popupY);

            // 将root背景置换
            root.setBackgroundResource(RHelper.getDrawableResIDByName(_activity,"p7725_sdk_tools_bar_button_drag"));

            // 将根部局背景置换
            ll_root.setBackgroundResource(RHelper.getDrawableResIDByName(_activity,"p7725_sdk_tool_bar"));
            // 设置root的padding
            ll_root.setPadding(paddingL, paddingT, paddingR, paddingB);


            // 如果root在右，菜单在左
        } else {

            // Button in the right half: before M the menu sits at minus its own width; from M
            // onwards it ends one button width left of the button's x.
            popupX = -mPopup.getWidth();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                popupX =  FloatView.windowManagerParams.x - root.getWidth() - mPopup.getWidth();

            }

            mPopup.showAtLocation(root, Gravity.NO_GRAVITY, popupX, popupY);

            // 将root背景置换
            root.setBackgroundResource(RHelper.getDrawableResIDByName(_activity,"p7725_sdk_tools_bar_button_drag"));

            // 将根部局背景置换
            ll_root.setBackgroundResource(RHelper.getDrawableResIDByName(_activity,"p7725_sdk_tool_bar_left"));
            // 设置root的padding
            ll_root.setPadding(paddingR, paddingT, paddingL, paddingB);

        }

        // Applies the background and padding changes made after showAtLocation to the popup that
        // is already showing.
        mPopup.update();

        // The listener is set again on every show and replaces the one before.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // floatView is already cleared when the popup is dismissed from onDestroy
                if (floatView != null) {
                    floatView.setBackgroundResource(RHelper.getDrawableResIDByName(_activity,"p7725_sdk_tools_bar_button_non"));
                }
                // Both FloatView flags are reset on every dismiss, whether from a menu entry, an
                // outside touch or onDestroy.
                FloatView.count = 0;
                FloatView.isExpand = false;
            }
        });

        // Set only after the popup has been shown; the dismiss listener above sets it back to
        // false.
        FloatView.isExpand = true;
    }

}
