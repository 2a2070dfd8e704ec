/*
 * Checks that just opening the compass activity asks the system to pick a live wallpaper, naming
 * MyCompassWallpaper as the component, and that the activity then finishes itself.
 */
package obnoro.apps.gpstools.tinycompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import obnoro.apps.gpstools.tinycompass.services.MyCompassWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCompassActivityTest {

    @Test
    public void offersTheCompassAsLiveWallpaper() {
        MyCompassActivity activity = Robolectric.setupActivity(MyCompassActivity.class);
        // The shadow hands out started intents in order, so the first one taken must be the
        // wallpaper chooser; any other start made earlier during setup would fail this test.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyCompassWallpaper.class.getName(), wallpaper.getClassName());
        // The activity must already be finishing once setup returns, leaving only the chooser on
        // screen.
        assertTrue(activity.isFinishing());
    }
}
