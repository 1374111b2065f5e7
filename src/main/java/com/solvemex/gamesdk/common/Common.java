/*
 * Holds a shared design size, fixed dialog sizes in design units, and helpers that convert pixels
 * to scaled units and keep W and H matched to the screen orientation.
 */
package com.solvemex.gamesdk.common;

import android.content.Context;
import android.content.res.Configuration;

public class Common
{
	public static boolean isChange = false;
	/**
	 * W and H start as a 1280 by 720 design size; screenStatus swaps them so W is 720 in portrait
	 * and 1280 in landscape.
	 */
	public static float W = 1280.0f;
	public static float H = 720.0f;
	
	public static final float W_change = 548.0f;
	public static final float H_change = 402.0f;
	/* 注册窗口大小 */
	public static final float W_register = 550.0f;
	public static final float H_register = 480.0f;
	/*退出窗口大小*/
	public static final float W_exit = 610.0f;
	public static final float H_exit = 440.0f;
	/*找回密码窗口大小*/
	public static final float W_find = 550.0f;
	public static final float H_find = 336.0f;
	/*登录窗口大小*/
	public static final float W_login = 548.0f;
	public static final float H_login = 388.0f;
	/*消息弹窗窗口大小*/
	public static final float W_dialog = 548.0f;
	public static final float H_dialog = 240.0f;
	
	/**
	 * 将px转换为sp
	 */
	public static int px2sp(Context context, float pxValue)
	{
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by scaledDensity and adds 0.5 before truncating to round, e.g. 30 px at scale
		// 2.0 gives 15.
		return (int) (pxValue / fontScale + 0.5f);
	}
	public static void screenStatus(Context context){
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏                 
			// Swaps only when W is not already 720, so calling this again in portrait leaves 720
			// by 1280 as it is.
			if(Common.W != 720){
				float temp = W;
				W = H;
				H = temp;
			}
		}else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){                 
			if(Common.W != 1280){
				float temp = W;
				W = H;
				H = temp;
			}
		}		
	}
}
