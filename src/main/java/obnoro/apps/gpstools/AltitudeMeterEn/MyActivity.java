/*
 * Shows the device's altitude two ways: from each location fix directly and from an elevation
 * lookup for the fix's coordinates, alongside a live count of GPS satellites. onResume registers
 * one LocationListener on every available provider and adds a GpsStatus listener, and onPause
 * removes both, so updates arrive only while the screen is in the foreground. Each fix goes to
 * showAltitude, which formats the fix's altitude and also starts an ElevationClient request whose
 * JSON reply fills a second label. Both labels re-read the unit preference on every update, so a
 * change made in SettingsActivity shows on the next fix.
 */
package obnoro.apps.gpstools.AltitudeMeterEn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import obnoro.apps.gpstools.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ElevationClient;
import unnamed.HttpHeader;
import unnamed.JsonResponseHandler;

public class MyActivity extends Activity {

    private LocationManager locationManager;
    private Context appContext;
    private String unitsPreference;

    /* GPS STATUS LISTENER */
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            // The label is looked up on each event; started, first-fix and satellite-status events
            // all refresh the satellite count, while a stopped event replaces it with the disabled
            // message.
            TextView tv = (TextView) findViewById(R.id.gpsStatusTextView);
            if (event == GpsStatus.GPS_EVENT_STARTED) {
                Log.d("GPS", "GPS_EVENT_STARTED");
                showSatelliteCount(tv);
            } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                Log.d("GPS", "GPS_EVENT_STOPPED ");
                tv.setText(R.string.gps_disabled);
            } else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                Log.d("GPS", "GPS_EVENT_FIRST_FIX");
                showSatelliteCount(tv);
            } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                Log.d("GPS", "GPS_EVENT_SATELLITE_STATUS");
                showSatelliteCount(tv);
            }
        }

    };
    /* LOCATION LISTENER */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes from every registered provider land here, so network and passive fixes update
            // the labels as well as GPS ones.
            showAltitude(location);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("GPS Provider", "Provider: " + provider + "\nSupports Altitude:" + locationManager.getProvider(provider).supportsAltitude());
        }
        @Override
        public void onProviderEnabled(String provider) {
            Log.d("GPS Provider", "Provider: " + provider + "\nSupports Altitude:" + locationManager.getProvider(provider).supportsAltitude());
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    }; //END LOCATION LISTENER */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtain a Tracker instance.
        Tracker t = getTracker(getApplication());
        t.setScreenName("MyActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mys);
        appContext = getApplicationContext();
        // With readAgain false the defaults from pref_general do not overwrite a stored choice,
        // and later "pref_units_title" lookups find a stored value.
        PreferenceManager.setDefaultValues(this, R.xml.pref_general, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        unitsPreference = sharedPref.getString("pref_units_title", "");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onResume() {
        // Each provider is registered only if the device lists it, with zero minimum time and
        // distance so every update is delivered; all three share locationListener, so the single
        // removeUpdates in onPause detaches them together.
        super.onResume();
        //resume GPS updates
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        if (locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);

        locationManager.addGpsStatusListener(gpsStatusListener);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so the listeners stop receiving updates while
        // the activity is paused.
        locationManager.removeUpdates(locationListener);
        locationManager.removeGpsStatusListener(gpsStatusListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSatelliteCount(TextView tv) {
        int satellitesCount = 0;
        // getGpsStatus(null) returns a new status snapshot whose satellites are an Iterable with
        // no size, so they are counted by walking them, logging each one's azimuth.
        for (GpsSatellite sat : locationManager.getGpsStatus(null).getSatellites()) {
            satellitesCount++;
            Log.d("GPS Sattelite", sat.toString() + " " +sat.getAzimuth());
        }
        // The count fills the placeholder in the gps_enabled string, e.g. 7 visible satellites
        // give that message with 7 inserted.
        tv.setText(String.format(getResources().getString(R.string.gps_enabled), satellitesCount));
    }

    private void showAltitude(Location location) {
        TextView tv = (TextView) findViewById(R.id.realAltitudeValueTextView);

        // A fix without altitude leaves the label with its previous text and only writes a log
        // line.
        if (location.hasAltitude()) {
            // "0.##" keeps at most two decimals and drops trailing zeros, e.g. 1234.567 shows as
            // "1234.57" and 1234.5 as "1234.5".
            DecimalFormat df = new DecimalFormat("0.##");
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
            String unitsPreference = sharedPref.getString("pref_units_title", getResources().getString(R.string.pref_unit_default));
            // The unit is chosen by whether the stored preference contains the default unit
            // string, which is also the fallback when nothing is stored, so metres show unless
            // another unit is saved; otherwise metres are multiplied by 3.2808399 for feet, e.g.
            // 100 m becomes 328.08399, shown as "328.08".
            if (unitsPreference.contains(getResources().getString(R.string.pref_unit_default))) {
                tv.setText(String.format("%s " + getResources().getString(R.string.meters_abrv), df.format(location.getAltitude())));
            } else {
                tv.setText(String.format("%s " + getResources().getString(R.string.feet_abrv), df.format(location.getAltitude() * 3.2808399)));
            }
            Log.d("GPS Status", String.valueOf(location.getAltitude()));
        } else {
            Log.d("GPS Status", "Altitude not Supported");
        }

        // The lookup is sent on every fix, whether or not the fix carried altitude, and depends
        // only on its latitude and longitude.
        ElevationClient.getElevation(location.getLatitude(),location.getLongitude(),null,new JsonResponseHandler() {
            @Override
            public void onObjectResponse(int statusCode, HttpHeader[] headers, JSONObject response) {
                super.onObjectResponse(statusCode, headers, response);

                // Read the elevation of the first result
                try {
                    // The reply must hold a non-empty "results" array whose first entry has
                    // "location" and "elevation"; a missing key or an empty array throws
                    // JSONException, which is printed and leaves the label unchanged.
                    JSONObject firstResult = response.getJSONArray("results").getJSONObject(0);
                    JSONObject location = firstResult.getJSONObject("location");
                    double latitude = location.getDouble("lat");
                    double longitude = location.getDouble("lng");
                    double altitude = firstResult.getDouble("elevation");
                    TextView tv = (TextView) findViewById(R.id.locationBasedAltitudeValueTextView);
                    DecimalFormat df = new DecimalFormat("0.##");

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
                    String unitsPreference = sharedPref.getString("pref_units_title", getResources().getString(R.string.pref_unit_default));

                    // Same unit rule and metre-to-feet factor as for the fix's altitude above.
                    if (unitsPreference.contains(getResources().getString(R.string.pref_unit_default))) {
                        tv.setText(String.format("%s " + getResources().getString(R.string.meters_abrv), df.format(altitude)));
                    } else {
                        tv.setText(String.format("%s " + getResources().getString(R.string.feet_abrv), df.format(altitude * 3.2808399)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onArrayResponse(int statusCode, HttpHeader[] headers, JSONArray response) {
                super.onArrayResponse(statusCode, headers, response);
                // An array reply is only logged; neither label changes.
                Log.w("WebRequest", "Result is array?");
            }
        });

    }

    public void settingsOnClick (MenuItem item) {
        // Open the settings screen
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a tracker from the global_tracker XML configuration through the GoogleAnalytics
     * instance for the application.
     */
    synchronized static Tracker getTracker(Application app) {
        return GoogleAnalytics.getInstance(app)
                .newTracker(R.xml.global_tracker);
    }

}
