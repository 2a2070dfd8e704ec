/*
 * Loads saved measurements from MeasureDatabase into the shared AppState.savedMeasures list, then
 * hit-tests map taps against that list. findMeasureId sees only what the last loadMeasures call
 * read, so loadMeasures must run after each change to the database. A hit also sets
 * AppState.selectedMeasure.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;

public class MeasureUtils
{

	/**
	 * findMeasureId uses entry zoom - 2 as the PolyUtil edge tolerance in meters, so zoom 2 reads
	 * the first entry and zoom 21 the last. Any zoom outside 2 to 21 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static float resolutions[] = { 156412, 78206, 39103, 19551, 9776, 4888, 2444, 1222, 610.984f, 305.492f, 152.746f, 76.373f, 38.187f, 19.093f, 9.547f, 4.773f, 2.387f, 1.193f, 0.596f, 0.298f };

	/**
	 * Rebuilds AppState.savedMeasures from the database. Any exception ends loading silently and
	 * keeps the records read so far.
	 */
	public static void loadMeasures(Context context)
	{
		// Cleared before loading, so a failure leaves only the records read up to that point.
		AppState.savedMeasures.clear();
		try
		{
			MeasureDatabase measureDatabase = new MeasureDatabase(context);
			Cursor cursor = measureDatabase.getAllMeasures();
			if (cursor.moveToFirst())
			{

				do
				{
					MeasureRecord measure = new MeasureRecord();
					// Reads by column index in the measurement table's order.
					measure.measureId = Integer.parseInt(cursor.getString(0));
					measure.measureName = cursor.getString(1);
					measure.mapType = Integer.parseInt(cursor.getString(2));
					measure.measureType = Integer.parseInt(cursor.getString(3));
					measure.zoomLevel = cursor.getString(4);
					measure.units = cursor.getString(5);
					measure.unitType = cursor.getString(6);
					measure.perimeter = cursor.getString(7);

					Cursor cursor_points = measureDatabase.getMeasurePoints(measure.measureId);
					if (cursor_points.moveToFirst())
					{
						measure.points = new ArrayList<LatLng>();
						do
						{
							// Columns 1 and 2 of the polygon table hold latitude and longitude as
							// text.
							LatLng point = new LatLng(Double.parseDouble(cursor_points.getString(1)), Double.parseDouble(cursor_points.getString(2)));
							measure.points.add(point);
						} while (cursor_points.moveToNext());
					}
					cursor_points.close();
					AppState.savedMeasures.add(measure);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Closes both the direct connection and the helper's connection.
			measureDatabase.close();
		} catch (Exception exp)
		{

		}
	}
  
	/**
	 * Returns the first record the point hits in load order and sets AppState.selectedMeasure, or -1
	 * if none match. Type 1 tests inside the polygon and type 2 tests near its edge.
	 */
	public static int findMeasureId(LatLng point, float zoomFloat)
	{
		int measureId = -1;

		// Truncated, not rounded: zoom 15.7 becomes 15, which selects resolutions[13], 19.093.
		int zoom = (int)zoomFloat; 
		 
		for (int j = 0; j < AppState.savedMeasures.size(); j++)
		{
			// A measure stored without points has none to hit.
			if (AppState.savedMeasures.get(j).points == null) continue;
			if (AppState.savedMeasures.get(j).measureType == 1)
			{
				// geodesic false treats edges as straight lines in the map projection.
				if (PolyUtil.containsLocation(point, AppState.savedMeasures.get(j).points, false))
				{
					measureId = AppState.savedMeasures.get(j).measureId;
					AppState.selectedMeasure = AppState.savedMeasures.get(j);
					return measureId;
				}
			} else if (AppState.savedMeasures.get(j).measureType == 2)
			{
				if (PolyUtil.isLocationOnEdge(point, AppState.savedMeasures.get(j).points, false, resolutions[zoom - 2]))
				{
					measureId = AppState.savedMeasures.get(j).measureId;
					AppState.selectedMeasure = AppState.savedMeasures.get(j);
					return measureId;
				}
			}

		}
		  
		return measureId;
	}
}
