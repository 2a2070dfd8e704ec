/*
 * Robolectric tests for the GPS alarm screen. A place is picked, a radius is set on the seek bar
 * and tracking is started with the button; then simulated GPS fixes north of the place decide
 * whether the arrival text and a notification appear. The @Before step picks the same place for
 * every test, so each test starts with a target at 48° N, 2° E and no radius yet. Other tests
 * check that tracking ends when the screen closes or the button is pressed again, and that it uses
 * the network provider when fine permission is missing.
 */
package obnoro.apps.gpstools.gpsAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import obnoro.apps.gpstools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsAlarmTest {
    /** Metres in one degree of latitude near 48° N. */
    private static final double METRES_PER_DEGREE = 111191.0;

    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private ShadowLocationManager locations;
    private ShadowNotificationManager notifications;

    @Before
    public void pickPlace() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        // button2 launches the place picker for a result; the pick intent is taken back so it can
        // be answered.
        activity.findViewById(R.id.button2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.getAction());
        // Play the picker's part: hand back the picked place.
        Intent picked = new Intent().putExtra(Place.EXTRA_LATITUDE, 48.0)
                .putExtra(Place.EXTRA_LONGITUDE, 2.0).putExtra(Place.EXTRA_ADDRESS, "Target Square");
        // The result goes through the activity's result handling as if the picker had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    @Test
    public void arrivalInsideRadiusNotifiesOnce() {
        assertEquals("Target Square", text(R.id.textView));
        // Start stays disabled until a radius is set; setting 100 both labels the radius and
        // enables the button.
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        setRadius(100);
        assertEquals("Distance: 100m", text(R.id.text));
        assertTrue(activity.findViewById(R.id.button).isEnabled());

        activity.findViewById(R.id.button).performClick();
        // Starting registers exactly one GPS listener.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        fixAt(50);
        assertEquals("You have now reached your destination!", text(R.id.textView2));
        // After every notification is cancelled, another fix inside the radius must post none, so
        // arrival notifies only once.
        assertEquals(1, notifications.getAllNotifications().size());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fixAt(20);
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void onlyFixesStrictlyInsideTheRadiusArrive() {
        setRadius(100);
        activity.findViewById(R.id.button).performClick();
        // 101 m is outside a 100 m radius. A 0 m radius with a fix right on the place still does
        // not arrive, so arrival needs a distance strictly below the radius. Radius changes made
        // while tracking apply to later fixes.
        fixAt(101);
        assertEquals("", text(R.id.textView2));
        setRadius(0);
        fixAt(0);
        assertEquals("", text(R.id.textView2));
        assertEquals(0, notifications.getAllNotifications().size());
        setRadius(100);
        fixAt(99);
        assertEquals("You have now reached your destination!", text(R.id.textView2));
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void trackingStopsWhenTheScreenCloses() {
        setRadius(100);
        activity.findViewById(R.id.button).performClick();
        // Taking the screen through pause, stop and destroy must unregister the GPS listener.
        screen.pause().stop().destroy();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void restartPressStopsTrackingAndRelaunches() {
        setRadius(100);
        activity.findViewById(R.id.button).performClick();
        // A second press on the started button stops tracking and relaunches the screen.
        activity.findViewById(R.id.button).performClick();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Masking the flags checks only that FLAG_ACTIVITY_CLEAR_TOP is set, whatever other flags
        // the relaunch carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void approximatePermissionTracksWithNetworkFixes() {
        // Fine permission is withdrawn after the screen is built but before start, so the start
        // press must register on the network provider instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setRadius(100);
        activity.findViewById(R.id.button).performClick();
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    /**
     * setProgress fires the seek bar's change listener, which updates the radius and its label as
     * a drag would.
     */
    private void setRadius(int metres) {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(metres);
    }

    /** A GPS fix the given distance north of the picked place, past the 5 s update interval. */
    private void fixAt(double metres) {
        // The looper clock moves 6 s first, so each fix falls after the 5 s interval; the elapsed
        // time stamp below follows that moved clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Each metre north adds 1/111191 degree of latitude, so 50 m becomes about 48.00045°.
        fix.setLatitude(48.0 + metres / METRES_PER_DEGREE);
        fix.setLongitude(2.0);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        // Idling runs the listener callback, so the screen's text and notification are updated
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
