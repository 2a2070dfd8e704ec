/*
 * An SQLite store for saved measurements: one row per measurement in the measurement table, plus
 * its vertices in the polygon table, linked only by measureid. The constructor makes sure the file
 * exists in the app's database directory, opens it into the public database field, and creates
 * both tables if missing. Write methods take the helper's writable connection and close it when
 * done. Methods returning a Cursor leave the connection open, and the caller closes the cursor. To
 * save a new measurement, a caller inserts the measure, reads getLastMeasureId, then inserts
 * points under that id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MeasureDatabase extends SQLiteOpenHelper
{

	private Context context;
	/**
	 * The helper and the direct path both use this name, so they open the same file.
	 */
	private static String databaseName = "measuredata.sqlite";
	private static String measurementTable = "measurement";
	private static String groupTable = "group";
	private static String polygonTable = "polygon";
	private String databasePath = "";
	public SQLiteDatabase database;
	
	
	public MeasureDatabase(Context context)
	{
		// Version 1 with an empty onUpgrade, so schema changes are never migrated; onCreate's IF
		// NOT EXISTS only adds missing tables.
		super(context, databaseName, null, 1);
		this.context = context;
		// The trailing slash lets databasePath + databaseName form the full file path.
		databasePath = this.context.getDatabasePath(databaseName).getParent() + "/";
		
		// Both branches end with the file opened into the database field.
		if (databaseExists())
		{
			openDatabase();
		} else
		{
			prepareDatabase(); 
			openDatabase();
		}
		
	}
	
 
	public void prepareDatabase()
	{
		if (!databaseExists())
		{
			// Asking the helper for a database creates the file if it is absent, and runs onCreate
			// on it.
			getReadableDatabase();
			
			try
			{
				createDatabase();
			} catch (IOException e)
			{
				e.printStackTrace();
				// Any IOException is turned into an Error, which ends construction.
				throw new Error("Error copying database");

			}
		}
	}
/**
 * Checks whether the database file already exists.
 *
 */
	private boolean databaseExists()
	{
		// Checks only that the file is present, not that its tables exist.
		File dbFile;
		boolean exists = false;

		try
		{
			dbFile = new File(databasePath + databaseName);
			exists = dbFile.exists();
		} catch (SQLiteException e)
		{
			System.out.println("Database doesn't exist");
		}

		return exists;
	}
