/*
 * Checks the weather screen end to end against a local stub server fed from a tab-separated file.
 * The device's last known network position decides which place's weather and forecast rows appear.
 * Each test starts a fresh server on the port named by the app's own weather_server setting and
 * stops it afterwards. One test without a position checks that nothing is shown, and a plain test
 * pins how a row's Unix time becomes a day in the device zone.
 */
package obnoro.apps.gpstools.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import obnoro.apps.gpstools.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each "weather" line holds an id, place, country, latitude, longitude, temperature,
        // humidity, pressure, wind and description. Each "forecast" line holds its place's id, a
        // Unix time, minimum, maximum and description. Id 1 has two forecast rows and id 2 has
        // one, matching the row counts below, and the two times are 86400 s (one day) apart.
        Path data = folder.newFile("weather.tsv").toPath();
        Files.write(data, String.join("\n",
                "weather\t1\tLakeside\tNO\t60.0\t10.0\t-3.5\t81\t1012\t4.2\tlight snow",
                "forecast\t1\t1767268800\t-6\t-1.5\tsnow",
                "forecast\t1\t1767355200\t-8\t-2\tcloudy",
                "weather\t2\tSeaport\tPT\t38.7\t-9.1\t17\t64\t1021\t6\tclear sky",
                "forecast\t2\t1767268800\t11\t18\tsunny").getBytes("UTF-8"));
        String setting = RuntimeEnvironment.getApplication().getString(R.string.weather_server);
        // The port comes from the app's own server setting, so the activity reaches the stub with
        // no change to its configuration.
        server = StubServer.start(Uri.parse(setting).getPort(), data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ActivityMain start(Location location) {
        // buildActivity only constructs the activity, which is enough to reach its
        // LocationManager. The last known location is set before setup, so it is already there
        // when the activity is created.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class);
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        return controller.setup().get();
    }

    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the answers in for up to 10 s, until the screen shows the forecast rows. */
    private static LinearLayout forecastOf(View screen, int rows) throws InterruptedException {
        LinearLayout forecast = (LinearLayout) screen.findViewById(R.id.weather_forecast);
        // At most 200 rounds of 50 ms, about 10 s. The loop also waits for the wind text because
        // the current weather and the forecast can arrive separately, and it stops early once both
        // are in. If time runs out, the assertions that follow fail.
        for (int i = 0; i < 200 && (forecast.getChildCount() < rows || text(screen, R.id.weather_wind).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return forecast;
    }

    @Test
    public void showsTheWeatherOfTheNearestPlace() throws Exception {
        // (60.1, 10.3) is closest to Lakeside at (60.0, 10.0).
        View screen = start(at(60.1, 10.3)).getWindow().getDecorView();
        LinearLayout forecast = forecastOf(screen, 2);
        assertEquals("Lakeside, NO", text(screen, R.id.weather_place));
        assertEquals("-3.5 °C", text(screen, R.id.weather_temperature));
        assertEquals("light snow", text(screen, R.id.weather_description));
        assertEquals("Humidity 81 %", text(screen, R.id.weather_humidity));
        assertEquals("Pressure 1012 hPa", text(screen, R.id.weather_pressure));
        assertEquals("Wind 4.2 m/s", text(screen, R.id.weather_wind));
        assertEquals(2, forecast.getChildCount());
        View first = forecast.getChildAt(0);
        assertEquals("Thu, 1 Jan", text(first, R.id.forecast_date));
        assertEquals("Min -6 °C", text(first, R.id.forecast_min));
        assertEquals("Max -1.5 °C", text(first, R.id.forecast_max));
        assertEquals("snow", text(first, R.id.forecast_description));
        // The second row's time is 86400 s after the first's, so its date is the following day.
        assertEquals("Fri, 2 Jan", text(forecast.getChildAt(1), R.id.forecast_date));

        // A new activity at (38.6, -9.0), closest to Seaport at (38.7, -9.1), must show only that
        // place's values and its single forecast row.
        screen = start(at(38.6, -9.0)).getWindow().getDecorView();
        forecast = forecastOf(screen, 1);
        assertEquals("Seaport, PT", text(screen, R.id.weather_place));
        assertEquals("17 °C", text(screen, R.id.weather_temperature));
        assertEquals("clear sky", text(screen, R.id.weather_description));
        assertEquals("Wind 6 m/s", text(screen, R.id.weather_wind));
        assertEquals(1, forecast.getChildCount());
        // Values that are whole numbers, such as 18 and -6, show no decimal part, while -1.5 keeps
        // its one.
        assertEquals("Max 18 °C", text(forecast.getChildAt(0), R.id.forecast_max));
    }

    @Test
    public void withoutPositionSaysSoAndAsksNothing() throws Exception {
        // No last known location is set here, so the screen starts with no position.
        View screen = Robolectric.buildActivity(ActivityMain.class).setup().get().getWindow().getDecorView();
        // Waits half a second and then runs the main looper, so any request started anyway would
        // have had time to fill the screen before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No known position", text(screen, R.id.weather_place));
        assertEquals("", text(screen, R.id.weather_temperature));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.weather_forecast)).getChildCount());
    }

    @Test
    public void rowDateIsTheDayInTheDeviceTimeZone() {
        // The default zone is global to the JVM, so it is saved here and restored in finally to
        // keep other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Tokyo is nine hours ahead of UTC, so 20:00 UTC there falls at 05:00 on the next day,
            // while in UTC it stays on the first.
            assertEquals("Fri, 2 Jan", ActivityMain.date(1767297600L)); // 20:00 UTC on 1 January
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("Thu, 1 Jan", ActivityMain.date(1767297600L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
