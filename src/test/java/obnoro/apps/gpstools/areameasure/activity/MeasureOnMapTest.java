/*
 * Drives the area and distance measurers on the map screen through MapScreen and checks their
 * results against SphericalUtil: areas from taps, midpoints split into corners, corners dragged
 * and deleted, the minimum-point rules on save, unit dialogs and the settings screen, map types
 * and layer toggles, place search and the locate button. Each test builds its own MapScreen, so
 * the camera starts at the same place and zoom. Expected values are computed from pixels converted
 * through the map projection, not from fixed coordinates.
 */
package obnoro.apps.gpstools.areameasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import obnoro.apps.gpstools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MeasurePoint;
import unnamed.UnitConversions;

@RunWith(RobolectricTestRunner.class)
public class MeasureOnMapTest {

    /**
     * Keeps the positions in list order, so a point list can be compared directly with a polygon's
     * vertex list.
     */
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
        // The corners are converted before tapping so that the expected area uses exactly the
        // positions the taps map to.
        List<LatLng> corners = Arrays.asList(screen.at(80, 100), screen.at(240, 100), screen.at(160, 300));
        screen.tap(80, 100);
        screen.tap(240, 100);
        screen.tap(160, 300);

        assertTrue(screen.shown(), screen.shown().endsWith(" ha"));
        // computeArea gives square metres; dividing by 10000 gives hectares, the unit the
        // constructor set.
        double hectares = SphericalUtil.computeArea(corners) / 10000;
        assertEquals(hectares, screen.shownValue(), 1e-9);
        // Three corners draw as six polygon points: each corner followed by the midpoint to the
        // next one, as the point list checked below confirms.
        assertEquals(6, screen.map.getPolygons().get(0).getPoints().size());

        List<MeasurePoint> points = screen.activity.areaMeasurer.getPoints();
        // Index 1 is the midpoint between the first and second corners.
        LatLng midpoint = points.get(1).point;
        screen.tap(midpoint);
        screen.tap(midpoint);

        // The split turns the midpoint into a corner at index 2 with a new midpoint on each side,
        // so 6 points become 8; the polygon is redrawn rather than duplicated, and the area barely
        // changes.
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
        // The menu starts collapsed, so this first touch does not reach the area button and no
        // measurer is made; opening multiple_actions lets the second touch reach it.
        screen.touch(R.id.action_b);
        assertNull("Area starts collapsed", screen.activity.areaMeasurer);
        screen.touch(R.id.multiple_actions);
        screen.touch(R.id.action_b);
        screen.tap(80, 100);
        screen.tap(240, 100);
        screen.tap(160, 300);
        List<MeasurePoint> points = screen.activity.areaMeasurer.getPoints();

        screen.tap(80, 100);
        // the finger holds the pin below the corner; the corner goes 50 px left of and 100 px above it
        screen.drag(80, 200, 40, 40);

        // The finger ends at (120, 240); 50 px left of it and 100 px above it gives (70, 140) for
        // the corner.
        assertEquals(screen.at(70, 140), points.get(0).point);
        // Index 5 is the midpoint between the moved corner and the last corner, recomputed with
        // the measurer's own midpoint rule.
        assertEquals(screen.activity.areaMeasurer.midpoint(points.get(0).point, points.get(4).point), points.get(5).point);
        assertEquals(positions(points), screen.map.getPolygons().get(0).getPoints());
        // The area is recomputed from the corners only, at indices 0, 2 and 4, skipping the
        // midpoints.
        double moved = SphericalUtil.computeArea(Arrays.asList(points.get(0).point, points.get(2).point, points.get(4).point));
        assertEquals(moved / 10000, screen.shownValue(), 1e-6);

        screen.touch(R.id.ivbtn_delete_marker);
        // Deleting the selected corner leaves two corners with one midpoint between them, three
        // points in all.
        assertEquals(3, points.size());
        assertTrue(points.get(1).isMidpoint);

