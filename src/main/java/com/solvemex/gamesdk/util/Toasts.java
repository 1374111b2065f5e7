/*
 * Shows a short or long toast. An Integer message is treated as a string resource id and a String
 * message is shown as given, while any other type, null included, shows nothing.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：消息提示框
 */

public class Toasts
{

	/** 直接显示一个Toast */
	public static void makeText(Context context, Object message)
	{
		if (message instanceof Integer)
		{
			// An id with no matching string resource makes getString throw
			// Resources.NotFoundException.
			Toast.makeText(context, context.getResources().getString((Integer) message), Toast.LENGTH_SHORT).show();
		}
		else if (message instanceof String)
		{
			Toast.makeText(context, (String) message, Toast.LENGTH_SHORT).show();
		}
	}

	/** 直接显示一个长时间的Toast */
	public static void makeTextLong(Context context, Object message)
	{
		if (message instanceof Integer)
		{
			Toast.makeText(context, context.getResources().getString((Integer) message), Toast.LENGTH_LONG).show();
		}
		else if (message instanceof String)
		{
			Toast.makeText(context, (String) message, Toast.LENGTH_LONG).show();
		}
	}

}
