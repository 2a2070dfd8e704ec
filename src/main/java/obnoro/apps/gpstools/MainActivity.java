/*
 * Home screen that opens seven tool screens from image buttons, showing an interstitial ad first
 * when one is ready. One InterstitialAd is requested in onCreate and shared by every click
 * handler: if it has loaded, the handler installs an AdListener that starts the chosen screen when
 * the ad is closed and then shows the ad; otherwise the screen starts at once. The back button
 * skips the default handling and launches ExitActivity as the only activity of a fresh task.
 */
package obnoro.apps.gpstools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import obnoro.apps.gpstools.LevelMeterV10.LevelMeterV10Activity;
import obnoro.apps.gpstools.ads.ExitActivity;
import obnoro.apps.gpstools.areameasure.activity.MapActivity;
import obnoro.apps.gpstools.speedmo.SpeedViewerActivity_Analog;
import obnoro.apps.gpstools.tinycompass.MyCompassActivity;
import obnoro.apps.gpstools.weatherforecast.ActivityMain;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {


    /**
     * In onCreate each icon is bound to one destination: speed to the analog speed viewer, loc to
     * the gps package's MainActivity, lev to the level meter, compass to the compass, gps to the
     * gpsAlarm package's MainActivity, weather to the weather forecast and tools to MapActivity.
     */
    ImageView weatherIcon;
    ImageView gpsIcon;
    ImageView compassIcon;
    ImageView levelIcon;
    ImageView locIcon;
    ImageView speedIcon;
    ImageView toolsIcon;
    /**
     * Shared by all seven click handlers; each click replaces its listener, so when the ad closes
     * only the destination from the latest click is launched.
     */
    private InterstitialAd interstitialAd;

    /**
     * The ad unit id comes from the inst_placement string resource; loadAd works asynchronously,
     * so isLoaded stays false until the request completes and clicks made before then go straight
     * to their screen.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Prepare the Interstitial Ad
        loadInterstitial();

        // These lookups need the layout inflated by setContentView above; an id absent from that
        // layout would leave a null field and the setOnClickListener calls below would throw.
        speedIcon = (ImageView) findViewById(R.id.speed);
        locIcon = (ImageView) findViewById(R.id.loc);
        levelIcon = (ImageView) findViewById(R.id.lev);
        compassIcon = (ImageView) findViewById(R.id.compass);
        gpsIcon = (ImageView) findViewById(R.id.gps);
        weatherIcon = (ImageView) findViewById(R.id.weather);
        toolsIcon = (ImageView) findViewById(R.id.tools);

        // When the ad is loaded the screen starts from onAdClosed instead of right away, so the
        // destination opens only after the user dismisses the ad; the other six handlers repeat
        // this pattern with their own target.
        speedIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, SpeedViewerActivity_Analog.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, SpeedViewerActivity_Analog.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });

        // The target is written with its full package name because it shares the simple name
        // MainActivity with this class; the gpsAlarm target below does the same.
        locIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, obnoro.apps.gpstools.gps.MainActivity.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, obnoro.apps.gpstools.gps.MainActivity.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });
        levelIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, LevelMeterV10Activity.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, LevelMeterV10Activity.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });
        compassIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, MyCompassActivity.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, MyCompassActivity.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });
        gpsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, obnoro.apps.gpstools.gpsAlarm.MainActivity.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, obnoro.apps.gpstools.gpsAlarm.MainActivity.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });


        weatherIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, ActivityMain.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, ActivityMain.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });

        // The tools icon opens the area-measure MapActivity, following the same ad-then-launch
        // rule.
        toolsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(MainActivity.this, MapActivity.class);
                            MainActivity.this.startActivity(myIntent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent myIntent = new Intent(MainActivity.this, MapActivity.class);
                    MainActivity.this.startActivity(myIntent);
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK clears the current task before ExitActivity starts, so
        // this screen and any others in the task are finished; EXCLUDE_FROM_RECENTS keeps the new
        // task off the recent-apps list, and super.onBackPressed is never called.
        Intent i = new Intent(this, ExitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }


}