/**
 * Creating an empty database.
 * @throws IOException 
 *
 */
	private void createDatabase() throws IOException
	{
		// Creates the file if absent and closes the handle at once; openDatabase reopens it.
		context.openOrCreateDatabase(databasePath + databaseName, SQLiteDatabase.OPEN_READWRITE, null).close();
	}
 
	/**
	 * Opens the database connection.
	 */
	public void openDatabase()
	{

		// This connection is separate from the one getWritableDatabase returns, and close shuts
		// both.
		database = SQLiteDatabase.openDatabase(databasePath + databaseName, null,
				SQLiteDatabase.OPEN_READWRITE);
		// Runs on every open; IF NOT EXISTS makes it a no-op once the tables exist.
		onCreate(database);
	}

	/**
	 * Closes the database connection.
	 */
	@Override
	public synchronized void close()
	{

		if (database != null)
			database.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order is 0 measureid, 1 measurename, 2 maptype, 3 measuretype, 4 zoomlevel, 5
		// units, 6 unittype, 7 perimeter; readers fetch values by these indexes.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ measurementTable
				+ "(measureid INTEGER PRIMARY KEY AUTOINCREMENT, measurename VARCHAR, maptype INTEGER, measuretype INTEGER, zoomlevel VARCHAR, units VARCHAR, unittype VARCHAR, perimeter VARCHAR)");
		// Column order is 0 measureid, 1 latitude, 2 longitude, 3 ismidpoint. There is no key, so
		// repeated inserts add duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ polygonTable
				+ "(measureid INTEGER, latitude VARCHAR, longitude VARCHAR, ismidpoint BOOL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

 // **************** Database operations for measurement ******************** // 
	public void insertMeasure(PlaceInfo placeInfo)
	{
		// measureid is assigned by AUTOINCREMENT and not returned here; callers read it with
		// getLastMeasureId.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("measurename", placeInfo.getName());
		values.put("maptype", placeInfo.getMapType());
		values.put("measuretype", placeInfo.getMeasureType());
		values.put("zoomlevel", placeInfo.getZoomLevel());
		// Appending "" stores each value as its string form, to match the VARCHAR columns.
		values.put("units", placeInfo.getUnits() + "");
		values.put("unittype", placeInfo.getUnitType() + "");
		values.put("perimeter", placeInfo.getPerimeter() + "");

		// Inserting Row
		db.insert(measurementTable, null, values);
		// Closes the helper's connection; the next getWritableDatabase call reopens it.
		db.close(); // Closing database connection
	}	
	
	public void insertPoints(ArrayList<MeasurePoint> points, int measureid)
	{
		// Each point is inserted separately, in list order. An empty list inserts nothing, and a
		// failure partway leaves the earlier rows in place.
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < points.size(); i++)
		{
			ContentValues values = new ContentValues();
			values.put("measureid", measureid);
			values.put("latitude", points.get(i).point.latitude);
			values.put("longitude", points.get(i).point.longitude);
			values.put("ismidpoint", points.get(i).isMidpoint);

				db.insert(polygonTable, null, values);
		}
		 
		db.close(); // Closing database connection 
	}	  
	
	public int getLastMeasureId()
	{
		// Stays -1 when the table is empty or the id text does not parse.
		int measureid = -1;
		
		SQLiteDatabase database = this.getWritableDatabase();
 
		// AUTOINCREMENT ids only grow, so the highest id is the latest insert; for example, rows
		// 1, 2 and 5 give 5.
		String selectQuery = "SELECT * FROM " + measurementTable + " ORDER BY measureid DESC LIMIT 1";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst())
		{
			try
			{
				measureid = Integer.parseInt(cursor.getString(0));
			} catch (Exception exp)
			{}
		}
		cursor.close();

		return measureid;
	} 
 
	public Cursor searchMeasures(int measuretype, String searchkey)
	{ 
		String selectQuery = "SELECT  * FROM " + measurementTable + " where measurename Like ?";
		// Only types 1 and 2 filter by type; any other value searches all measurements.
		if (measuretype == 1 || measuretype == 2)
		{
			selectQuery = "SELECT  * FROM " + measurementTable + " where measuretype= " + measuretype + " and measurename Like ?";
		}
		SQLiteDatabase database = this.getWritableDatabase();
		// The key is bound, not concatenated, and wrapped in % so it matches anywhere in the name.
		// An empty key matches every named row.
		// The caller owns the returned cursor and must close it.
		return database.rawQuery(selectQuery, new String[] { "%" + searchkey + "%" });
	}

	public Cursor getAllMeasures()
	{
		// Returns every measurement; the caller closes the cursor.
		String selectQuery = "SELECT  * FROM " + measurementTable;

		SQLiteDatabase database = this.getWritableDatabase();
		return database.rawQuery(selectQuery, null);
	}
	
	public Cursor getMeasurePoints(int measureid)
	{
		// Rows come back in table order for this id, and none come back if the id has no points.
		String selectQuery = "SELECT  * FROM " + polygonTable + " where measureid=" + measureid ;
 
		SQLiteDatabase database = this.getWritableDatabase();
		return database.rawQuery(selectQuery, null);
	} 
   
	public void updateMeasure(PlaceInfo placeInfo, int measureid)
	{
		// Rewrites every stored field except measurename and perimeter; an id with no row updates
		// nothing.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("maptype", placeInfo.getMapType());
		values.put("measuretype", placeInfo.getMeasureType());
		values.put("zoomlevel", placeInfo.getZoomLevel());
		values.put("units", placeInfo.getUnits() + "");
		values.put("unittype", placeInfo.getUnitType() + "");

		// updating Row

		db.update(measurementTable, values, "measureid = ? ", new String[] { measureid + "" });

		db.close(); // Closing database connection  
	}	

	public void replacePoints(ArrayList<MeasurePoint> points , int measureid)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Old points are deleted before the new ones are inserted, so an empty list leaves the
		// measure with no points.
		String selectQuery = "Delete  FROM " + polygonTable + " where measureid=" + measureid;
		db.execSQL(selectQuery);

		for (int i = 0; i < points.size(); i++)
		{
			ContentValues values = new ContentValues();
			values.put("measureid", measureid);
			values.put("latitude", points.get(i).point.latitude);
			values.put("longitude", points.get(i).point.longitude);
			values.put("ismidpoint", points.get(i).isMidpoint);

			db.insert(polygonTable, null, values);
		}

		db.close(); // Closing database connection        
	}	
	
	
	public void deleteMeasure(int measureid)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		
		// Removes the measurement row, then its points.
		String selectQuery = "Delete  FROM " + measurementTable + " where measureid=" + measureid;
		db.execSQL(selectQuery);
 		
		
		selectQuery = "Delete  FROM " + polygonTable + " where measureid=" + measureid;
		db.execSQL(selectQuery);
 
		db.close(); // Closing database connection
	}		
	
	
	public String getMeasureName(int measureid)
	{ 
		String selectQuery = "SELECT  * FROM " + measurementTable + " where measureid=" + measureid;

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		// Returns column 1, measurename, or "" when no row has this id.
		if (cursor.moveToFirst())
		{
			String name = cursor.getString(1);
			cursor.close();
			return name;
		} else
		{
			cursor.close();
			return "";
		}

	}  
 
	public void updateMeasureName(String name, int measureid)
	{
		// Changes only the name; an unknown id updates nothing.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("measurename", name);

		// updating Row

		db.update(measurementTable, values, "measureid = ? ", new String[] { measureid + "" });

		db.close(); // Closing database connection  
	}	
	
	// **************** Database operations for measurement ******************** //
}
