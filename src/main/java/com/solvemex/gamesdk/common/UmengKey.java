/*
 * Defines a constant event key naming a floating-window click.
 */
package com.solvemex.gamesdk.common;

public class UmengKey {
	public final static String float_onclick = "float_onclick";//悬浮框点击
}
