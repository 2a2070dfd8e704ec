/*
 * The elevation service of the stub server (see StubServer), in place of the remote one.
 * GET /elevation?locations=LAT,LNG answers
 *   {"results":[{"elevation":E,"location":{"lat":LAT,"lng":LNG}}],"status":"OK"}
 * E being the elevation of the data file's point nearest to LAT,LNG; with no points, results is
 * empty. Data rows: elevation<TAB>LAT<TAB>LNG<TAB>ELEVATION (degrees, metres).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class ElevationHandler implements HttpHandler {

    private final StubServer server;

    ElevationHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] point = StubServer.query(exchange).getOrDefault("locations", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(point[0]);
            lng = Double.parseDouble(point[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            StubServer.reply(exchange, 400, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
            return;
        }
        String result = "";
        double nearest = Double.MAX_VALUE;
        for (String[] row : server.rows("elevation")) {
            double angle = angle(lat, lng, Double.parseDouble(row[0]), Double.parseDouble(row[1]));
            if (angle < nearest) {
                nearest = angle;
                result = "{\"elevation\":" + Double.parseDouble(row[2])
                        + ",\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}";
            }
        }
        StubServer.reply(exchange, 200, "{\"results\":[" + result + "],\"status\":\"OK\"}");
    }

    /** The angle between two points seen from the earth's centre, in radians (haversine). */
    private static double angle(double lat1, double lng1, double lat2, double lng2) {
        double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = sinLat * sinLat
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLng * sinLng;
        return 2 * Math.asin(Math.sqrt(h));
    }
}
