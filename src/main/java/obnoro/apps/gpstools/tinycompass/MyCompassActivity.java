/*
 * Opens the system's live-wallpaper preview with MyCompassWallpaper preselected through the
 * component extra.
 */
package obnoro.apps.gpstools.tinycompass;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import obnoro.apps.gpstools.tinycompass.services.MyCompassWallpaper;

/**
 * Offers the compass as live wallpaper: opens the system's live-wallpaper chooser on
 * MyCompassWallpaper, then closes.
 */
public class MyCompassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, MyCompassWallpaper.class));
        startActivity(intent);
        // Finishes right after starting the chooser, so Back from the chooser returns to the
        // caller and no empty screen is left.
        finish();
    }
}
