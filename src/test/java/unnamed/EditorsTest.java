/*
 * Exercises the map editors on a real map fragment: taps given as pixel positions become points.
 * The tests check the editor's point list, the markers, polygon and polylines on the map, and how
 * often the editor asks its owner to refresh. PolygonEditor keeps vertices and midpoints
 * alternating in one list that closes back to the first vertex, while RouteEditor keeps only
 * vertices. The test itself is the Refreshable passed to each editor, and every expected position
 * is worked out through the map's projection via at.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest implements Refreshable {

    private FragmentActivity host;
    private GoogleMap map;
    /**
     * Counts the refresh calls made by the editors, since the test passes itself to them as their
     * Refreshable.
     */
    private int refreshes;

    @Override
    public void refresh() {
        refreshes++;
    }

    @Before
    public void showMap() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        // commitNow attaches the fragment at once, so getMapAsync below works on a fragment
        // already in the view hierarchy.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // The ready callback is delivered through the main looper, so map stays null until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed centre and zoom make the pixel-to-position conversions in at the same on every
        // run.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.12), 17));
    }

    private static MotionEvent touch(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN events are built, so each one stands for a single tap at that pixel.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    private LatLng at(int x, int y) {
        return map.getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * Writes one letter per point, V for a vertex and M for a midpoint, so the alternation can be
     * checked as a string such as "VMVMVM".
     */
    private static String layout(List<MeasurePoint> points) {
        StringBuilder kinds = new StringBuilder();
        for (MeasurePoint point : points) {
            kinds.append(point.isMidpoint ? 'M' : 'V');
        }
        return kinds.toString();
    }

    @Test
    public void polygonPointsAlternateVertexAndMidpointAndClose() {
        PolygonEditor editor = new PolygonEditor(map, this, host);
        // getPoints is read only once; the later checks on this same list rely on the editor
        // changing it in place.
        List<MeasurePoint> points = editor.getPoints();
        editor.onMapTouch(touch(50, 50));
        assertEquals("V", layout(points));
        editor.onMapTouch(touch(250, 50));
        assertEquals("VMV", layout(points));
        editor.onMapTouch(touch(250, 250));
        // With three vertices the list closes: index 5 is the midpoint between the last vertex and
        // the first.
        assertEquals("VMVMVM", layout(points));
        assertEquals(editor.midpoint(at(250, 250), at(50, 50)), points.get(5).point);
        // a tap inside adds nothing; one near a marker selects it
        editor.onMapTouch(touch(180, 90));
        editor.onMapTouch(touch(60, 60));
        assertEquals(6, points.size());
        // the selected corner's drag ends with the next tap away from it, which adds nothing either
        editor.onMapTouch(touch(50, 250));
        assertEquals(6, points.size());
        // The second tap at the same spot adds a fourth vertex at index 6, before the closing
        // midpoint at 7, so the square still alternates vertex and midpoint.
        editor.onMapTouch(touch(50, 250));
        assertEquals("VMVMVMVM", layout(points));
        assertEquals(at(50, 250), points.get(6).point);
        // Every point, midpoints included, has its own marker, and the polygon outline runs
        // through all eight points in list order.
        assertEquals(8, map.getMarkers().size());
        List<LatLng> outline = new ArrayList<>();
        for (MeasurePoint point : points) {
            outline.add(point.point);
        }
        assertEquals(outline, map.getPolygons().get(0).getPoints());
        assertTrue(editor.hasMinimumPoints());
        // At least one change has called refresh on the test.
        assertTrue(refreshes > 0);
    }

    @Test
    public void deletingAPolygonCornerJoinsItsNeighbours() {
        PolygonEditor editor = new PolygonEditor(map, this, host);
        List<MeasurePoint> points = editor.getPoints();
        int[][] corners = {{50, 50}, {250, 50}, {250, 250}, {50, 250}};
        for (int[] corner : corners) {
            editor.onMapTouch(touch(corner[0], corner[1]));
        }
        // Nothing is selected yet, so the delete reports false and changes nothing.
        assertFalse(editor.deleteSelectedPoint());

        // Index 4 is the corner at (250, 250). Removing it also drops the two midpoints beside it
        // and adds one new midpoint between (250, 50) and (50, 250), so eight points become six.
        editor.selectMarker(points.get(4).marker, true);
        assertTrue(editor.deleteSelectedPoint());
        assertEquals("VMVMVM", layout(points));
        assertEquals(at(250, 50), points.get(2).point);
        assertEquals(editor.midpoint(at(250, 50), at(50, 250)), points.get(3).point);
        assertEquals(at(50, 250), points.get(4).point);

        editor.selectMarker(points.get(0).marker, true);
        // Deleting the vertex at index 0 leaves (250, 50) at the front. With only two vertices
        // left, the editor no longer has its minimum.
        editor.deleteSelectedPoint();
        assertEquals("VMV", layout(points));
        assertEquals(at(250, 50), points.get(0).point);
        assertFalse(editor.hasMinimumPoints());

        editor.selectMarker(points.get(2).marker, true);
        // Removing one of the last two vertices leaves a single point with one marker, so the
        // midpoint's marker is gone too.
        editor.deleteSelectedPoint();
        assertEquals("V", layout(points));
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void deletingATrianglesMiddleCornerAndSplittingItsClosingMidpoint() {
        PolygonEditor editor = new PolygonEditor(map, this, host);
        List<MeasurePoint> points = editor.getPoints();
        editor.onMapTouch(touch(50, 50));
        editor.onMapTouch(touch(250, 50));
        editor.onMapTouch(touch(250, 250));
        // Index 1 is a midpoint; deleting a midpoint is refused and leaves the triangle as it was.
        editor.selectMarker(points.get(1).marker, true);
        assertFalse(editor.deleteSelectedPoint());
        assertEquals("VMVMVM", layout(points));
        editor.selectMarker(points.get(2).marker, true);
        // Removing the middle vertex of three leaves two vertices and one midpoint between them.
        editor.deleteSelectedPoint();
        assertEquals("VMV", layout(points));
        assertEquals(editor.midpoint(at(250, 250), at(50, 50)), points.get(1).point);

        // A new tap adds back a third vertex, and index 5 is again the closing midpoint.
        editor.onMapTouch(touch(250, 50));
        LatLng closing = points.get(5).point;
        editor.selectMarker(points.get(5).marker, true);
        // After the split, index 6 is a vertex at the old closing midpoint's position, with new
        // midpoints at 5 and 7 on either side, so six points become eight.
        editor.splitAtMidpoint(touch(150, 50));
        assertEquals("VMVMVMVM", layout(points));
        assertEquals(closing, points.get(6).point);
        // the split point is the one selected: deleting it gives the triangle back
        editor.deleteSelectedPoint();
        assertEquals("VMVMVM", layout(points));
        assertEquals(at(250, 50), points.get(4).point);
        assertEquals(editor.midpoint(at(250, 50), at(50, 50)), points.get(5).point);
    }

    /**
     * Builds points from x, y pixel pairs through the projection, as points handed in from outside
     * the map. Only point is set; every other field keeps its default.
     */
    private ArrayList<MeasurePoint> stored(int... xy) {
        ArrayList<MeasurePoint> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            MeasurePoint point = new MeasurePoint();
            point.point = at(xy[i], xy[i + 1]);
            list.add(point);
        }
        return list;
    }

    @Test
    public void setPointsTakesTheShapeDrawnBeforeOffTheMap() {
        RouteEditor route = new RouteEditor(map, this, host);
        route.addPointAt(touch(50, 50));
        route.addPointAt(touch(250, 50));
        route.addPointAt(touch(250, 250));
        // setPoints replaces the three tapped points, and only the two new points keep markers.
        route.setPoints(stored(50, 100, 250, 100));
        assertEquals(2, map.getMarkers().size());
        int shown = refreshes;
        // An empty list removes the polyline and still calls refresh.
        route.setPoints(new ArrayList<MeasurePoint>());
        assertEquals(0, map.getPolylines().size());
        assertTrue(refreshes > shown);

        PolygonEditor polygon = new PolygonEditor(map, this, host);
        polygon.onMapTouch(touch(50, 50));
        polygon.onMapTouch(touch(250, 50));
        polygon.onMapTouch(touch(250, 250));
        ArrayList<MeasurePoint> twoCorners = stored(50, 100, 150, 100, 250, 100);
        twoCorners.get(1).isMidpoint = true;
        // Three stored points with the middle one flagged as a midpoint leave two markers, one per
        // corner, in place of the earlier taps' markers.
        polygon.setPoints(twoCorners);
        assertEquals(2, map.getMarkers().size());
        polygon.setPoints(new ArrayList<MeasurePoint>());
        assertEquals(0, map.getPolygons().size());
    }

    @Test
    public void routePointsAreAddedSelectedAndDeleted() {
        RouteEditor editor = new RouteEditor(map, this, host);
        List<MeasurePoint> points = editor.getPoints();
        editor.addPointAt(touch(50, 50));
        assertFalse(editor.hasMinimumPoints());
        editor.addPointAt(touch(250, 50));
        // The tap at (80, 80) adds no point, so four taps leave three points, none of them a
        // midpoint.
        editor.addPointAt(touch(80, 80));
        editor.addPointAt(touch(250, 250));
        assertEquals(3, points.size());
        assertFalse(points.get(2).isMidpoint);
        assertEquals(3, map.getMarkers().size());
        // The measured value is the sum of the geodesic leg lengths, and the secondary value
        // agrees with it within 1e-6.
        assertEquals(SphericalUtilSum.of(at(50, 50), at(250, 50), at(250, 250)), editor.getMeasuredValue(), 1e-9);
        assertEquals(editor.getMeasuredValue(), editor.getSecondaryValue(), 1e-6);

        assertFalse(editor.deleteSelectedPoint());
        // Tapping near the vertex at (250, 50) selects it, which lets the delete below succeed.
        editor.onTap(touch(245, 55));
        assertTrue(editor.deleteSelectedPoint());
        assertEquals(2, points.size());
        // The third point moves up to index 1, and markers and polyline shrink with it. Two points
        // meet hasMinimumPoints for a route, while one did not.
        assertEquals(at(250, 250), points.get(1).point);
        assertEquals(2, map.getMarkers().size());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertTrue(editor.hasMinimumPoints());
    }

    /** The route length as the sum of its legs. */
    private static class SphericalUtilSum {
        /**
         * Adds SphericalUtil.computeDistanceBetween over each consecutive pair; with fewer than
         * two points the sum stays 0.
         */
        static double of(LatLng... points) {
            double sum = 0;
            for (int i = 1; i < points.length; i++) {
                sum += com.google.maps.android.SphericalUtil.computeDistanceBetween(points[i - 1], points[i]);
            }
            return sum;
        }
    }
}
