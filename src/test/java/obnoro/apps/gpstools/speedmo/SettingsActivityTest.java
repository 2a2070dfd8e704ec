/*
 * The reset preference in SettingsActivity asks "Reset distance" before zeroing the stored total.
 * The loop taps it twice: first it answers with the neutral button, which must keep 42.5, then
 * with the positive one, which must write "0" to TotalDistance.
 */
package obnoro.apps.gpstools.speedmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void resetAsksAndYesZeroesTotalDistance() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREF_SpeedoMeter_HD", Context.MODE_PRIVATE);
        prefs.edit().putString("TotalDistance", "42.5").commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceScreen screen = settings.getPreferenceScreen();

        for (int tap = 0; tap < 2; tap++) {
            // PreferenceScreen handles clicks by list position, so the reset preference's order is
            // passed as that position.
            screen.onItemClick(null, null, screen.findPreference("reset").getOrder(), 0);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Reset distance", shadowOf(ask).getTitle().toString());
            ask.getButton(tap == 0 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tap == 0 ? "42.5" : "0", prefs.getString("TotalDistance", null));
        }
    }
}
