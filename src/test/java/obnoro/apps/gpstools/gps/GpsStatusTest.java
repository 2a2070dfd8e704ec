/*
 * A simulated GPS fix reaching the GPS status MainActivity must fill the status fields and a
 * reverse-geocoded address, and must feed the share and map buttons. The StreetGeocoder shadow
 * replaces Geocoder.getFromLocation so the address is predictable. It also records the thread the
 * lookup ran on, so the test can check that the lookup left the main thread.
 */
package obnoro.apps.gpstools.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import obnoro.apps.gpstools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusTest.StreetGeocoder.class)
public class GpsStatusTest {

    /** A geocoder that names a street after the point it is asked about, and notes its thread. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Set by each lookup and read by the test after the fix; it stays null if no lookup ran.
         */
        static Thread lookedUpOn;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            lookedUpOn = Thread.currentThread();
            Address address = new Address(Locale.US);
            // Locale.US keeps a dot as the decimal mark, so 48.85, 2.35 gives "Street 48.85 2.35"
            // whatever the default locale is.
            address.setAddressLine(0, String.format(Locale.US, "Street %.2f %.2f", lat, lng));
            return Collections.singletonList(address);
        }
    }

    @Test
    public void fixFillsStatusAndButtonsSendIt() throws InterruptedException {
        // Granted before the activity is set up, so it can register for location updates when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAltitude(35.0);
        fix.setAccuracy(4.0f);
        fix.setSpeed(1.5f);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to the activity's own locationManager, the one its listener is registered
        // on.
        shadowOf(activity.locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The address is looked up off the UI thread and handed back to it.
        for (int i = 0; i < 500 && activity.statusText == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(Looper.getMainLooper().getThread(), StreetGeocoder.lookedUpOn);

        assertEquals("gps", text(activity, R.id.txv_provider_data));
        assertEquals("4.0", text(activity, R.id.txv_accuracy_data));
        assertEquals("1.5", text(activity, R.id.txv_speed_data));
        assertEquals("48.85", text(activity, R.id.txv_latitude_data));
        assertEquals("2.35", text(activity, R.id.txv_longitude_data));
        assertEquals("35.0", text(activity, R.id.txv_altitude_data));
        assertEquals("Street 48.85 2.35", text(activity, R.id.txv_address));

        activity.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, and the send intent itself is the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // %f writes six decimals, so 48.85 appears as 48.850000; at this point the default locale
        // is still the test's own.
        assertEquals(String.format("- GPS STATUS -\nLatitude : %f\nLongitude : %f\nAltitude : %f\nProvider : gps"
                        + "\nAccuracy : %f\nSpeed : %f\nAddress : Street 48.85 2.35", 48.85, 2.35, 35.0, 4.0, 1.5),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // With a German default locale a plain %f would give commas, but the expected geo URI
        // keeps dots, so the map link must not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        activity.findViewById(R.id.btn_google_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:48.850000,2.350000", map.getDataString());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
