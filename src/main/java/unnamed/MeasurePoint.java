/*
 * One map vertex: its position, whether it is a midpoint, and its marker; MeasureDatabase stores
 * only the first two.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MeasurePoint
{
	public LatLng point; 
	public boolean isMidpoint = false; 
	public Marker marker = null;
	
}
