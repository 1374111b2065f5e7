/*
 * Callback run after the user confirms the exit on the exit screen.
 */
package com.solvemex.gamesdk;

public interface IExitEventsListener {

	public void onExitEventDispatch ();
	
}
