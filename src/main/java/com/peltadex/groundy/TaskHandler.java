package com.peltadex.groundy;

import android.content.Context;
import android.os.Parcelable;

/**
 * Wrapper for the functionality available to work with groundy tasks.
 */
public interface TaskHandler extends Parcelable {

    /**
     * Sends callback notification that task is started.
     */
    void sendStart();

    /**
     * Requests cancellation of the task.
     */
    void cancel(Context ctx, int reason, GroundyManager$SingleCancelListener listener);

    /**
     * Sends progress to all receiving callbacks.

     * @param updates Array of values to emit as an in-progress result.
     */
    void sendProgress(Object... updates);

    /**
     * Sends result to all receiving callbacks.
     *
     * @param resultValues Array of return values.
     */
    void sendResult(Object... resultValues);

    /**
     * Adds objects whose annotated methods receive the task's callbacks.
     */
    void appendCallbacks(Object... handlers);

    void removeCallbacks(Object... handlers);

    void clearCallbacks();

}
