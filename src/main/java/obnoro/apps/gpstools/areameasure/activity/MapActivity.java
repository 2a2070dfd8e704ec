/*
 * Start screen with two image buttons that open Joy_MapsActivity and MyActivity, with a banner ad
 * and an interstitial ad. The interstitial is requested once in onCreate. When a button is tapped
 * and that ad has loaded, the target screen starts from the ad's close callback; otherwise it
 * starts at once. The banner is paused, resumed and destroyed along with the activity lifecycle.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import obnoro.apps.gpstools.AltitudeMeterEn.MyActivity;
import obnoro.apps.gpstools.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class MapActivity extends BaseActivity {

    ImageView distanceButton,altitudeButton;

    private AdView adView;
    private InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        // Builds a new InterstitialAd using the unit id from the inst_placement string resource;
        // loading runs in the background, and isLoaded stays false until it finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second);

        loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        distanceButton = (ImageView) findViewById(R.id.dist);
        altitudeButton = (ImageView) findViewById(R.id.alt);
        distanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set just before show, so closing the ad opens the screen for the
                // button that was tapped; a tap on the other button replaces it with that button's
                // target.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MapActivity.this,Joy_MapsActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(MapActivity.this,Joy_MapsActivity.class);
                    startActivity(intent);

                }


            }
        });
        altitudeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the distance button, with MyActivity as the target.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(MapActivity.this,MyActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(MapActivity.this,MyActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass call and resumed before super.onResume,
        // following the activity state.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity finishes tearing down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
