/*
 * Sends a Volley request with an optional string body, parses the response bytes with Jackson into
 * the given type, and hands the result to the listener. Any parse failure is returned as a
 * ParseError, which Volley routes to the error listener.
 */
package xyz.elnevia.pixels.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Parses the response body with Jackson into the given type.
 */
class Requests$MyRequest<T> extends Request<T> {
	/**
	 * Shared by all requests. Unknown JSON fields are skipped, so extra fields in a response don't
	 * fail the parse.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final String body;
	private final Response.Listener<T> listener;
	private final JavaType type;

	Requests$MyRequest(int method, String url, String body, Response.Listener<T> listener, JavaType type, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.body = body;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public byte[] getBody() {
		// A null body means the request sends none.
		return body == null ? null : body.getBytes();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Any exception, not only a JSON one, is turned into a ParseError below.
			T result = mapper.readValue(response.data, type);
			// The cache entry is built from the response headers, so Volley's cache follows what
			// the server sends.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Reached only after a successful parse.
		listener.onResponse(response);
	}
}
