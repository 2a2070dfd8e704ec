/*
 * Checks the map tools menu. Clicking the distance entry must start Joy_MapsActivity, and clicking
 * the altitude entry must start the altitude meter's MyActivity. Each click is read back as the
 * next recorded started intent.
 */
package obnoro.apps.gpstools.areameasure.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import obnoro.apps.gpstools.AltitudeMeterEn.MyActivity;
import obnoro.apps.gpstools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void toolsMenuOpensTheMeasurerAndTheAltitudeMeter() {
        // setupActivity drives the activity through create, start and resume, so its click
        // listeners are set before the clicks.
        MapActivity menu = Robolectric.setupActivity(MapActivity.class);

        menu.findViewById(R.id.dist).performClick();
        assertEquals(Joy_MapsActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.alt).performClick();
        assertEquals(MyActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
