/*
 * Adds start, resume, pause and stop callbacks to the event listener.
 */
package com.solvemex.gamesdk;

public interface ILoginSDKEventsListener extends ITopSDKEventsListener {

	
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	
}
