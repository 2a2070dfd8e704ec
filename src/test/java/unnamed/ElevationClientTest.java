/*
 * Tests how ElevationClient.getElevation hands a JSON answer to a JsonResponseHandler, using fixed
 * bodies served from a local HttpServer on port 18082 under /elevation. The server records the
 * query it got, and a Recorder subclass of the handler keeps the status, headers and parsed body
 * of each callback. The tests wait for callbacks by sleeping and idling the main looper in turns,
 * so results posted to it get delivered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElevationClientTest {

    private HttpServer http;
    /**
     * Written on the server's handler thread and read by the test only after the callback has
     * arrived.
     */
    private String query;

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void objectAndArrayBodiesReachTheirCallbacks() throws Exception {
        serve("{\"status\":\"OK\"}");
        Recorder object = lookUp();
        // Latitude and longitude are sent together as one comma-separated locations value.
        assertEquals("locations=47.5,8.25", query);
        assertEquals(200, object.status);
        assertEquals("OK", ((JSONObject) object.body).getString("status"));
        assertEquals("application/json", header(object.headers, "Content-Type"));
        assertEquals(1, object.calls);

        // The first server must release port 18082 before serve binds a new one there.
        http.stop(0);
        serve("[1,2]");
        Recorder array = lookUp();
        assertEquals(2, ((JSONArray) array.body).length());
        assertEquals(1, array.calls);
    }

    @Test
    public void bodyThatIsNoJsonReachesNoCallback() throws Exception {
        // 42 is a JSON number, neither an object nor an array, so neither callback may fire.
        serve("42");
        Recorder none = new Recorder();
        ElevationClient.getElevation(47.5, 8.25, null, none);
        // No callback is expected, so there is nothing to stop on: the loop always runs the full
        // twenty rounds of 50 ms, about one second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, none.calls);
        assertNull(none.body);
    }

    private void serve(String body) throws Exception {
        // Bound to the loopback address with the default backlog. A second bind while another
        // server still holds the port would fail.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18082), 0);
        http.createContext("/elevation", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length is the byte count, so the client reads exactly this body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
    }

    private Recorder lookUp() throws InterruptedException {
        Recorder recorder = new Recorder();
        ElevationClient.getElevation(47.5, 8.25, null, recorder);
        // Up to 100 rounds of 50 ms, about 5 s, stopping at the first recorded call. If none
        // comes, the recorder is returned with zero calls.
        for (int i = 0; i < 100 && recorder.calls == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    /**
     * Matches header names ignoring case, and returns null when the name is absent.
     */
    private static String header(HttpHeader[] headers, String name) {
        for (HttpHeader header : headers) {
            if (header.name.equalsIgnoreCase(name)) {
                return header.value;
            }
        }
        return null;
    }

    /** Keeps what reached it; an object body and an array body each count as a call. */
    private static class Recorder extends JsonResponseHandler {
        int calls;
        int status;
        HttpHeader[] headers;
        Object body;

        @Override
        public void onObjectResponse(int statusCode, HttpHeader[] headers, JSONObject response) {
            record(statusCode, headers, response);
        }

        @Override
        public void onArrayResponse(int statusCode, HttpHeader[] headers, JSONArray response) {
            record(statusCode, headers, response);
        }

        /**
         * Every callback goes through here, so calls counts object and array answers alike, and
         * the values of the last one are kept.
         */
        private void record(int statusCode, HttpHeader[] headers, Object response) {
            calls++;
            status = statusCode;
            this.headers = headers;
            body = response;
        }
    }
}
