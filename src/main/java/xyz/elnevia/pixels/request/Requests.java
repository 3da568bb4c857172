/*
 * Builds cached GET requests whose response is parsed into the given class, gives them one shared
 * retry policy and hands them to the shared RequestManager, so a returned request is already
 * queued.
 */
package xyz.elnevia.pixels.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.type.SimpleType;

import xyz.elnevia.commons.request.volley.RequestManager;

public final class Requests {
	/**
	 * Volley timing: a 5000 ms first timeout, up to 3 retries, and a backoff multiplier of 1.5.
	 */
	private static DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 3, 1.5f);

	public static <T> Request<T> newJsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		Request<T> request = new Requests$MyRequest<T>(Request.Method.GET, url, null, listener, SimpleType.construct(clazz), errorListener);

		request.setShouldCache(true);
		request.setRetryPolicy(retryPolicy);

		RequestManager.getInstance().addRequest(request);
		return request;
	}
}
