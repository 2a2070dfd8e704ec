/*
 * Fetches the current weather and a daily forecast for one position and draws them. onCreate picks
 * a cached fix, builds one query string and sends two independent Volley GETs that share one error
 * listener. Gson parses each answer on the main thread and hands it to showWeather or
 * showForecast, which fill views through number and date. The two answers may arrive in either
 * order, since each writes only its own views. Nothing refreshes later: position and data come
 * from this one onCreate.
 */
package obnoro.apps.gpstools.weatherforecast;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.weatherforecast.model.ForecastResponse;
import obnoro.apps.gpstools.weatherforecast.model.WeatherResponse;

/**
 * The weather screen: the current weather and the daily forecast at the device's last known
 * position (GPS, else network), asked of the weather service that the weather_server setting
 * names. A failed request is only logged, so the screen stays as it was.
 */
public class ActivityMain extends Activity {

    private static final String TAG = "Weather";
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_main);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Neither call waits for a new fix. The network provider is asked only when GPS has no
        // cached fix, so a device with no cached position at all gets the no-position text.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            ((TextView) findViewById(R.id.weather_place)).setText(R.string.weather_no_position);
            // Returns before any request is queued; every other view keeps the layout's text.
            return;
        }

        // The coordinates use Java's default double formatting; for example, lat 47.1 and lon 8.1
        // give ?lat=47.1&lon=8.1. Both requests append this same string to their path.
        String position = "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        String server = getString(R.string.weather_server);
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "weather request failed: " + error);
            }
        };
        // A new queue each time the activity is created; both requests go through it.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(new StringRequest(server + "/weather" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Gson throws JsonParseException or a subclass on malformed text; such an answer
                // is logged and the views keep their earlier text.
                try {
                    showWeather(gson.fromJson(response, WeatherResponse.class));
                } catch (JsonParseException e) {
                    Log.w(TAG, "unreadable weather answer", e);
                }
            }
        }, onError));
        queue.add(new StringRequest(server + "/forecast/daily" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    showForecast(gson.fromJson(response, ForecastResponse.class));
                } catch (JsonParseException e) {
                    Log.w(TAG, "unreadable forecast answer", e);
                }
            }
        }, onError));
    }

    private void showWeather(WeatherResponse weather) {
        // Expects sys, main and wind objects and a non-empty weather list in the answer; only the
        // leaf numbers may be missing, and number turns those into a dash.
        setText(R.id.weather_place, getString(R.string.weather_place, weather.name, weather.sys.country));
        setText(R.id.weather_temperature, getString(R.string.weather_temperature, number(weather.main.temp)));
        setText(R.id.weather_description, weather.weather.get(0).description);
        setText(R.id.weather_humidity, getString(R.string.weather_humidity, number(weather.main.humidity)));
        setText(R.id.weather_pressure, getString(R.string.weather_pressure, number(weather.main.pressure)));
        setText(R.id.weather_wind, getString(R.string.weather_wind, number(weather.wind.speed)));
    }

    private void showForecast(ForecastResponse forecast) {
        LinearLayout rows = (LinearLayout) findViewById(R.id.weather_forecast);
        // Clears the earlier rows first, so a second answer replaces the list instead of adding to
        // it.
        rows.removeAllViews();
        for (ForecastResponse.Daily day : forecast.list) {
            // Inflated with attachToRoot false and added below, so each row gets the container's
            // layout params but is attached only once.
            View row = getLayoutInflater().inflate(R.layout.weather_forecast_row, rows, false);
            ((TextView) row.findViewById(R.id.forecast_date)).setText(date(day.dt));
            ((TextView) row.findViewById(R.id.forecast_min)).setText(getString(R.string.weather_min, number(day.temp.min)));
            ((TextView) row.findViewById(R.id.forecast_max)).setText(getString(R.string.weather_max, number(day.temp.max)));
            ((TextView) row.findViewById(R.id.forecast_description)).setText(day.weather.get(0).description);
            rows.addView(row);
        }
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** A value with at most one decimal; the models' fields stay null when the answer lacks them. */
    private static String number(Double value) {
        // The pattern 0.# keeps at most one decimal and drops a trailing zero: 21.46 gives "21.5",
        // 21.0 gives "21" and null gives "-". DecimalFormat uses the default locale, so the
        // separator may be a comma.
        return value == null ? "-" : new DecimalFormat("0.#").format(value);
    }

    /** The day of a forecast row, whose dt is in seconds since 1970 UTC, in the device's time zone. */
    static String date(long dt) {
        // Multiplies by 1000 because Date takes milliseconds. dt 86400 is 2 Jan 1970 00:00 UTC,
        // which shows as "Fri, 2 Jan" in an English locale at UTC.
        return new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(new Date(dt * 1000));
    }
}
