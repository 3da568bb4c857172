package com.peltadex.groundy;

/**
 * Receives the outcome of a single cancelTask request.
 */
public interface GroundyManager$SingleCancelListener {

    /**
     * Called when we got result back from task cancellation request.
     *
     * @param id     id of the task which we tried to cancel
     * @param result of the cancellation
     */
    void onCancelled(long id, int result);
}
