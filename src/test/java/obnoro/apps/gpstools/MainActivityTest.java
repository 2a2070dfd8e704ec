/*
 * Robolectric test of the home screen's navigation. It builds MainActivity, clicks each tool icon
 * in turn and checks which activity class each click starts. It then presses back and checks that
 * the exit screen is started in a new task.
 */
package obnoro.apps.gpstools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import obnoro.apps.gpstools.LevelMeterV10.LevelMeterV10Activity;
import obnoro.apps.gpstools.ads.ExitActivity;
import obnoro.apps.gpstools.areameasure.activity.MapActivity;
import obnoro.apps.gpstools.speedmo.SpeedViewerActivity_Analog;
import obnoro.apps.gpstools.tinycompass.MyCompassActivity;
import obnoro.apps.gpstools.weatherforecast.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachIconOpensItsToolAndBackOpensTheExitScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, starting an activity that the manifest does not declare
        // throws instead of being silently recorded, so an undeclared tool screen fails the test.
        shadowOf(activity.getApplication()).checkActivities(true); // each screen must be declared
        ShadowActivity shadow = shadowOf(activity);
        // icons and screens are parallel arrays: the icon at index i must open the class at index
        // i, so both arrays change together and must keep the same length.
        int[] icons = {R.id.speed, R.id.loc, R.id.lev, R.id.compass, R.id.gps, R.id.weather, R.id.tools};
        Class<?>[] screens = {SpeedViewerActivity_Analog.class, obnoro.apps.gpstools.gps.MainActivity.class,
                LevelMeterV10Activity.class, MyCompassActivity.class, obnoro.apps.gpstools.gpsAlarm.MainActivity.class,
                ActivityMain.class, MapActivity.class};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            // getNextStartedActivity takes recorded intents off in start order, so each click is
            // checked against exactly the intent it produced.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        activity.onBackPressed();
        Intent exit = shadow.getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Only the NEW_TASK bit is tested; any other flags on the exit intent may or may not be
        // set.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
