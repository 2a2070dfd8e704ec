/*
 * Parses a current-weather JSON body and a forecast JSON body with Gson into WeatherResponse and
 * ForecastResponse, then checks the nested fields the screen uses. The place and values are the
 * same as the stub data in the weather screen test.
 */
package obnoro.apps.gpstools.weatherforecast.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The service's two answers read into the models, as the weather screen reads them. */
public class ResponsesTest {

    @Test
    public void readsBothAnswers() {
        WeatherResponse weather = new Gson().fromJson("{\"coord\":{\"lat\":60.0,\"lon\":10.0},"
                + "\"weather\":[{\"id\":600,\"description\":\"light snow\"}],"
                + "\"main\":{\"temp\":-3.5,\"humidity\":81,\"pressure\":1012},\"wind\":{\"speed\":4.2},"
                + "\"dt\":1767268800,\"sys\":{\"country\":\"NO\"},\"id\":1,\"name\":\"Lakeside\",\"cod\":200}",
                WeatherResponse.class);
        // Here cod is a JSON number and is compared as a double, while the forecast's cod below is
        // the string "200"; the two models keep those different types.
        assertEquals(200.0, weather.cod, 0);
        assertEquals(60.0, weather.coord.lat, 0);
        assertEquals("Lakeside", weather.name);
        assertEquals("NO", weather.sys.country);
        assertEquals(-3.5, weather.main.temp, 0);
        assertEquals(1012.0, weather.main.pressure, 0);
        assertEquals("light snow", weather.weather.get(0).description);
        assertEquals(4.2, weather.wind.speed, 0);

        ForecastResponse forecast = new Gson().fromJson("{\"cod\":\"200\",\"city\":{\"id\":1,"
                + "\"name\":\"Lakeside\",\"country\":\"NO\",\"coord\":{\"lat\":60.0,\"lon\":10.0}},\"cnt\":2,\"list\":["
                + "{\"dt\":1767268800,\"temp\":{\"min\":-6,\"max\":-1.5},\"weather\":[{\"description\":\"snow\"}]},"
                + "{\"dt\":1767355200,\"temp\":{\"min\":-8,\"max\":-2},\"weather\":[{\"description\":\"cloudy\"}]}]}",
                ForecastResponse.class);
        assertEquals("200", forecast.cod);
        assertEquals("Lakeside", forecast.city.name);
        assertEquals(10.0, forecast.city.coord.lon, 0);
        // cnt and dt are cast, so assertEquals compares whole numbers. Every double check uses a
        // zero delta, so the parsed values must be exact.
        assertEquals(2, (int) forecast.cnt);
        assertEquals(1767355200L, (long) forecast.list.get(1).dt);
        assertEquals(-6.0, forecast.list.get(0).temp.min, 0);
        assertEquals(-1.5, forecast.list.get(0).temp.max, 0);
        assertEquals("cloudy", forecast.list.get(1).weather.get(0).description);
    }
}
