package obnoro.apps.gpstools.speedmo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

import obnoro.apps.gpstools.R;
import unnamed.GlobalState;

/**
 * Analog speedometer screen with a rotating needle, average, maximum and altitude readouts, and a
 * five-slot odometer, all driven by "RefreshData" broadcasts.
 */
public class SpeedViewerActivity_Analog extends Activity {

    private TextView avgSpeedText, altitudeText, maxSpeedText, speedText, avgText, maxText;
    private TextSwitcher distanceSwitcher1, distanceSwitcher2, distanceSwitcher3, distanceSwitcher4, distanceSwitcher5;
    private TextView distanceView1, distanceView2, distanceView3, distanceView4, distanceView5;
    private double altitude = 0;
    private int altitudeUnit = 1;
    private SharedPreferences totalDistancePrefs, settingsPrefs;
    private ImageView needleImage, circleImage;
    private float avgKmph = 0, avgMph = 0;
    private int speedUnit = 1;
    private int fontStyle = 2;
    private RotateAnimation needleAnimation;
    private LocationManager locationManager;
    SpeedReceiver receiver;
    private boolean gpsEnabled = false;
    private int maxSpeedMode = 1;
    private float maxKmph = 0, maxMph = 0;
    /**
     * Angles are in degrees. previousAngle tracks the km/h needle and previousAngleMph the mph
     * needle.
     */
    private float needleAngle = 0f, previousAngle = 0f, previousAngleMph = 0f;
    private PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    /**
     * The last digit shown in each odometer slot. They start at "0" to match the text set by the
     * view factories.
     */
    private String lastDigit1 = "0";
    private String lastDigit2 = "0";
    private String lastDigit3 = "0";
    private String lastDigit4 = "0";
    private String lastDigit5 = "0";
    private float speedKmph = 0;
    private float speedMph = 0;
    private double totalDistance = 0;
    private Typeface defaultTypeface, digitalTypeface;
    private InterstitialAd interstitialAd;

