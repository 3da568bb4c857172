/*
 * Keeps the application context in a static field set in onCreate; getContext returns null until
 * then.
 */
package xyz.elnevia.commons;

import android.content.Context;

public abstract class Application extends android.app.Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
