package obnoro.apps.gpstools.areameasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import obnoro.apps.gpstools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MeasurePoint;

@RunWith(RobolectricTestRunner.class)
public class MeasureOnMapTest {

    private static List<LatLng> positions(List<MeasurePoint> points) {
        List<LatLng> list = new ArrayList<>();
        for (MeasurePoint point : points) {
            list.add(point.point);
        }
        return list;
    }

    @Test
    public void threeTapsMeasureAnAreaAndATapOnAMidpointSplitsIt() {
        MapScreen screen = new MapScreen();
        screen.click(R.id.action_b);
        List<LatLng> corners = Arrays.asList(screen.at(80, 100), screen.at(240, 100), screen.at(160, 300));
        screen.tap(80, 100);
        screen.tap(240, 100);
        screen.tap(160, 300);

        assertTrue(screen.shown(), screen.shown().endsWith(" ha"));
        double hectares = SphericalUtil.computeArea(corners) / 10000;
        assertEquals(hectares, screen.shownValue(), 1e-9);
        assertEquals(6, screen.map.getPolygons().get(0).getPoints().size());

        List<MeasurePoint> points = screen.activity.areaMeasurer.getPoints();
        LatLng midpoint = points.get(1).point;
        screen.tap(midpoint);
        screen.tap(midpoint);

        assertEquals(8, points.size());
        assertFalse(points.get(2).isMidpoint);
        assertEquals(midpoint, points.get(2).point);
        assertTrue(points.get(1).isMidpoint && points.get(3).isMidpoint);
        assertEquals(1, screen.map.getPolygons().size());
        assertEquals(8, screen.map.getPolygons().get(0).getPoints().size());
        assertEquals(hectares, screen.shownValue(), 1e-6);
    }

    @Test
    public void aCornerIsDraggedAndDeletedAndTooFewCornersAreNotSaved() {
        MapScreen screen = new MapScreen();
        screen.click(R.id.action_b);
        screen.tap(80, 100);
        screen.tap(240, 100);
        screen.tap(160, 300);
        List<MeasurePoint> points = screen.activity.areaMeasurer.getPoints();

        screen.tap(80, 100);
        // the finger holds the pin below the corner; the corner goes 50 px left of and 100 px above it
        screen.drag(80, 200, 40, 40);

        assertEquals(screen.at(70, 140), points.get(0).point);
        assertEquals(screen.activity.areaMeasurer.midpoint(points.get(0).point, points.get(4).point), points.get(5).point);
        assertEquals(positions(points), screen.map.getPolygons().get(0).getPoints());
        double moved = SphericalUtil.computeArea(Arrays.asList(points.get(0).point, points.get(2).point, points.get(4).point));
        assertEquals(moved / 10000, screen.shownValue(), 1e-6);

        screen.click(R.id.ivbtn_delete_marker);
        assertEquals(3, points.size());
        assertTrue(points.get(1).isMidpoint);

        screen.menu(R.id.action_save);
        assertEquals("Minimum three points require for save area...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }
}
