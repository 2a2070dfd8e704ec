/*
 * Launches StartActivity and checks the two effects it must have. The static database must hold
 * Top_App and Tools_App tables with the expected columns in order, and the activity must hand over
 * to the home screen and finish itself.
 */
package obnoro.apps.gpstools.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import java.util.Arrays;

import obnoro.apps.gpstools.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void opensTheAppsTablesThenTheHomeScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (String table : new String[]{"Top_App", "Tools_App"}) {
            Cursor cursor = StartActivity.database.rawQuery("SELECT * FROM " + table, null);
            // The column names are compared as an ordered list with id first, so reordering or
            // adding a column fails the test.
            assertEquals(Arrays.asList("id", "name", "package", "icon", "banner", "rate", "download"),
                    Arrays.asList(cursor.getColumnNames()));
            cursor.close();
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that finish was called, so going back from the home screen does not
        // return to this activity.
        assertTrue(activity.isFinishing());
    }
}
