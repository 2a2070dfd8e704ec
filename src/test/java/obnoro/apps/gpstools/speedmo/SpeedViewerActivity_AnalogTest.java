/*
 * The analog speedometer screen is opened with a chosen GPS state and chosen preferences, then fed
 * RefreshData broadcasts shaped like LocationService's. The tests check its speed, average,
 * maximum, altitude, odometer and font, and the service and screens it starts. The helpers open,
 * refresh, text and odometer are static and package-visible.
 */
package obnoro.apps.gpstools.speedmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnoro.apps.gpstools.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewerActivity_AnalogTest {

    /**
     * prefs are key, value pairs written to the default shared preferences before the screen is
     * built; an odd count would read past the array's end.
     */
    static Activity open(Class<? extends Activity> screen, boolean gps, String... prefs) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        for (int i = 0; i < prefs.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(prefs[i], prefs[i + 1]).commit();
        }
        // setup takes the screen through create, start and resume, so it has already read the GPS
        // state and preferences written above.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Sends a RefreshData broadcast as LocationService does: speeds in m/s, averages in km/h and mph. */
    static void refresh(float speed, float avgKm, float avgMph, float max, double km, double altitude) {
        Intent update = new Intent("RefreshData");
        update.putExtra("SPEED", speed);
        update.putExtra("AVERAGE_KM", avgKm);
        update.putExtra("AVERAGE_MPH", avgMph);
        update.putExtra("MAXSPEED", max);
        update.putExtra("DISTANCE_KM", km);
        update.putExtra("ALTITUDE", altitude);
        RuntimeEnvironment.getApplication().sendBroadcast(update);
        // Idling the main looper lets the screen's receiver handle the broadcast before the caller
        // checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The five odometer slots as they show now. */
    static String odometer(Activity a) {
        int[] ids = {R.id.switcherDistance1, R.id.switcherDistance2, R.id.switcherDistance3,
                R.id.switcherDistance4, R.id.switcherDistance5};
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(((TextView) ((TextSwitcher) a.findViewById(id)).getCurrentView()).getText());
        }
        return digits.toString();
    }

    @Test
    public void showsBroadcastStartsServiceAndOpensScreens() {
        // With GPS off, opening the screen starts LocationService and shows a dialog.
        Activity a = open(SpeedViewerActivity_Analog.class, false);
        assertEquals(LocationService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gpsOff.isShowing());

        refresh(10f, 30f, 18.6f, 20f, 12.3456, 250.5);
        // 10 m/s × 3.6 gives 36.00 km/h, and a max of 20 m/s gives 72.00. The km average shows as
        // sent. 12.3456 km shows on the odometer as 0012 and 3 tenths.
        assertEquals("36.00 kmph", text(a, R.id.txtSpeed));
        assertEquals("30.00", text(a, R.id.txtAvgSpeed));
        assertEquals("72.00", text(a, R.id.txtMaxSpeed));
        assertEquals("250.50 m", text(a, R.id.txtAltitude));
        assertEquals("00123", odometer(a));

        a.findViewById(R.id.imgDigital).performClick();
        assertEquals(SpeedViewerActivity_Digital.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.imgSettings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitPreferencesPickMphAndFeet() {
        // Value 2 for speed and altitude selects mph and feet: 36 km/h × 0.62 is 22.32, 72 × 0.62
        // is 44.64, the mph average shows as sent, and 100 m is 328.08 ft.
        Activity a = open(SpeedViewerActivity_Analog.class, true, "speed", "2", "altitude", "2");
        refresh(10f, 30f, 18.6f, 20f, 0, 100);
        assertEquals("22.32 mph", text(a, R.id.txtSpeed));
        assertEquals("18.60", text(a, R.id.txtAvgSpeed));
        assertEquals("44.64", text(a, R.id.txtMaxSpeed));
        assertEquals("328.08 ft", text(a, R.id.txtAltitude));
    }

    @Test
    public void fontPreferencePicksLayoutOrSevenSegmentFont() {
        // Font value 2 is expected to give the typeface loaded from this asset, and value 1 any
        // other.
        Typeface sevenSegment = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "font/Ni7seg.ttf");
        Activity digits = open(SpeedViewerActivity_Analog.class, true, "font", "2");
        assertEquals(sevenSegment, ((TextView) digits.findViewById(R.id.txtSpeed)).getTypeface());
        Activity plain = open(SpeedViewerActivity_Analog.class, true, "font", "1");
        assertNotEquals(sevenSegment, ((TextView) plain.findViewById(R.id.txtSpeed)).getTypeface());
    }

    /** The TextSwitcher shadow only tracks a slot's first change, so each case opens the screen afresh. */
    @Test
    public void odometerSplitsStoredDistanceIntoFourDigitsAndTenths() {
        // Each pair is stored text and the expected odometer: the last four whole-kilometre
        // digits, zero-padded, then the tenths. For example, 12345.67 gives 2345 and 6, while NaN
        // and 4.0E-4 show all zeros.
        String[][] cases = {{"1234.56", "12345"}, {"345.67", "03456"}, {"45.67", "00456"}, {"7.09", "00070"}, {"NaN", "00000"},
                {"12345.67", "23456"}, {"4.0E-4", "00000"}};
        for (String[] c : cases) {
            // The total is read from PREF_SpeedoMeter_HD, not from the default preferences that
            // open() writes.
            RuntimeEnvironment.getApplication().getSharedPreferences("PREF_SpeedoMeter_HD", Context.MODE_PRIVATE)
                    .edit().putString("TotalDistance", c[0]).commit();
            // The stored text is the failure message, naming the case that broke.
            assertEquals(c[0], c[1], odometer(open(SpeedViewerActivity_Analog.class, true)));
        }
    }
}
