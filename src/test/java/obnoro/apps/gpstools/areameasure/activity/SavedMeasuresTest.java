/*
 * Robolectric tests walk a saved area measure through its life: drawn on the map screen through
 * the MapScreen helper, saved under a name, listed in the tabbed and filtered lists, picked or
 * tapped back onto the map, edited, renamed and deleted. Each test opens a MeasureDatabase on the
 * screen's context and checks what the screen wrote. Measure rows are read by column index: 0 is
 * the id, 1 the name, 3 the type, 5 the area in square metres as text, and 6 the unit.
 */
package obnoro.apps.gpstools.areameasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.weatherforecast.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MeasureDatabase;
import unnamed.PlaceInfo;

@RunWith(RobolectricTestRunner.class)
public class SavedMeasuresTest {

    /**
     * Reads the row count and closes the cursor, so a query can be checked in one expression
     * without leaving it open.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void theNamedMeasureAndItsPointsAreStoredAndDrawn() {
        MapScreen screen = new MapScreen();
        // triangle() gives three screen points as x, y pairs; converting them with at() before
        // tapping lets the expected area be computed from the very corners that were tapped.
        int[] t = screen.triangle();
        // The mode chosen by action_b is the one whose taps are later stored as type 1 with unit
        // hectare.
        screen.click(R.id.action_b);
        LatLng a = screen.at(t[0], t[1]), b = screen.at(t[2], t[3]), c = screen.at(t[4], t[5]);
        screen.tap(t[0], t[1]);
        screen.tap(t[2], t[3]);
        screen.tap(t[4], t[5]);
        // Read before saving; at the end these hectares are compared with the drawn polygon's area
        // in square metres, where 1 ha is 10000 m².
        double hectares = screen.shownValue();
        screen.menu(R.id.action_save);
        // Saving does not write at once: it starts Joy_SaveMeasureActivity, and answerSaveScreen
        // plays that screen's reply carrying the name.
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Joy_SaveMeasureActivity.class.getName(), asked.getComponent().getClassName());
        screen.answerSaveScreen(asked, "North field");

        MeasureDatabase db = new MeasureDatabase(screen.activity);
        Cursor row = db.getAllMeasures();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("North field", row.getString(1));
        assertEquals(1, row.getInt(3));
        assertEquals(SphericalUtil.computeArea(Arrays.asList(a, b, c)), Double.parseDouble(row.getString(5)), 1e-6);
        assertEquals("hectare", row.getString(6));
        // Three taps leave six stored points, the same count as the drawn outline checked below.
        assertEquals(6, count(db.getMeasurePoints(row.getInt(0))));
        row.close();
        assertEquals(1, screen.map.getPolygons().size());
        assertEquals(6, screen.map.getPolygons().get(0).getPoints().size());
        // After the save only the polygon stays drawn, and the tap markers are gone.
        assertEquals(0, screen.map.getMarkers().size());
        assertEquals(hectares * 10000, SphericalUtil.computeArea(screen.map.getPolygons().get(0).getPoints()), 1e-3);
    }

    @Test
    public void theTabsListItAndAPickOrATapSelectsItOnTheMap() {
        MapScreen screen = new MapScreen();
        // save() draws, taps and names the measure in one step; the expected text below is built
        // from the stored area, so 25000 m² would read "Area: 2.5 ha".
        screen.save(R.id.action_b, "Orchard", screen.triangle());
        MeasureDatabase db = new MeasureDatabase(screen.activity);
        Cursor stored = db.getAllMeasures();
        stored.moveToFirst();
        String value = "Area: " + Double.parseDouble(stored.getString(5)) / 10000 + " ha";
        stored.close();

        screen.click(R.id.llSavedMeasure);
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        Tab_Activity tabs = Robolectric.buildActivity(Tab_Activity.class, asked).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        int[] rows = new int[3];
        // Each page is made current and idled before its list is read, so its fragment's view
        // exists. Going from last to first leaves the first tab current for the click below. The
        // expected [1, 1, 0] means the measure shows in the first two tabs and not in the third.
        for (int page = 2; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            MapScreen.idle(100);
            RecyclerView list = (RecyclerView) ((Tab_Activity.TabPagerAdapter) pager.getAdapter()).getItem(page)
                    .getView().findViewById(R.id.recyclerview);
            rows[page] = list.getAdapter().getItemCount();
        }
        assertEquals("[1, 1, 0]", Arrays.toString(rows));
        RecyclerView all = (RecyclerView) ((Tab_Activity.TabPagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.recyclerview);
        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Orchard", ((TextView) row.findViewById(R.id.tv_measure_name)).getText().toString());
        row.performClick();
        // The tab screen's answer is not delivered by itself here, so its result code and intent
        // are handed to the map activity by hand.
        shadowOf(screen.activity).receiveResult(asked, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        MapScreen.idle(300);

        assertEquals("Orchard", ((TextView) screen.activity.findViewById(R.id.tv_measure_name)).getText().toString());
        assertEquals(value, screen.shown());
        // -2 is only the fallback for a missing measureid extra.
        assertEquals(screen.activity.selectedMeasureId, shadowOf(tabs).getResultIntent().getIntExtra("measureid", -2));

        // Back clears the selection and hides the area panel, so the tap below must select the
        // measure anew.
        screen.activity.onBackPressed();
        MapScreen.idle(300);
        assertFalse(screen.activity.findViewById(R.id.ll_show_area).isShown());
        // the pick moved the camera to the first corner; tap the middle of the drawn shape
        double lat = 0, lng = 0;
        // Dividing each of the six outline points by 6 averages them into a point inside the
        // triangle; six is the point count asserted in the first test.
        for (LatLng p : screen.map.getPolygons().get(0).getPoints()) {
            lat += p.latitude / 6;
            lng += p.longitude / 6;
        }
        screen.tap(new LatLng(lat, lng));
        assertEquals(value, screen.shown());
        assertEquals("Orchard", ((TextView) screen.activity.findViewById(R.id.tv_measure_name)).getText().toString());
    }

    @Test
    public void editPointsRenameAndDelete() {
        MapScreen screen = new MapScreen();
        screen.save(R.id.action_b, "Pasture", screen.triangle());
        MeasureDatabase db = new MeasureDatabase(screen.activity);
        // A tap at the screen centre selects the saved triangle and sets selectedMeasureId, which
        // the database checks below rely on.
        screen.tap(screen.cx, screen.cy);
        int id = screen.activity.selectedMeasureId;

        screen.menu(R.id.action_edit);
        // Item 0 of the edit dialog edits the points; item 1, used later, opens the save screen to
        // rename the measure.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        MapScreen.idle(300);
        // One more tap takes the outline from six to eight points; the shown area is then read for
        // the stored-area check after saving.
        screen.tap(screen.cx - 130, screen.cy + 60);
        assertEquals(8, screen.activity.areaMeasurer.getPoints().size());
        double hectares = screen.shownValue();
        screen.menu(R.id.action_edit_save);

        assertEquals(8, count(db.getMeasurePoints(id)));
        // searchMeasures is given type 1 and the name, which is still "Pasture" until the rename
        // below.
        Cursor row = db.searchMeasures(1, "Pasture");
        row.moveToFirst();
        assertEquals(hectares * 10000, Double.parseDouble(row.getString(5)), 1e-6);
        row.close();

        // Each later action starts with a fresh tap on the centre, so the measure is selected when
        // the menu runs.
        screen.tap(screen.cx, screen.cy);
        screen.menu(R.id.action_edit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent asked = shadowOf(screen.activity).getNextStartedActivity();
        // The rename screen is given the measure's id, and the name it returns is expected on that
        // same row.
        assertEquals(id, asked.getIntExtra("measureid", -1));
        screen.answerSaveScreen(asked, "Meadow");
        assertEquals("Meadow", db.getMeasureName(id));

        screen.tap(screen.cx, screen.cy);
        // hiding the distances leaves the selected area drawn
        screen.menu(R.id.action_distance);
        assertEquals(1, screen.map.getPolygons().size());
        screen.menu(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the positive button must remove the measure row, its points and its
        // drawn polygon.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapScreen.idle(300);
        assertEquals(0, count(db.getAllMeasures()));
        assertEquals(0, count(db.getMeasurePoints(id)));
        assertEquals(0, screen.map.getPolygons().size());
        // a new distance shows as a distance, with no name
        screen.click(R.id.action_a);
        screen.tap(screen.cx - 100, screen.cy);
        screen.tap(screen.cx + 100, screen.cy);
        assertTrue(screen.shown(), screen.shown().startsWith("Distance: "));
    }

    @Test
    public void theSavedMeasureListShowsTheMeasuresOfItsFilter() {
        // Rows go straight into the database on the application context, without the map: one
        // measure of type 1 and one of type 2.
        MeasureDatabase db = new MeasureDatabase(RuntimeEnvironment.getApplication());
        String[] names = {"Field", "Path"};
        for (int type = 1; type <= 2; type++) {
            PlaceInfo measure = new PlaceInfo();
            measure.setName(names[type - 1]);
            measure.setMeasureType(type);
            // The units field holds the area as text in square metres, so 25000.0 shows below as
            // "Area: 2.5 ha".
            measure.setUnits("25000.0");
            db.insertMeasure(measure);
        }
        // Set before the list screen is built, so its rows are shown in hectares.
        GlobalVariable.setUnitTypeArea("hectare");

        Joy_SavedMeasureListActivity list = Robolectric.buildActivity(Joy_SavedMeasureListActivity.class).setup().get();
        MapScreen.idle(300);

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals("[Field, Path]", names(rows));
        Spinner filter = (Spinner) list.findViewById(R.id.spinner_filter);
        // Filter position 1 keeps only type 1 rows, position 2 only type 2, and position 0 shows
        // both.
        filter.setSelection(1);
        MapScreen.idle(300);
        assertEquals("[Field]", names(rows));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Area: 2.5 ha", ((TextView) row.findViewById(R.id.tv_area)).getText().toString());
        filter.setSelection(2);
        MapScreen.idle(300);
        assertEquals("[Path]", names(rows));
        filter.setSelection(0);
        MapScreen.idle(300);
        assertEquals("[Field, Path]", names(rows));
    }

    /**
     * Collects the shown names and sorts them, so the checks do not depend on the adapter's row
     * order.
     */
    private static String names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.tv_measure_name)).getText().toString());
        }
        Collections.sort(names);
        return names.toString();
    }
}
