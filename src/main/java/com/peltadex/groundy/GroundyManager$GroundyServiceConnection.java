package com.peltadex.groundy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to {@link GroundyService} helper to reduce a bit of boilerplate code
 * that is needed to interact with {@link GroundyService} locally.
 */
abstract class GroundyManager$GroundyServiceConnection implements ServiceConnection {

    /**
     * Holding the application context avoids keeping the caller's context alive while the bind is
     * pending.
     */
    private final Context appContext;
    private final Class<? extends GroundyService> serviceClass;
    /**
     * Each instance may bind only once. A second connect() throws.
     */
    private boolean started;

    /**
     * @param ctx          context to use when starting service, don't worry, we always
     *                     use application context so no context leaks
     * @param serviceClass will decide what {@link GroundyService} to connect, only services
     *                     extending {@link GroundyService} are allowed
     */
    GroundyManager$GroundyServiceConnection(Context ctx,
            Class<? extends GroundyService> serviceClass) {
        appContext = ctx.getApplicationContext();
        this.serviceClass = serviceClass;
    }

    /**
     * Connects to service, must be called always.
     */
    void connect() {
        if(started) {
            throw new IllegalStateException("Trying to use already started groundy service connector");
        }
        started = true;
        Intent startIntent = new Intent(appContext, serviceClass);
        // BIND_AUTO_CREATE creates the service if it is not running, so the cancel request can
        // reach it.
        appContext.bindService(startIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called when binder is ready.
     *
     * @param binder to use in further realization
     */
    protected abstract void onBinderReady(GroundyService$GroundyServiceBinder binder);

    @Override
    public void onServiceDisconnected(ComponentName name) {
        //No action
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, so onBinderReady is not called.
        if(service instanceof GroundyService$GroundyServiceBinder) {
            GroundyService$GroundyServiceBinder binder =
                    (GroundyService$GroundyServiceBinder) service;
            onBinderReady(binder);
        }
        // Unbinds unconditionally after the callback, so each connection serves exactly one
        // request.
        appContext.unbindService(this);
    }

}
