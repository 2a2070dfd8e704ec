/*
 * A saved measurement as MeasureUtils.loadMeasures fills it, one field per measurement column,
 * plus its polygon points.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MeasureRecord
{
	public int measureId; 
	public String measureName; 
	public int mapType; 
	public int measureType;    
	public String zoomLevel;  
	public String units;  
	public String unitType;    
	public String perimeter;
	/**
	 * Stays null when the measurement has no stored points.
	 */
	public ArrayList<LatLng> points;
	

}
