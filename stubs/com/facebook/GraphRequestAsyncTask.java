/* Stand-in for the Facebook Android SDK's GraphRequestAsyncTask (not served on Maven Central): the
   handle of one request whose answer is posted to the main looper; cancelling it drops that answer. */
package com.facebook;

public class GraphRequestAsyncTask {
    private boolean cancelled;
    private boolean delivered;

    GraphRequestAsyncTask() {
    }

    /** Returns true when the answer had not been delivered yet and now never will be. */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        boolean stopped = !cancelled && !delivered;
        cancelled = true;
        return stopped;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Marks the answer as delivered; false when it was cancelled first. */
    synchronized boolean startDelivery() {
        if (cancelled) {
            return false;
        }
        delivered = true;
        return true;
    }
}
