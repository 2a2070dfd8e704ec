/*
 * Looks up elevations over HTTP. getElevation builds the query URL from the elevation_server
 * setting, creates one shared Volley queue on first use and enqueues a JsonBodyRequest. That
 * request parses the body on a worker thread into a Runnable that calls the matching handler
 * method, and Volley runs the Runnable in deliverResponse on the main thread. Every failure is
 * only logged, so the handler hears nothing when a lookup fails.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import obnoro.apps.gpstools.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client of the elevation service at the elevation_server setting. A lookup runs on Volley's
 * threads; its parsed answer reaches the handler on the main thread.
 */
public class ElevationClient {

    /**
     * Created on the first lookup and kept for the process; the class lock below keeps two first
     * calls from building two queues.
     */
    private static RequestQueue queue;

    /**
     * Asks for the elevation at lat,lng ("locations=lat,lng"); params are further query
     * parameters, or null.
     */
    public static void getElevation(double lat, double lng, Map<String, String> params, final JsonResponseHandler handler) {
        Context context = application();
        // lat 47.1 and lng 8.1 append locations=47.1,8.1, with the comma percent-encoded by the
        // builder.
        Uri.Builder url = Uri.parse(context.getString(R.string.elevation_server)).buildUpon()
                .appendQueryParameter("locations", lat + "," + lng);
        // Extra parameters follow locations in the map's iteration order; a key named locations is
        // appended a second time, not replaced.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        synchronized (ElevationClient.class) {
            if (queue == null) {
                // Built from the application context, so the queue holds no activity.
                queue = Volley.newRequestQueue(context);
            }
        }
        queue.add(new JsonBodyRequest(url.build().toString(), handler));
    }

    /** The callers hand no context, so the client takes the application's. */
    private static Context application() {
        try {
            // Reaches the running application through ActivityThread.currentApplication by
            // reflection. Any reflective failure becomes an IllegalStateException, so getElevation
            // throws before it queues anything.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GET whose JSON body, object or array, is parsed on Volley's thread and handed on on the main thread. */
    private static class JsonBodyRequest extends Request<Runnable> {

        private final JsonResponseHandler handler;

        JsonBodyRequest(final String url, JsonResponseHandler handler) {
            // This listener only logs the URL and the error; the handler is not called on network,
            // HTTP or parse failures.
            super(Method.GET, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w("ElevationClient", "lookup failed: " + url, error);
                }
            });
            this.handler = handler;
        }

        @Override
        protected Response<Runnable> parseNetworkResponse(NetworkResponse response) {
            // Status and headers are copied on the worker thread into final locals, so the
            // delivered Runnable carries them to the main thread.
            final int statusCode = response.statusCode;
            List<Header> all = response.allHeaders;
            final HttpHeader[] headers = new HttpHeader[all.size()];
            for (int i = 0; i < headers.length; i++) {
                headers[i] = new HttpHeader(all.get(i).getName(), all.get(i).getValue());
            }
            try {
                // The charset comes from Content-Type and defaults to UTF-8. nextValue reads only
                // the first JSON value, so a top-level string, number, boolean or null reaches the
                // error below.
                final Object body = new JSONTokener(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"))).nextValue();
                if (body instanceof JSONObject) {
                    // A null cache entry means Volley does not store this answer in its cache.
                    return Response.success(() -> handler.onObjectResponse(statusCode, headers, (JSONObject) body), null);
                }
                if (body instanceof JSONArray) {
                    return Response.success(() -> handler.onArrayResponse(statusCode, headers, (JSONArray) body), null);
                }
                return Response.error(new ParseError(new JSONException("neither a JSON object nor an array")));
            } catch (JSONException | UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Runnable dispatch) {
            // Volley calls deliverResponse on the main thread, so the handler method runs there.
            dispatch.run();
        }
    }
}
