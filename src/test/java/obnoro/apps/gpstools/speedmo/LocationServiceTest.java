/*
 * LocationService is started with GPS on and fed simulated fixes. The tests check the RefreshData
 * broadcasts it sends and the running total it stores as text under TotalDistance in the
 * PREF_SpeedoMeter_HD preferences. Every fix lies step × 20 m north of 48° N with an elapsed time
 * of step seconds, so consecutive steps are 20 m and 1 s apart. The first fix only seeds the
 * service; distance, speeds and averages come from the fixes after it.
 */
package obnoro.apps.gpstools.speedmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Application app;
    private SharedPreferences prefs;
    private ServiceController<LocationService> service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the service writes its total to.
        prefs = app.getSharedPreferences("PREF_SpeedoMeter_HD", Context.MODE_PRIVATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create and then startCommand with flags 0 and start id 1 bring the service up as a
        // started service.
        service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
    }

    /** A GPS fix step * 20 m north of 48 N, moving at speed m/s, at the given altitude. */
    private void fix(int step, float speed, double altitude) {
        fix(LocationManager.GPS_PROVIDER, step, speed, altitude);
    }

    private void fix(String provider, int step, float speed, double altitude) {
        Location loc = new Location(provider);
        // step * 20 is whole metres, then divided by 111195 m per degree, so step 1 is about
        // 0.00018° north.
        loc.setLatitude(48.0 + step * 20 / 111195.0);
        loc.setLongitude(11.0);
        loc.setSpeed(speed);
        loc.setAltitude(altitude);
        loc.setElapsedRealtimeNanos(step * 1_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> refreshes() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void fixesBecomeRefreshDataAndStoredDistance() {
        // Seeded at 1.5 km; the two 20 m moves after the seeding fix add 0.04 km, giving 1.54 both
        // in the last broadcast and in storage.
        prefs.edit().putString("TotalDistance", "1.5").commit();
        fix(0, 0f, 5);
        fix(1, 10f, -12);
        fix(2, 10f, -12.5);

        List<Intent> sent = refreshes();
        assertEquals(2, sent.size());
        Intent last = sent.get(1);
        assertEquals("RefreshData", last.getAction());
        assertEquals(10f, last.getFloatExtra("SPEED", 0), 1e-4);
        assertEquals(10f, last.getFloatExtra("MAXSPEED", 0), 1e-4);
        // the average is that of the speeds of the fixes that moved, in km/h and mph
        assertEquals(36f, last.getFloatExtra("AVERAGE_KM", 0), 1e-3);
        // 22.32 is 36 × 0.62.
        assertEquals(22.32f, last.getFloatExtra("AVERAGE_MPH", 0), 1e-3);
        // The last fix's altitude of -12.5 is expected back as 12.5.
        assertEquals(12.5, last.getDoubleExtra("ALTITUDE", 0), 1e-9);
        assertEquals(1.54, last.getDoubleExtra("DISTANCE_KM", 0), 1e-4);
        assertEquals(1.54, Double.parseDouble(prefs.getString("TotalDistance", "")), 1e-4);
    }

    @Test
    public void firstFixOnlySeeds() {
        // The seeding fix at step 5 sends nothing and stores no distance. Its speed of 30 is also
        // left out of MAXSPEED, which the next fix sets to 20.
        fix(5, 30f, 100);
        assertTrue(refreshes().isEmpty());
        assertFalse(prefs.contains("TotalDistance"));

        fix(6, 20f, 100);
        assertEquals(1, refreshes().size());
        assertEquals(0.02, refreshes().get(0).getDoubleExtra("DISTANCE_KM", 0), 1e-4);
        assertEquals(20f, refreshes().get(0).getFloatExtra("MAXSPEED", 0), 1e-4);
    }

    @Test
    public void coarseNetworkFixesAddNoDistanceWhileGpsIsOn() {
        fix(0, 0f, 0);
        // A network fix 200 m north arrives between the GPS fixes at steps 0 and 1. The total of
        // 0.02 km shows that only the 20 m GPS step counted.
        fix(LocationManager.NETWORK_PROVIDER, 10, 0f, 0);
        fix(1, 10f, 0);
        assertEquals(0.02, refreshes().get(refreshes().size() - 1).getDoubleExtra("DISTANCE_KM", 0), 1e-4);
    }

    @Test
    public void stoppedServiceRemovesItsListeners() {
        // Destroying the service must unregister it from both the GPS and network providers.
        service.destroy();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }
}