        screen.menu(R.id.action_save);
        assertEquals("Minimum three points require for save area...", ShadowToast.getTextOfLatestToast());
        // A refused save starts no name screen.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    @Test
    public void tapsMeasureARouteInMetresAndAPointIsDraggedAndDeleted() {
        MapScreen screen = new MapScreen();
        screen.click(R.id.action_a);
        screen.tap(60, 100);
        screen.tap(200, 120);
        screen.tap(260, 300);
        List<LatLng> route = Arrays.asList(screen.at(60, 100), screen.at(200, 120), screen.at(260, 300));
        assertTrue(screen.shown(), screen.shown().endsWith(" m"));
        // A route shows its length in metres along all three points, leg by leg.
        assertEquals(SphericalUtil.computeLength(route), screen.shownValue(), 1e-6);
        // The polyline holds only the tapped points; unlike an area, no midpoints are drawn into
        // it.
        assertEquals(route, screen.map.getPolylines().get(0).getPoints());

        screen.drag(260, 300, -40, -40);
        List<MeasurePoint> points = screen.activity.distanceMeasurer.getPoints();
        // A route point moves by the full drag, from (260, 300) to (220, 260), which is where the
        // next drag starts.
        assertEquals(screen.at(220, 260), points.get(2).point);
        screen.drag(220, 260, -40, 0);
        assertEquals(screen.at(180, 260), points.get(2).point);
        // The dragged point is still the selected one, so delete removes it and the shown length
        // falls to the first leg alone.
        screen.click(R.id.ivbtn_delete_marker);
        assertEquals(2, points.size());
        assertEquals(SphericalUtil.computeDistanceBetween(route.get(0), route.get(1)), screen.shownValue(), 1e-6);

        // Selecting the second point and deleting it leaves a single point, below the two that
        // saving needs.
        screen.tap(200, 120);
        screen.click(R.id.ivbtn_delete_marker);
        screen.menu(R.id.action_save);
        assertEquals("Minimum two points require for save distance...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    private static void pick(Dialog dialog, int item) {
        ((android.support.v7.app.AlertDialog) dialog).getListView().performItemClick(null, item, item);
        MapScreen.idle(100);
    }

    @Test
    public void theUnitDialogsAndTheSettingsScreenChangeTheShownValues() {
        MapScreen screen = new MapScreen();
        int[] t = screen.triangle();
        screen.click(R.id.action_b);
        screen.tap(t[0], t[1]);
        screen.tap(t[2], t[3]);
        screen.tap(t[4], t[5]);
        // Hectares are converted back to square metres so that later units can be checked against
        // the same area.
        double squareMetres = screen.shownValue() * 10000;

        screen.click(R.id.ivbtn_edit_measure);
        // Item 1 of the unit dialog is acres; the shown text must equal the converter's value
        // concatenated into the label.
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("Area: " + UnitConversions.squareMetersToAcres(squareMetres) + " ac", screen.shown());
        screen.click(R.id.ivbtn_edit_measure);
        pick(ShadowDialog.getLatestDialog(), 4);
        assertTrue(screen.shown(), screen.shown().endsWith(" ft\u00b2"));
        // Item 4 is square feet, which must show square metres times 10.764 to within 0.001.
        assertEquals(squareMetres * 10.764f, screen.shownValue(), 1e-3);

        screen.menu(R.id.action_close);
        // Closing asks for confirmation; the positive button accepts it before the settings entry
        // is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapScreen.idle(300);
        screen.click(R.id.llSettings);
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        Joy_SettingActivity settings = Robolectric.buildActivity(Joy_SettingActivity.class, asked).setup().get();
        TextView areaUnits = (TextView) settings.findViewById(R.id.tv_area_units);
        // The settings screen shows the square-feet choice made on the map's dialog, so that unit
        // choice is kept beyond the map's panel.
        assertEquals("Square Feet (ft\u00b2)", areaUnits.getText().toString());
        settings.findViewById(R.id.ll_distance_units).performClick();
        // In the distance dialog item 1 is kilometres; in the area dialog item 2 is square metres.
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("Kilo Meter (km)", ((TextView) settings.findViewById(R.id.tv_distance_units)).getText().toString());
        settings.findViewById(R.id.ll_area_units).performClick();
        pick(ShadowDialog.getLatestDialog(), 2);
        assertEquals("Square Meter (m\u00b2)", areaUnits.getText().toString());

        // Two taps make a single leg, whose length is shown in kilometres as the full double value
        // in the label.
        screen.click(R.id.action_a);
        screen.tap(t[0], t[1]);
        screen.tap(t[2], t[3]);
        double km = SphericalUtil.computeDistanceBetween(screen.at(t[0], t[1]), screen.at(t[2], t[3])) / 1000;
        assertEquals("Distance: " + km + " km", screen.shown());
    }

    @Test
    public void mapTypesAndTheAreaAndDistanceLayers() {
        MapScreen screen = new MapScreen();
        // The screen starts in hybrid mode; each menu item then sets its own map type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.map.getMapType());
        screen.menu(R.id.action_satelitemap);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, screen.map.getMapType());
        screen.menu(R.id.action_terrianmap);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, screen.map.getMapType());
        screen.menu(R.id.action_normalmap);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, screen.map.getMapType());

        int[] t = screen.triangle();
        screen.save(R.id.action_b, "Field", t);
        screen.save(R.id.action_a, "Path", t[0], t[1], t[4], t[5]);
        // Saving an area and a route leaves exactly one polygon and one polyline on the map.
        assertEquals(1, screen.map.getPolygons().size());
        assertEquals(1, screen.map.getPolylines().size());

        // Each layer item toggles only its own layer. The first area press hides the polygon and
        // the distance press hides the polyline. The second area press brings the polygon back
        // while the polyline stays hidden.
        screen.menu(R.id.action_area);
        assertEquals(0, screen.map.getPolygons().size());
        assertEquals(1, screen.map.getPolylines().size());
        screen.menu(R.id.action_distance);
        assertEquals(0, screen.map.getPolylines().size());
        screen.menu(R.id.action_area);
        assertEquals(1, screen.map.getPolygons().size());
        assertEquals(0, screen.map.getPolylines().size());
    }

    @Test
    public void aPickedPlaceMovesTheCamera() {
        MapScreen screen = new MapScreen();
        screen.menu(R.id.action_map_search);
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION_AUTOCOMPLETE, asked.getAction());
        // The picked result carries latitude and longitude extras; the map must centre on them at
        // zoom 17.
        Intent picked = new Intent().putExtra(Place.EXTRA_LATITUDE, 35.6762).putExtra(Place.EXTRA_LONGITUDE, 139.6503);
        // receiveResult delivers the picked place as the answer to the search screen the map
        // started.
        shadowOf(screen.activity).receiveResult(asked, Activity.RESULT_OK, picked);

        assertEquals(new LatLng(35.6762, 139.6503), screen.map.getCameraPosition().target);
        assertEquals(17f, screen.map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void theLocateButtonCentresOnTheLastKnownPosition() {
        MapScreen screen = new MapScreen();
        ShadowLocationManager locations = shadowOf((LocationManager) screen.activity.getSystemService(Context.LOCATION_SERVICE));
        // GPS is off and the network provider has a last fix, so the locate button must use the
        // network fix and also ask for GPS to be enabled.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        screen.click(R.id.btn_location);

        assertEquals(new LatLng(-33.8688, 151.2093), screen.map.getCameraPosition().target);
        assertEquals(17f, screen.map.getCameraPosition().zoom, 0f);
        assertTrue(screen.map.isMyLocationEnabled());
        assertEquals("Your GPS seems to be disabled, do you want to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.click(R.id.btn_location);
        // After a second press exactly one update request is held for the network provider.
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        // Tearing the activity down must remove that request, so the count drops to zero.
        screen.controller.pause().stop().destroy();
        assertEquals(0, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }
}
