package com.solvemex.gamesdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：消息提示框
 */

public class Toasts
{

	/** 直接显示一个Toast */
	public static void makeText(Context context, Object oj)
	{
		if (oj instanceof Integer)
		{
			Toast.makeText(context, context.getResources().getString((Integer) oj), 0).show();
		}
		else if (oj instanceof String)
		{
			Toast.makeText(context, (String) oj, 0).show();
		}
	}

	/** 直接显示一个长时间的Toast */
	public static void makeTextLong(Context context, Object oj)
	{
		if (oj instanceof Integer)
		{
			Toast.makeText(context, context.getResources().getString((Integer) oj), 1).show();
		}
		else if (oj instanceof String)
		{
			Toast.makeText(context, (String) oj, 1).show();
		}
	}

}
