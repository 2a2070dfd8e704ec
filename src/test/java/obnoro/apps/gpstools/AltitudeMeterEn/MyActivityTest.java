/*
 * Drives MyActivity end to end under Robolectric. A StubServer on port 18082 serves elevation rows
 * from a temporary file, fixes are fed through the shadow location manager, and GPS status events
 * go through GpsStatusLocationManager. Lookups answer on Volley's threads, so awaitElevation
 * polls, sleeping and draining the main looper, until the expected text appears or about ten
 * seconds pass. The checks cover the altitude and elevation views, the satellite line and the unit
 * switch from metres to feet.
 */
package obnoro.apps.gpstools.AltitudeMeterEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import obnoro.apps.gpstools.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class MyActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private MyActivity activity;

    @After
    public void stopServer() {
        // server is still null when a test fails before serve.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsAltitudeElevationAndSatellites() throws Exception {
        // Two rows. The fix at 47.1, 8.1 below is answered with 412.5, shown first as 412.5 m and,
        // after the switch, as 1353.35 ft.
        serve("elevation\t47.0\t8.0\t412.5\nelevation\t48.0\t9.0\t900\n");
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertNotNull(activity.getActionBar());

        fix(47.1, 8.1, 100.0);
        // The GPS altitude shows at once, without waiting for the network; 100.0 prints as "100
        // m".
        assertEquals("100 m", text(R.id.realAltitudeValueTextView));
        awaitElevation("412.5 m");

        // Shadow.extract returns the GpsStatusLocationManager installed by @Config, so send
        // reaches the listener the activity registered.
        GpsStatusLocationManager gps = Shadow.extract(activity.getSystemService(LocationManager.class));
        // Three satellites sent with GPS_EVENT_STARTED.
        gps.send(GpsStatus.GPS_EVENT_STARTED, 3);
        assertEquals("GPS enabled: 3 satellites", text(R.id.gpsStatusTextView));
        gps.send(GpsStatus.GPS_EVENT_STOPPED, 0);
        assertEquals("GPS disabled", text(R.id.gpsStatusTextView));

        // The menu's item opens the settings; feet chosen there count from the next fix.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0));
        // The menu item must start exactly SettingsActivity.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the started intent. setValueIndex(1) writes the second entry to the default
        // shared preferences, where MyActivity reads it on the next fix.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((ListPreference) screen.findPreference("pref_units_title")).setValueIndex(1);

        fix(47.1, 8.1, 100.0);
        // 100 m × 3.28084 = 328.084, shown with two decimals as 328.08 ft; likewise 412.5 m gives
        // 1353.3465, shown as 1353.35 ft.
        assertEquals("328.08 ft", text(R.id.realAltitudeValueTextView));
        awaitElevation("1353.35 ft");

        // An answer without results leaves the elevation shown.
        server.stop();
        serve("# no points\n");
        fix(47.1, 8.1, 100.0);
        // A fixed ten rounds of about 100 ms each, since there is no new text to wait for; the
        // check below then finds the earlier value kept.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals("1353.35 ft", text(R.id.locationBasedAltitudeValueTextView));
    }

    @Test
    public void storedUnitHoldsAndAFixWithoutAltitudeIsStillLookedUp() throws Exception {
        serve("elevation\t47.0\t8.0\t412.5\n");
        // commit writes synchronously before the activity starts, so the first fix already uses
        // feet.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_units_title", "Feet").commit();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // A fix without altitude: the GPS view stays empty, but the elevation lookup still runs.
        fix(47.0, 8.0, null);
        awaitElevation("1353.35 ft");
        assertEquals("", text(R.id.realAltitudeValueTextView));
    }

    private void serve(String rows) throws Exception {
        Path data = folder.newFile().toPath();
        Files.write(data, rows.getBytes(StandardCharsets.UTF_8));
        // A fixed port, so each test must stop its server in stopServer before the next test binds
        // it again.
        server = StubServer.start(18082, data);
    }

    private void fix(double lat, double lng, Double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        if (altitude != null) {
            location.setAltitude(altitude);
        }
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // Drains the main looper so the location callback and its view updates run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitElevation(String expected) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds, stopping as soon as the text matches; the
        // assert then reports the last text seen.
        for (int i = 0; i < 100 && !expected.equals(text(R.id.locationBasedAltitudeValueTextView)); i++) {
            idle();
        }
        assertEquals(expected, text(R.id.locationBasedAltitudeValueTextView));
    }

    private void idle() throws InterruptedException {
        // A real sleep gives Volley's worker threads time to finish, and the idle then runs the
        // deliveries queued on the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
