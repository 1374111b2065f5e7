/*
 * Receives an integer event code together with an Intent payload.
 */
package com.solvemex.gamesdk;

import android.content.Intent;

public interface ITopSDKEventsListener {
	
	public void onEventDispatch(int eventCode, Intent data);
	
}
