/*
 * Base class for work that the service creates, hands its arguments and handler through init, then
 * runs; the fields stay null until init is called.
 */
package com.peltadex.groundy;

import android.os.Bundle;

/**
 * Work that {@link GroundyService} runs on its worker thread. It reports through its
 * {@link TaskHandler}: progress as key and value pairs, the result as a Boolean success followed by
 * key and value pairs.
 */
public abstract class GroundyTask {

    private Bundle args;
    private TaskHandler taskHandler;
    /**
     * Volatile, so a cancel set from another thread is seen by the worker thread running
     * doInBackground.
     */
    private volatile boolean cancelled;

    void init(Bundle args, TaskHandler taskHandler) {
        this.args = args;
        this.taskHandler = taskHandler;
    }

    protected abstract void doInBackground();

    protected String getStringArg(String key) {
        return args.getString(key);
    }

    protected TaskHandler getTaskHandler() {
        return taskHandler;
    }

    /**
     * A task checks this while it works and stops once it is true.
     */
    protected boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }
}
