/*
 * Stand-in for the weather service, which can't be had here: answers the current weather and the
 * daily forecast of the place in the data file nearest to a position, in the JSON shapes that the
 * app's WeatherResponse and ForecastResponse read.
 *
 *   GET /weather/weather?lat=LAT&lon=LON         the current weather
 *   GET /weather/forecast/daily?lat=LAT&lon=LON  one entry a day, in the order of their dates
 *
 * Data rows (tab-separated; temperatures in degrees Celsius, pressure in hPa, humidity in %,
 * wind speed in m/s, DT in seconds since 1970 UTC):
 *   weather   ID  NAME  COUNTRY  LAT  LON  TEMP  HUMIDITY  PRESSURE  WIND  DESCRIPTION
 *   forecast  ID  DT  MIN  MAX  DESCRIPTION          (ID: the place of a weather row)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class WeatherHandler implements HttpHandler {

    private final StubServer server;

    WeatherHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            StubServer.reply(exchange, 400, "{\"cod\":\"400\",\"message\":\"lat and lon are needed\"}");
            return;
        }
        String[] place = nearest(lat, lon);
        if (place == null || !(path.equals("/weather/weather") || path.equals("/weather/forecast/daily"))) {
            StubServer.reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"not found\"}");
        } else if (path.equals("/weather/weather")) {
            StubServer.reply(exchange, 200, current(place));
        } else {
            StubServer.reply(exchange, 200, forecast(place));
        }
    }

    /** The weather row whose position is nearest to this one, or null when there is none. */
    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] row : server.rows("weather")) {
            double dLat = Math.toRadians(Double.parseDouble(row[3]) - lat);
            double dLon = Math.toRadians(Double.parseDouble(row[4]) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(row[3]))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = row;
            }
        }
        return best;
    }

    private static String coord(String[] place) {
        return "{\"lat\":" + place[3] + ",\"lon\":" + place[4] + "}";
    }

    private static String current(String[] place) {
        return "{\"coord\":" + coord(place)
                + ",\"weather\":[{\"description\":" + StubServer.quote(place[9]) + "}]"
                + ",\"main\":{\"temp\":" + place[5] + ",\"humidity\":" + place[6] + ",\"pressure\":" + place[7] + "}"
                + ",\"wind\":{\"speed\":" + place[8] + "}"
                + ",\"dt\":" + System.currentTimeMillis() / 1000
                + ",\"sys\":{\"country\":" + StubServer.quote(place[2]) + "}"
                + ",\"id\":" + place[0] + ",\"name\":" + StubServer.quote(place[1]) + ",\"cod\":200}";
    }

    private String forecast(String[] place) {
        List<String[]> days = server.rows("forecast").stream()
                .filter(row -> row[0].equals(place[0]))
                .sorted(Comparator.comparingLong(row -> Long.parseLong(row[1])))
                .collect(Collectors.toList());
        String list = days.stream()
                .map(day -> "{\"dt\":" + day[1] + ",\"temp\":{\"min\":" + day[2] + ",\"max\":" + day[3] + "}"
                        + ",\"weather\":[{\"description\":" + StubServer.quote(day[4]) + "}]}")
                .collect(Collectors.joining(","));
        return "{\"cod\":\"200\",\"city\":{\"id\":" + place[0] + ",\"name\":" + StubServer.quote(place[1])
                + ",\"country\":" + StubServer.quote(place[2]) + ",\"coord\":" + coord(place) + "}"
                + ",\"cnt\":" + days.size() + ",\"list\":[" + list + "]}";
    }
}
