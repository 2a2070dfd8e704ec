/*
 * Opens the digital speed screen through the analog test's shared helpers, pushes one reading, and
 * checks the texts and the odometer string it then shows. The current and maximum values fit a
 * factor of 3.6 × 0.62 (10 → 22.32, 20 → 44.64), while the average 18.6 is shown as given with two
 * decimals. The odometer string has five digits: four whole units and then one tenth.
 */
package obnoro.apps.gpstools.speedmo;

import static obnoro.apps.gpstools.speedmo.SpeedViewerActivity_AnalogTest.odometer;
import static obnoro.apps.gpstools.speedmo.SpeedViewerActivity_AnalogTest.open;
import static obnoro.apps.gpstools.speedmo.SpeedViewerActivity_AnalogTest.refresh;
import static obnoro.apps.gpstools.speedmo.SpeedViewerActivity_AnalogTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnoro.apps.gpstools.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewerActivity_DigitalTest {
    @Test
    public void broadcastShowsSpeedInChosenUnitAndOdometer() {
        // The "speed" and "2" pair handed to open is what the screen turns into the "mph" unit
        // label checked below.
        Activity a = open(SpeedViewerActivity_Digital.class, true, "speed", "2");
        refresh(10f, 30f, 18.6f, 20f, 12.3456, 0);
        assertEquals("22.32", text(a, R.id.txtSpeed));
        assertEquals("mph", text(a, R.id.txtSpeedUnit));
        assertEquals("18.60", text(a, R.id.txtAvgSpeed));
        assertEquals("44.64", text(a, R.id.txtMaxSpeed));
        // 12.3456 has whole part 12, padded to 0012, and tenth digit 3, which gives "00123".
        assertEquals("00123", odometer(a));
    }

    @Test
    public void odometerShowsLastFourWholeDigits() {
        // Written with commit before the activity opens, so the stored total is already there when
        // the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_SpeedoMeter_HD", Context.MODE_PRIVATE)
                .edit().putString("TotalDistance", "12345.67").commit();
        // 12345.67 keeps the last four whole digits 2345 and the tenth digit 6, which gives
        // "23456"; the leading 1 is dropped.
        assertEquals("23456", odometer(open(SpeedViewerActivity_Digital.class, true)));
    }
}
