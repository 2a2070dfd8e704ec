/*
 * Both callbacks are empty. For each successful answer ElevationClient calls exactly one, chosen
 * by the body's top-level JSON type, and on failure it calls neither.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes an answer of ElevationClient on the main thread, with its status code and headers: a JSON
 * object body goes to onObjectResponse, an array body to onArrayResponse. Both do nothing here;
 * callers override the ones they use.
 */
public class JsonResponseHandler {

    public void onObjectResponse(int statusCode, HttpHeader[] headers, JSONObject response) {
    }

    public void onArrayResponse(int statusCode, HttpHeader[] headers, JSONArray response) {
    }
}
