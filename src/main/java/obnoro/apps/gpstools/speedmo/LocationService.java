/*
 * Runs as a started service that listens to GPS and network location fixes and turns each fix
 * after the first into a current speed, an average of earlier speeds, a peak speed and a running
 * distance, then broadcasts them in a "RefreshData" intent. The distance is kept in the
 * "TotalDistance" preference as a kilometre string and read back on every fix, so a reset written
 * by the settings screen takes effect at the next fix. The static speedSamples list holds the km/h
 * history and is emptied on each start command. Network fixes are ignored while GPS is enabled;
 * the GPS provider callbacks keep that flag current.
 */
package obnoro.apps.gpstools.speedmo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class LocationService extends Service {

	private LocationManager locationManager;
	private SharedPreferences prefs;
	/**
	 * Set from the provider state at creation, then kept current by the GPS provider callbacks; it
	 * decides whether network fixes are dropped.
	 */
	private boolean gpsEnabled = false;
	/**
	 * Stays null until the first fix arrives; that fix only seeds it, so no speed or distance is
	 * computed for it.
	 */
	private Location lastLocation = null;
	private long lastUpdateTime = 0;
	/**
	 * Peak in m/s, held only in memory, so it starts again at 0 whenever the service is recreated.
	 */
	private float maxSpeed = 0.0f;
	/**
	 * Working value in metres, while the preference stores kilometres, e.g. a stored "1.25"
	 * becomes 1250.0 here.
	 */
	private double totalDistance = 0.0;
	private final LocationUpdateListener gpsListener = new LocationUpdateListener(),
			networkListener = new LocationUpdateListener();
	/**
	 * Speeds in km/h as strings, one per fix that moved; it is static and replaced with an empty
	 * list on every start command.
	 */
	public static ArrayList<String> speedSamples;

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = getSharedPreferences("PREF_SpeedoMeter_HD",
				MODE_PRIVATE);

		// Initialize Location Requests
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		try {

			// Check if the GPS is on
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

		} catch (Exception ex) {

			// If this check fails, gpsEnabled stays false, so network fixes are then accepted.
			Log.e("GPS Provider Exception", ex.toString());

		}

		try {

			// A 3 ms interval and 0 m distance deliver nearly every fix. Both providers feed the
			// same listener state; network fixes count only while GPS is off.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 3, 0,
					gpsListener);

		} catch (IllegalArgumentException ex) {
			Log.e("GPS Updates Exception", ex.toString());
		} catch (Exception ex) {
			Log.e("GPS Updates Exception", ex.toString());
		}

		// Kept in its own try so that a failure to register either provider leaves the other
		// registration in place.
		try {

			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 3, 0,
					networkListener);
		} catch (Exception ex) {
			Log.e("Network Updates Exception", ex.toString());
		}

	}

	@Override
	public void onDestroy() {
		// Both listeners are removed so that no further fixes reach the service once it stops.
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		speedSamples = new ArrayList<String>();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * LISTENER
	 */
	public class LocationUpdateListener implements LocationListener {
		public void onLocationChanged(Location loc) {

			// A coarse network fix between precise GPS fixes would add its error as distance.
			if (gpsEnabled && this == networkListener)
				return;
			if (lastLocation != null) {
				float tempSpeed = 0.0f;
				float tempAverageKM = 0.0f;
				float tempAverageMPH = 0.0f;

				// The average uses only samples from earlier fixes, so the current speed is not
				// part of it; e.g. samples "36.0" and "54.0" give 45.0 km/h and 27.9 for the
				// 0.62-scaled value.
				if (speedSamples != null) {
					for (int i = 0; i < speedSamples.size(); ++i) {
						tempAverageKM += Float.parseFloat(speedSamples.get(i));

						tempAverageMPH += Float.parseFloat(speedSamples.get(i))
								* 0.62;

					}

					if (speedSamples.size() > 0) {
						tempAverageKM = tempAverageKM / speedSamples.size();
						tempAverageMPH = tempAverageMPH / speedSamples.size();
					} else {
						tempAverageKM = 0.0f;
					}

				} else
					speedSamples = new ArrayList<String>();

				// Generate speed
				tempSpeed = loc.getSpeed(); // m/s

				// Generate distance
				double distance = 0.0;

				if (lastLocation.getLatitude() != loc.getLatitude()
						&& lastLocation.getLongitude() == loc.getLongitude()) {

					// The total is reloaded from preferences here rather than taken from the
					// field, so a "0" written by the settings screen is picked up at this fix.
					totalDistance = Double.parseDouble(prefs.getString(
							"TotalDistance", "0"));
					totalDistance *= 1000;
					distance = lastLocation.distanceTo(loc);
					totalDistance += distance; // meters /1000 = km
				} else {

					totalDistance = Double.parseDouble(prefs.getString(
							"TotalDistance", "0"));
					totalDistance *= 1000;
					distance = lastLocation.distanceTo(loc);
					totalDistance += distance; // meters /1000 = km

				}
				// Only fixes that moved add a sample; m/s times 3.6 gives km/h, e.g. 10 m/s is
				// stored as "36.0".
				if (distance > 0)
					speedSamples.add(String.valueOf(tempSpeed * 3.6));

				try {
					SharedPreferences.Editor editor = prefs.edit();
					// Stored in km, e.g. 1250 m plus a 30 m step is written as "1.28".
					editor.putString("TotalDistance",
							String.valueOf(totalDistance / 1000));
					editor.commit();
				} catch (Exception ex) {
					Log.e("Error in Store Distance", ex.toString());
				}
				Log.e("Total Distance", String.valueOf(totalDistance / 1000));

				// Set the new high speed
				if (tempSpeed > maxSpeed) {

					maxSpeed = tempSpeed;
				}

				// Update UI
				Intent update = new Intent("RefreshData");
				update.putExtra("SPEED", tempSpeed);// add speed m/s to intent

				update.putExtra("AVERAGE_KM", tempAverageKM);
				update.putExtra("AVERAGE_MPH", tempAverageMPH);

				update.putExtra("MAXSPEED", maxSpeed);
				update.putExtra("DISTANCE_KM", totalDistance / 1000);
				// The altitude is sent as its absolute value.
				update.putExtra("ALTITUDE", Math.abs(loc.getAltitude()));
				sendBroadcast(update);

				lastUpdateTime = System.currentTimeMillis();
				// Replaced only after the broadcast, so the next fix measures its distance from
				// this one.
				lastLocation = loc;
			} else if (loc != null) {

				LocationService.this.lastUpdateTime = System.currentTimeMillis();
				LocationService.this.lastLocation = loc;

			}

		}

		public void onProviderDisabled(String provider) {
			// Only GPS provider events change the flag; network provider events are ignored.
			if (LocationManager.GPS_PROVIDER.equals(provider))
				gpsEnabled = false;
		}

		public void onProviderEnabled(String provider) {
			if (LocationManager.GPS_PROVIDER.equals(provider))
				gpsEnabled = true;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

}
