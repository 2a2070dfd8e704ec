/*
 * Tests MeasureUtils.findMeasureId, which searches AppState.savedMeasures for the measure under a
 * tapped LatLng. A type 1 measure matches when the point lies inside its polygon; a type 2 measure
 * matches when the point lies within a zoom-dependent distance of its line. A match returns the
 * measure's id and sets AppState.selectedMeasure; no match returns -1 and leaves it untouched. The
 * fixtures are a square field 0.01 degrees wide at the origin and a road along latitude 0.02.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MeasureUtilsTest {

    /**
     * Sets only id, type and a mutable copy of the points; every other field keeps its default.
     */
    private static MeasureRecord record(int id, int type, LatLng... points) {
        MeasureRecord record = new MeasureRecord();
        record.measureId = id;
        record.measureType = type;
        record.points = new ArrayList<>(Arrays.asList(points));
        return record;
    }

    private final MeasureRecord field = record(7, 1, new LatLng(0, 0), new LatLng(0, 0.01), new LatLng(0.01, 0.01), new LatLng(0.01, 0));
    private final MeasureRecord road = record(9, 2, new LatLng(0.02, 0), new LatLng(0.02, 0.01));

    @Before
    public void load() {
        // AppState's fields are static and outlive each test, so every test first clears them,
        // then puts the field ahead of the road.
        AppState.savedMeasures.clear();
        AppState.savedMeasures.add(field);
        AppState.savedMeasures.add(road);
        AppState.selectedMeasure = null;
    }

    @Test
    public void anAreaIsFoundByAPointInsideIt() {
        assertEquals(7, MeasureUtils.findMeasureId(new LatLng(0.005, 0.005), 17f));
        assertSame(field, AppState.selectedMeasure);
        AppState.selectedMeasure = null;
        // (0.005, 0.015) lies 0.005 degrees east of the square and 0.015 degrees of latitude south
        // of the road, which is far past any tolerance.
        assertEquals(-1, MeasureUtils.findMeasureId(new LatLng(0.005, 0.015), 17f));
        assertNull(AppState.selectedMeasure);
    }

    @Test
    public void aDistanceIsFoundWithinTheZoomsTolerance() {
        // zoom 17 (and 17.9, truncated) allows 4.773 m from the line; 1e-5 degrees is about 1.1 m
        assertEquals(9, MeasureUtils.findMeasureId(new LatLng(0.02003, 0.005), 17.9f));
        assertSame(road, AppState.selectedMeasure);
        // The offset doubled to 0.00006 degrees is about 6.7 m, which is past zoom 17's 4.773 m.
        assertEquals(-1, MeasureUtils.findMeasureId(new LatLng(0.02006, 0.005), 17f));
        // zoom 16 allows 9.547 m
        assertEquals(9, MeasureUtils.findMeasureId(new LatLng(0.02006, 0.005), 16f));
    }

    @Test
    public void theFirstLoadedMeasureWins() {
        // The triangle's inner side is the line lng = lat, so 0.006 rather than 0.005 keeps the
        // point strictly inside. Listed first, the triangle wins over the field, which also holds
        // the point.
        AppState.savedMeasures.add(0, record(3, 1, new LatLng(-0.01, -0.01), new LatLng(-0.01, 0.02), new LatLng(0.02, 0.02)));
        assertEquals(3, MeasureUtils.findMeasureId(new LatLng(0.005, 0.006), 17f));
    }

    @Test
    public void aMeasureWithoutPointsIsPassedOver() {
        AppState.savedMeasures.add(0, record(3, 1));
        AppState.savedMeasures.add(1, record(4, 2));
        // record always builds a list, so the points are nulled afterwards; the search must step
        // past both records and still reach the field.
        AppState.savedMeasures.get(0).points = null;
        AppState.savedMeasures.get(1).points = null;
        assertEquals(7, MeasureUtils.findMeasureId(new LatLng(0.005, 0.005), 17f));
    }
}