    /**
     * The ad is loaded only here, once per onCreate.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Picks the analog layout that fits the screen size
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screenWidth of exactly 480 together with a screenHeight of 800 picks the plain layout.
        // Otherwise a screenWidth above 480 picks the big layout, and anything else picks the
        // small one. The same screenWidth > 480 test enlarges the odometer text below.
        if (GlobalState.screenWidth == 480 && GlobalState.screenHeight == 800) {
            setContentView(R.layout.analog);
        } else {
            if (GlobalState.screenWidth > 480) {
                setContentView(R.layout.analog_big);
            } else {
                setContentView(R.layout.analog_small);
            }
        }

        loadInterstitialAd();

        totalDistancePrefs = getSharedPreferences("PREF_SpeedoMeter_HD", MODE_PRIVATE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        circleImage = (ImageView) findViewById(R.id.imgCircle);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        avgSpeedText = (TextView) findViewById(R.id.txtAvgSpeed);
        defaultTypeface = avgSpeedText.getTypeface();
        digitalTypeface = Typeface.createFromAsset(getAssets(), "font/Ni7seg.ttf");
        altitudeText = (TextView) findViewById(R.id.txtAltitude);
        speedText = (TextView) findViewById(R.id.txtSpeed);
        maxSpeedText = (TextView) findViewById(R.id.txtMaxSpeed);
        maxText = (TextView) findViewById(R.id.txtMax);
        avgText = (TextView) findViewById(R.id.txtAvg);

        distanceSwitcher1 = (TextSwitcher) findViewById(R.id.switcherDistance1);
        distanceSwitcher2 = (TextSwitcher) findViewById(R.id.switcherDistance2);
        distanceSwitcher3 = (TextSwitcher) findViewById(R.id.switcherDistance3);
        distanceSwitcher4 = (TextSwitcher) findViewById(R.id.switcherDistance4);
        distanceSwitcher5 = (TextSwitcher) findViewById(R.id.switcherDistance5);

        // These layout params are shared by the views of all five switchers.
        // TextSwitcher.setFactory builds two views per switcher, so each distanceView field ends
        // up pointing at the second one.
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        distanceSwitcher1.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                distanceView1 = new TextView(SpeedViewerActivity_Analog.this);
                distanceView1.setLayoutParams(tvParams);
                distanceView1.setGravity(Gravity.CENTER);
                distanceView1.setText("0");
                if (GlobalState.screenWidth > 480) {
                    distanceView1.setTextAppearance(SpeedViewerActivity_Analog.this, android.R.style.TextAppearance_Large);
                }
                distanceView1.setTextColor(getResources().getColor(R.color.white));
                return distanceView1;
            }
        });

        distanceSwitcher2.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                distanceView2 = new TextView(SpeedViewerActivity_Analog.this);
                distanceView2.setLayoutParams(tvParams);
                distanceView2.setGravity(Gravity.CENTER);
                distanceView2.setText("0");
                if (GlobalState.screenWidth > 480) {
                    distanceView2.setTextAppearance(SpeedViewerActivity_Analog.this, android.R.style.TextAppearance_Large);
                }
                distanceView2.setTextColor(getResources().getColor(R.color.white));
                return distanceView2;
            }
        });

        distanceSwitcher3.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                distanceView3 = new TextView(SpeedViewerActivity_Analog.this);
                distanceView3.setLayoutParams(tvParams);
                distanceView3.setGravity(Gravity.CENTER);
                distanceView3.setText("0");
                if (GlobalState.screenWidth > 480) {
                    distanceView3.setTextAppearance(SpeedViewerActivity_Analog.this, android.R.style.TextAppearance_Large);
                }
                distanceView3.setTextColor(getResources().getColor(R.color.white));
                return distanceView3;
            }
        });


        distanceSwitcher4.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                distanceView4 = new TextView(SpeedViewerActivity_Analog.this);
                distanceView4.setLayoutParams(tvParams);
                distanceView4.setGravity(Gravity.CENTER);
                distanceView4.setText("0");
                if (GlobalState.screenWidth > 480) {
                    distanceView4.setTextAppearance(SpeedViewerActivity_Analog.this, android.R.style.TextAppearance_Large);
                }
                distanceView4.setTextColor(getResources().getColor(R.color.white));
                return distanceView4;
            }
        });

        distanceSwitcher5.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                distanceView5 = new TextView(SpeedViewerActivity_Analog.this);
                distanceView5.setLayoutParams(tvParams);
                distanceView5.setGravity(Gravity.CENTER);
                distanceView5.setText("0");
                if (GlobalState.screenWidth > 480) {
                    distanceView5.setTextAppearance(SpeedViewerActivity_Analog.this, android.R.style.TextAppearance_Large);
                }
                // The tenths slot uses black text, while the four whole-number slots use white.
                distanceView5.setTextColor(getResources().getColor(R.color.black));
                return distanceView5;
            }
        });

        // One pair of slide animations is shared by all five switchers.
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        distanceSwitcher1.setInAnimation(in);
        distanceSwitcher1.setOutAnimation(out);

        distanceSwitcher2.setInAnimation(in);
        distanceSwitcher2.setOutAnimation(out);

        distanceSwitcher3.setInAnimation(in);
        distanceSwitcher3.setOutAnimation(out);

        distanceSwitcher4.setInAnimation(in);
        distanceSwitcher4.setOutAnimation(out);

        distanceSwitcher5.setInAnimation(in);
        distanceSwitcher5.setOutAnimation(out);

        needleImage = (ImageView) findViewById(R.id.imgNiddle);


        ((ImageView) findViewById(R.id.imgDigital)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is ready, navigation waits until the ad closes. Otherwise it starts
                // at once. Each click replaces the listener, so the target of the latest click is
                // the one opened.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(SpeedViewerActivity_Analog.this, SpeedViewerActivity_Digital.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(SpeedViewerActivity_Analog.this, SpeedViewerActivity_Digital.class));
                }

            }
        });

        ((ImageView) findViewById(R.id.imgSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(SpeedViewerActivity_Analog.this, SettingsActivity.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(SpeedViewerActivity_Analog.this, SettingsActivity.class));
                }
            }
        });

        // The service is started before the provider check, so it runs even when the dialog below
        // is shown.
        startService(new Intent(this, LocationService.class));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If the check throws, gpsEnabled stays false and the dialog is shown.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e("GPS Provider Exception", ex.toString());
        }
        if (!gpsEnabled) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Attention!");
            alertDialogBuilder.setMessage("Sorry, location is not determined. Please enable location providers");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only the OK button opens the system location settings. Cancel just dismisses
                    // the dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            break;
                    }
                }
            });
            alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * Reads speed, average, max, altitude and distance from each "RefreshData" broadcast and
     * redraws. A failure while reading or drawing is logged and that update is dropped.
     */
    class SpeedReceiver extends BroadcastReceiver {
        @SuppressWarnings("null")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RefreshData")) {
                try {
                    altitude = intent.getDoubleExtra("ALTITUDE", 0);
                    // Scales the SPEED extra by 3.6, the metres-per-second to km/h factor, so 10
                    // becomes 36.
                    speedKmph = (float) (intent.getFloatExtra("SPEED", 0) * 3.6);
                    // 0.62 approximates miles per kilometre, so 36 km/h shows as 22.32 mph.
                    speedMph = (float) (speedKmph * 0.62);
                    avgKmph = intent.getFloatExtra("AVERAGE_KM", 0);
                    avgMph = intent.getFloatExtra("AVERAGE_MPH", 0);
                    maxKmph = (float) (intent.getFloatExtra("MAXSPEED", 0) * 3.6);
                    maxMph = (float) (maxKmph * 0.62);
                    totalDistance = intent.getDoubleExtra("DISTANCE_KM", 0);
                    // Rounds to two decimals, so 12.3456 becomes 12.35, before the odometer digits
                    // are cut from its text.
                    totalDistance = Math.round(totalDistance * 100.0) / 100.0;
                    updateDisplay();
                } catch (Exception ex) {
                    Log.e("Receiver Exception:- ", ex.toString());
                }
            }
        }
    }

    /**
     * Update The View
     */
    private void updateDisplay() {
        // Unit code 1 shows km/h values, and any other code shows mph.
        if (speedUnit == 1) {
            speedText.setText(String.format("%.2f kmph", speedKmph));
            avgSpeedText.setText(String.format("%.2f", avgKmph));
            maxSpeedText.setText(String.format("%.2f", maxKmph));
            // The needle turns one degree per km/h, or half a degree in maxSpeedMode 2, so 120
            // km/h gives 120 degrees or 60 degrees.
            needleAngle = speedKmph;
            if (maxSpeedMode == 2) {
                needleAngle = needleAngle / 2;
            }
            // The rotation starts from the last angle drawn for this unit, so the needle sweeps
            // from where it stopped instead of from zero.
            needleAnimation = new RotateAnimation(previousAngle, needleAngle,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            speedText.setText(String.format("%.2f mph", speedMph));
            avgSpeedText.setText(String.format("%.2f", avgMph));
            maxSpeedText.setText(String.format("%.2f", maxMph));
            needleAngle = speedMph;
            if (maxSpeedMode == 2) {
                needleAngle = needleAngle / 2;
            }
            needleAnimation = new RotateAnimation(previousAngleMph, needleAngle,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

        }
        if (altitudeUnit == 1) {
            altitudeText.setText(String.format("%.2f m", altitude));
        } else {
            // 3.28084 feet per metre, so 100 m shows as 328.08 ft.
            altitudeText.setText(String.format("%.2f ft",
                    (altitude * 3.28084)));
        }
        String dist1 = "0";
        String dist2 = "0";
        String dist3 = "0";
        String dist4 = "0";
        String dist5 = "0";
        // Plain digits with one cut decimal, never the exponent form ("4.0E-4", "1.0E7").
        String totDist = BigDecimal.valueOf(totalDistance).setScale(1, RoundingMode.DOWN).toPlainString();
        // Splits the distance text into an odometer of four whole-number slots and one tenths
        // slot. "1234.56" gives 1, 2, 3, 4 and 5; "12345.67" shows its last four whole digits,
        // 2, 3, 4, 5 and 6; "45.67" fills only slots 3, 4 and 5 with 4, 5 and 6, and the leading
        // slots stay "0".
        if (totalDistance >= 1000d) {
            dist1 = totDist.substring(totDist.indexOf('.') - 4, totDist.indexOf('.') - 3);
            dist2 = totDist.substring(totDist.indexOf('.') - 3, totDist.indexOf('.') - 2);
            dist3 = totDist.substring(totDist.indexOf('.') - 2, totDist.indexOf('.') - 1);
            dist4 = totDist.substring(totDist.indexOf('.') - 1, totDist.indexOf('.'));
            // The fifth slot is always the first digit after the decimal point, so the hundredths
            // kept by the rounding in the receiver are never shown.
            dist5 = totDist.substring(totDist.indexOf('.') + 1, totDist
                    .indexOf('.') + 2);

        } else if (totalDistance >= 100d) {
            dist2 = totDist.substring(0, 1);
            dist3 = totDist.substring(1, 2);
            dist4 = totDist.substring(2, 3);
            dist5 = totDist.substring(totDist.indexOf('.') + 1, totDist
                    .indexOf('.') + 2);
        } else if (totalDistance >= 10d) {
            dist3 = totDist.substring(0, 1);
            dist4 = totDist.substring(1, 2);
            dist5 = totDist.substring(totDist.indexOf('.') + 1, totDist
                    .indexOf('.') + 2);
        } else {
            dist4 = totDist.substring(0, 1);
            dist5 = totDist.substring(totDist.indexOf('.') + 1, totDist
                    .indexOf('.') + 2);
        }
        // Text is set only on a slot whose digit changed, so the slide animation plays just on the
        // digits that roll over.
        if (!lastDigit1.equals(dist1)) {
            distanceSwitcher1.setText("" + dist1);
        }
        if (!lastDigit2.equals(dist2)) {
            distanceSwitcher2.setText("" + dist2);
        }
        if (!lastDigit3.equals(dist3)) {
            distanceSwitcher3.setText("" + dist3);
        }
        if (!lastDigit4.equals(dist4)) {
            distanceSwitcher4.setText("" + dist4);
        }
        if (!lastDigit5.equals(dist5)) {
            distanceSwitcher5.setText("" + dist5);
        }
        // The digits are stored only after the comparisons above, so the next update compares
        // against what is now on screen.
        lastDigit1 = dist1;
        lastDigit2 = dist2;
        lastDigit3 = dist3;
        lastDigit4 = dist4;
        lastDigit5 = dist5;

        needleAnimation.setInterpolator(new LinearInterpolator());
        needleAnimation.setDuration(1000);
        // Keeps the needle at its end angle after the animation. Without it the image returns to
        // its unrotated position.
        needleAnimation.setFillAfter(true);
        needleAnimation.setFillEnabled(true);
        needleImage.startAnimation(needleAnimation);

        // Both start angles are updated whatever unit is shown, so a unit change in settings
        // starts the next sweep from the right place for that unit.
        previousAngle = speedKmph;
        previousAngleMph = speedMph;
        if (maxSpeedMode == 2) {
            previousAngleMph = previousAngleMph / 2;
            previousAngle = previousAngle / 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is reused across resumes. It is registered here on every resume and
        // unregistered in onPause, so the two calls must stay paired.
        if (receiver == null) {
            receiver = new SpeedReceiver();
        }
        registerReceiver(receiver, new IntentFilter("RefreshData"));

        // A fresh full wake lock is taken on every resume to keep the screen on. onPause releases
        // it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        wakeLock.acquire();

        // Get Previous Distance
        String dis = totalDistancePrefs
                .getString("TotalDistance", "0");
        // A stored "NaN" in any letter case resets the odometer to zero.
        if (dis.equalsIgnoreCase("NaN")) {
            totalDistance = 0.0;
        } else {
            totalDistance = Double.parseDouble(dis);
        }

        // Settings
        fontStyle = Integer.parseInt(settingsPrefs.getString("font", "2"));
        speedUnit = Integer.parseInt(settingsPrefs.getString("speed", "1"));
        maxSpeedMode = Integer.parseInt(settingsPrefs.getString("maxSpeed",
                "1"));

        // Set Theme
        if (totalDistancePrefs.getBoolean("isBlueTheme", true)) {
            if (GlobalState.screenWidth <= 480) {
                if (maxSpeedMode == 1) {
                    if (speedUnit == 1) {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    } else {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    }
                } else {
                    if (speedUnit == 1) {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    } else {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    }
                }
            } else {
                if (maxSpeedMode == 1) {
                    if (speedUnit == 1) {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    } else {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    }
                } else {
                    if (speedUnit == 1) {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    } else {
                        if (fontStyle == 1) {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.speedo_meter);
                        }
                    }
                }
            }

        }

        // Font
        if (fontStyle == 1) {
            avgText.setTypeface(defaultTypeface);
            maxText.setTypeface(defaultTypeface);
            avgSpeedText.setTypeface(defaultTypeface);
            altitudeText.setTypeface(defaultTypeface);
            speedText.setTypeface(defaultTypeface);
            maxSpeedText.setTypeface(defaultTypeface);
            ((TextView) distanceSwitcher1.getChildAt(0)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher1.getChildAt(1)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher2.getChildAt(0)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher2.getChildAt(1)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher3.getChildAt(0)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher3.getChildAt(1)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher4.getChildAt(0)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher4.getChildAt(1)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher5.getChildAt(0)).setTypeface(defaultTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher5.getChildAt(1)).setTypeface(defaultTypeface, Typeface.BOLD);
        } else {
            avgText.setTypeface(digitalTypeface);
            maxText.setTypeface(digitalTypeface);
            avgSpeedText.setTypeface(digitalTypeface);
            altitudeText.setTypeface(digitalTypeface);
            speedText.setTypeface(digitalTypeface);
            maxSpeedText.setTypeface(digitalTypeface);
            ((TextView) distanceSwitcher1.getChildAt(0)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher1.getChildAt(1)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher2.getChildAt(0)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher2.getChildAt(1)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher3.getChildAt(0)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher3.getChildAt(1)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher4.getChildAt(0)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher4.getChildAt(1)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher5.getChildAt(0)).setTypeface(digitalTypeface, Typeface.BOLD);
            ((TextView) distanceSwitcher5.getChildAt(1)).setTypeface(digitalTypeface, Typeface.BOLD);
        }

        // Altitude unit
        altitudeUnit = Integer.parseInt(settingsPrefs.getString("altitude", "1"));
        // Redraws with the stored distance at once. Speeds keep their last received values until
        // the next broadcast.
        updateDisplay();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // isHeld guards against releasing a lock that is no longer held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
