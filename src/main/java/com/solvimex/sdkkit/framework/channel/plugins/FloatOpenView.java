/*
 * Expanded floating panel with a user-center button and a back button, whose listeners hide this
 * panel and show the close view again. The constructor stores the inflated layout's size in static
 * fields, which FloatWindows reads right after construction to size and centre the window.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class FloatOpenView extends LinearLayout {

	public static int width;
	public static int height;
	
	public FloatOpenView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				getResId(context, "layout", "kuaifa_framework_channel_float_open"), this);
		View view = findViewById(getResId(context, "id", "kuaifa_framework_channel_float_open_layout"));
		width = view.getLayoutParams().width;
		height = view.getLayoutParams().height;
		
		Button userCenter = (Button) findViewById(getResId(context, "id", "kuaifa_framework_channel_float_usercenter"));
		Button back = (Button) findViewById(getResId(context, "id", "kuaifa_framework_channel_float_back"));
		userCenter.setOnClickListener(new UserCenterClickListener(this, context));
		back.setOnClickListener(new BackClickListener(this, context));
	}
	
	/**
	 * Resolves a resource by name and type in the app's own package; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	private int getResId(Context context, String type, String name) {
		return getResources().getIdentifier(name, type, context.getPackageName());
	}

}
