/*
 * Eager singleton whose queue is created lazily, on the first addRequest, from the context that
 * Application.getContext returns.
 */
package xyz.elnevia.commons.request.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import xyz.elnevia.commons.Application;

/**
 * Holds the one RequestQueue of the app, made from the application's context on first use.
 */
public final class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private RequestQueue requestQueue;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> Request<T> addRequest(Request<T> request) {
        // synchronized on the instance, so concurrent first calls create only one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Application.getContext());
        }
        return requestQueue.add(request);
    }
}
