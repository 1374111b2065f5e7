package com.solvimex.sdkkit.framework.task;

/**
 * Handles a finished Task; called on the thread that ran it.
 */
public interface TaskListener {
	/**
	 * taskId is what sendRequest was given; the callback overloads always pass 0.
	 */
	void handleTask(int taskId, Task task);
}
