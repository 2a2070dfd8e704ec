/*
 * Lets the user pick a destination and an alarm radius in metres, then watches location updates
 * until the device comes within that radius. The picked coordinates and the SeekBar value sit in
 * shared fields. Those fields decide when startButton is enabled, and the listener's distance
 * check reads them. onCreate checks location permission and requests it if needed, and startButton
 * gets its start/stop handler only once permission is held. Both buttons show the interstitial ad
 * when one is loaded and run their action when it closes; otherwise they act at once.
 */
package obnoro.apps.gpstools.gpsAlarm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.gpstools.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {
    private SeekBar distanceSeekBar;
    private TextView distanceText;
    private TextView textLabel;
    private Button startButton;
    /**
     * These stay 0,0 until a place is picked, and startButton stays disabled until then, so
     * tracking never starts against 0,0.
     */
    private double targetLatitude;
    private double targetLongitude;
    /**
     * Alarm radius copied from the SeekBar progress on every change, so a change made while
     * tracking applies to the next location update.
     */
    private int distanceMeters;
    private TextView pickedAddressView;
    private TextView statusView;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Cleared after the first arrival notification and never set back in this class, so later
     * updates inside the radius only rewrite statusView.
     */
    private boolean notifyOnArrival = true;
    /**
     * False until the first start press requests updates; once true, the next press takes the
     * stop-and-relaunch branch instead.
     */
    private boolean tracking = false;
    /**
     * Both click handlers call isLoaded on this field, so loadInterstitialAd must run in onCreate
     * before either button can be pressed.
     */
    private InterstitialAd interstitialAd;
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpsalarm);
        loadInterstitialAd();
        setupDistanceSeekBar();
        setupPlacePicker();
        startButton = (Button) findViewById(R.id.button);
        // Chained assignment: pickedAddressView keeps this R.id.textView view even after
        // startTracking points textLabel at R.id.text, and the picked address is always written
        // here.
        pickedAddressView = textLabel = (TextView) findViewById(R.id.textView);
        statusView = (TextView) findViewById(R.id.textView2);
        locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // Stays disabled until a place is picked and the SeekBar reaches at least 1 m.
        startButton.setEnabled(false);
        // Measures the straight-line distance in metres from the picked target to each update with
        // Location.distanceTo. Example: with distanceMeters 100, an update 80 m away shows the
        // arrival text and, the first time, posts the notification; an update 120 m away changes
        // nothing, and the arrival text stays once shown.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Only latitude and longitude are copied into the two Locations, so altitude plays
                // no part in the distance; the provider names are just labels.
                Location targetLocation = new Location("point A");
                targetLocation.setLatitude(targetLatitude);
                targetLocation.setLongitude(targetLongitude);
                Location currentLocation = new Location("point B");
                currentLocation.setLatitude(location.getLatitude());
                currentLocation.setLongitude(location.getLongitude());
                float calculatedDistance = targetLocation.distanceTo(currentLocation);
                // Strict comparison: with distanceMeters 0, no distance is below it, so arrival
                // can never be detected.
                if (calculatedDistance < distanceMeters) {
                    statusView.setText("You have now reached your destination!");
                    if (notifyOnArrival) {
                        showArrivalNotification();
                        notifyOnArrival = false; // Notify only once.
                    }
                }
            }
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) { // Ask the user to turn location back on.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }};
        // Either permission is enough to skip the request and set up tracking at once.
        // requestPermissions is the API 23 platform method, hence the M target annotation. The
        // user's answer comes back in onRequestPermissionsResult under request code 10.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, 10);
        } else startTracking();}
    /**
     * Wires button2 to open the place picker. The chosen place comes back through onActivityResult
     * with request code 1, where the target coordinates are set.
     */
    public void setupPlacePicker() {
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an ad ready, the picker opens only after the ad is closed; otherwise it
                // opens at once with the same Play services error handling.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed(){
                            try {
                                // Request code 1 must match onActivityResult. If Play services
                                // fail, no picker opens and the user is told why.
                                startActivityForResult(
                                        new PlacePicker.IntentBuilder().build(MainActivity.this),
                                        1 );
                            } catch (GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Google Play services is missing or needs an update", Toast.LENGTH_LONG).show();
                            } catch (GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Google Play services is missing or needs an update", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    try {
                        startActivityForResult(
                                new PlacePicker.IntentBuilder().build(MainActivity.this),
                                1 );
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Google Play services is missing or needs an update", Toast.LENGTH_LONG).show();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Google Play services is missing or needs an update", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Posts under the fixed id 0, so a second call replaces the earlier notification instead of
     * adding another. Vibration and the default sound are OR-ed into defaults after build, so
     * flags already set there are kept.
     */
    public void showArrivalNotification() {
        Notification arrivalNoty  = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("You have now reached your destination!")
                .setContentTitle("GPS Alarm")
                .build();
        arrivalNoty.defaults |= Notification.DEFAULT_VIBRATE;
        arrivalNoty.defaults |= Notification.DEFAULT_SOUND;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, arrivalNoty);
    }
    public void setupDistanceSeekBar() {
        distanceSeekBar = (SeekBar) findViewById(R.id.seekBar);
        distanceText = (TextView) findViewById(R.id.text);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                distanceText.setText("Distance: " + String.valueOf(progress) + "m");
                distanceMeters = progress;
                // Covers the order where a place was picked before the radius was set;
                // onActivityResult covers the other order. A target at exactly 0,0 counts as not
                // picked here.
                if (progress >= 1 && (targetLatitude != 0 || targetLongitude != 0)) startButton.setEnabled(true);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        }); }

    /**
     * Indexes 0 and 1 follow the order requested in onCreate: fine location, then coarse location.
     * The third entry, INTERNET, is not checked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Fine or approximate location is enough. If both are denied, startTracking never
                // runs and startButton gets no click listener.
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) startTracking();
            }
        }
    }
    /**
     * Only attaches the start/stop handler to startButton; no location updates are requested until
     * the button is pressed.
     */
    private void startTracking() {
        // Points textLabel at the same view as distanceText; pickedAddressView is not affected.
        textLabel = (TextView) findViewById(R.id.text);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an ad ready, the start/stop toggle runs from onAdClosed; otherwise the same
                // toggle runs at once in the else branch.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed(){
                            // When tracking is already on, a press stops updates and relaunches the
                            // app's launch activity with CLEAR_TOP.
                            if (tracking) {
                                locationManager.removeUpdates(locationListener);
                                Context context = getBaseContext();
                                Intent i = context.getPackageManager()
                                        .getLaunchIntentForPackage( context.getPackageName() );
                                // CLEAR_TOP removes the activities above an existing instance of
                                // the launch activity in the task before the intent is delivered
                                // to it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else {
                                // GPS is used, or the network with approximate permission alone,
                                // with a fix at most every 5000 ms and no minimum distance.
                                locationManager.requestLocationUpdates(
                                        ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                                        5000,
                                        0,
                                        locationListener);
                                Toast.makeText(getApplicationContext(), "Started!", Toast.LENGTH_LONG).show();
                                // Set only after updates are requested, so the next press stops
                                // them; the button image switches to the restart drawable at the
                                // same time.
                                tracking = true;
                                startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.restart));
                            }
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    // Same toggle as the ad-closed branch above; a change to one branch has to be
                    // mirrored in the other.
                    if (tracking) {
                        locationManager.removeUpdates(locationListener);
                        Context context = getBaseContext();
                        Intent i = context.getPackageManager()
                                .getLaunchIntentForPackage( context.getPackageName() );
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        locationManager.requestLocationUpdates(
                                ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                                5000,
                                0,
                                locationListener);
                        Toast.makeText(getApplicationContext(), "Started!", Toast.LENGTH_LONG).show();
                        tracking = true;
                        startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.restart));
                    }
                }
            }
        }); }
    @Override
    protected void onDestroy() {
        // Removes the listener even if updates were never requested, so no update can reach this
        // activity's views after it is destroyed.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker launch; any other code, or a cancelled pick, leaves
        // the target and startButton unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                pickedAddressView.setText(place.getAddress());
                LatLng pickedCoords = place.getLatLng();
                targetLatitude = pickedCoords.latitude;
                targetLongitude = pickedCoords.longitude;
                // Covers the order where the radius was set before the place was picked. Together
                // with the SeekBar check, this means startButton is enabled only after both inputs
                // are set, in either order.
                if (distanceMeters >= 1) startButton.setEnabled(true);
            }
        }        }
}
