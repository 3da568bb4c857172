/*
 * Binder returned from onBind; a client in the same process casts the IBinder to it, and
 * cancelTask only forwards to the service.
 */
package com.peltadex.groundy;

import android.os.Binder;

/**
 * Local binder of {@link GroundyService}.
 */
public class GroundyService$GroundyServiceBinder extends Binder {

    private final GroundyService service;

    GroundyService$GroundyServiceBinder(GroundyService service) {
        this.service = service;
    }

    /**
     * @return {@link GroundyService#CANCEL_NOT_FOUND} or {@link GroundyService#CANCEL_INTERRUPTED}
     */
    public int cancelTask(long id, int reason) {
        return service.cancelTask(id, reason);
    }
}
