package com.peltadex.groundy;

import android.content.Context;

/**
 * Set of functionality of {@link GroundyService} that reside outside of the {@link GroundyService}
 * itself.
 */
public final class GroundyManager {

    private GroundyManager() {
    }

    /**
     * Allows to request cancellation of the task by id.
     *
     * @param ctx            context to send cancellation request
     * @param id             id of a task to cancel, must be > 0
     * @param reason         why task must be canceled
     * @param listener       if not null, will receive callback when cancellation response comes
     * @param serviceClass   service than runs the known task
     */
    public static void cancelTask(Context ctx, final long id, final int reason,
            final GroundyManager$SingleCancelListener listener,
            final Class<? extends GroundyService> serviceClass) {
        // Non-positive ids are rejected before any service binding is attempted.
        if(id <= 0) {
            throw new IllegalStateException("id must be greater than zero");
        }
        // A one-shot connection binds, cancels through the binder, and then unbinds in
        // onServiceConnected.
        new GroundyManager$GroundyServiceConnection(ctx, serviceClass) {
            @Override
            protected void onBinderReady(GroundyService$GroundyServiceBinder binder) {
                int result = binder.cancelTask(id, reason);
                // The listener is only called if the bound service returns a GroundyServiceBinder.
                if(listener != null) {
                    listener.onCancelled(id, result);
                }
            }
        }.connect(); //Never forget to connect()
    }
}
