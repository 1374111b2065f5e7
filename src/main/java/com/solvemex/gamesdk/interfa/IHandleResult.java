/*
 * Callback contract that delivers a result as an Android Message.
 */
package com.solvemex.gamesdk.interfa;

import android.os.Message;

public interface IHandleResult {
	public void postResult(Message msg);
}
