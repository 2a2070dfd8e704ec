/*
 * Robolectric tests of MeasureDatabase, which stores measures (name, map type, measure type, zoom,
 * units, unit type, perimeter) with their points, and of MeasureUtils.loadMeasures, which reads
 * them back into AppState.savedMeasures. The helper store inserts a measure and takes its id from
 * getLastMeasureId. The helper points turns coordinate pairs into point lists, and names flattens
 * a cursor's name column into one string. The assertions rely on every test starting with no
 * stored measures, since they expect exact ids, counts and name lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeasureDatabaseTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own
     * MeasureDatabase on Robolectric's application.
     */
    private final MeasureDatabase db = new MeasureDatabase(RuntimeEnvironment.getApplication());

    /**
     * Stores the measure with map type 4, zoom "17.0" and perimeter "0.0", and with unit type
     * "hectare" for type 1 and "meter" for any other type. Returns the id getLastMeasureId reports
     * right after the insert, which the tests treat as the new row's id.
     */
    private int store(String name, int type, String value) {
        PlaceInfo measure = new PlaceInfo();
        measure.setName(name);
        measure.setMapType(4);
        measure.setMeasureType(type);
        measure.setZoomLevel("17.0");
        measure.setUnits(value);
        measure.setUnitType(type == 1 ? "hectare" : "meter");
        measure.setPerimeter("0.0");
        db.insertMeasure(measure);
        return db.getLastMeasureId();
    }

    /**
     * Reads the numbers as lat, lng pairs. Since i steps by 2, i % 4 == 2 marks every second point
     * as a midpoint: three pairs give i = 0, 2, 4, hence false, true, false. An odd count of
     * numbers throws on the last pair.
     */
    private static ArrayList<MeasurePoint> points(double... latLng) {
        ArrayList<MeasurePoint> list = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) {
            MeasurePoint point = new MeasurePoint();
            point.point = new LatLng(latLng[i], latLng[i + 1]);
            point.isMidpoint = i % 4 == 2;
            list.add(point);
        }
        return list;
    }

    /**
     * Appends column 1 (the name, as the assertions show) of each row followed by ';' and closes
     * the cursor; a cursor with no rows gives a string with no characters.
     */
    private static String names(Cursor cursor) {
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(cursor.getString(1)).append(';');
        }
        cursor.close();
        return names.toString();
    }

    @Test
    public void searchFiltersByTypeAndNamePart() {
        int field = store("North field", 1, "1200.5");
        int road = store("Farm road", 2, "340.0");
        // Ids come out consecutive, and the last id is the latest insert's.
        assertEquals(field + 1, road);
        assertEquals(road, db.getLastMeasureId());

        // Type 0 matches every type, while 1 and 2 match only their own; an empty search text
        // matches every name, and rows come back in insertion order.
        assertEquals("North field;", names(db.searchMeasures(1, "")));
        assertEquals("Farm road;", names(db.searchMeasures(2, "")));
        assertEquals("North field;Farm road;", names(db.searchMeasures(0, "")));
        // The text matches anywhere inside the name, spaces included: "m r" lies within "Farm
        // road".
        assertEquals("Farm road;", names(db.searchMeasures(0, "m r")));
        assertEquals("", names(db.searchMeasures(2, "North")));
        // A quote in the search text is matched as plain text, so this finds no row at all rather
        // than every row.
        assertEquals("", names(db.searchMeasures(0, "' or 1=1 --")));
    }

    @Test
    public void pointsAreReplacedRenamedAndDeletedWithTheirMeasure() {
        int field = store("Field", 1, "1200.5");
        int road = store("Road", 2, "340.0");
        db.insertPoints(points(1, 1, 1.5, 1.5, 2, 2), field);
        db.insertPoints(points(5, 5, 6, 6), road);

        // Four points replace the field's three. Their midpoint flags are false, true, false,
        // true, so row 1 holds 3.5 with column 3 "1", and row 2 has "0".
        db.replacePoints(points(3, 3, 3.5, 3.5, 4, 4, 4.5, 4.5), field);
        Cursor cursor = db.getMeasurePoints(field);
        assertEquals(4, cursor.getCount());
        cursor.moveToPosition(1);
        assertEquals(3.5, Double.parseDouble(cursor.getString(1)), 0);
        assertEquals("1", cursor.getString(3));
        cursor.moveToPosition(2);
        assertEquals("0", cursor.getString(3));
        cursor.close();

        db.updateMeasureName("Big field", field);
        assertEquals("Big field", db.getMeasureName(field));
        // An id with no measure gives an empty name, not null.
        assertEquals("", db.getMeasureName(99));

        // Deleting the field takes its points with it, while the road keeps its two.
        db.deleteMeasure(field);
        assertEquals("Road;", names(db.getAllMeasures()));
        assertEquals(0, db.getMeasurePoints(field).getCount());
        assertEquals(2, db.getMeasurePoints(road).getCount());
    }

    @Test
    public void loadMeasuresReadsEveryColumnAndThePoints() {
        int field = store("Field", 1, "1200.5");
        store("Empty", 2, "0.0");
        db.insertPoints(points(1, 1, 1.5, 1.5, 2, 2), field);

        // loadMeasures fills AppState.savedMeasures in the order the measures were stored. A
        // measure without points gets null points, not an empty list.
        MeasureUtils.loadMeasures(RuntimeEnvironment.getApplication());

        assertEquals(2, AppState.savedMeasures.size());
        MeasureRecord record = AppState.savedMeasures.get(0);
        assertEquals(field, record.measureId);
        assertEquals("Field", record.measureName);
        assertEquals(4, record.mapType);
        assertEquals(1, record.measureType);
        assertEquals("17.0", record.zoomLevel);
        assertEquals("1200.5", record.units);
        assertEquals("hectare", record.unitType);
        assertEquals(3, record.points.size());
        assertEquals(new LatLng(1.5, 1.5), record.points.get(1));
        assertNull(AppState.savedMeasures.get(1).points);
    }
}
